/*
 * Plays a looping weather animation whose frames are downloaded with one image request each.
 * onCreate reads the chosen animation entry from the intent, loads the optional overlay and legend
 * images, fills frames with one null slot per animation object and queues every frame request,
 * handing this activity to the listener objects. The static accessors expose the private fields to
 * such outside code. startAnimation builds a frame-by-frame drawable and a ValueAnimator that
 * moves the seek bar in step with it; onStop tears both down, and onStart rebuilds them once
 * pendingCount equals the number of frame slots.
 */
package com.zalmetia.android.unwetter.common.activities;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.zalmetia.android.unwetter.common.app.UnwetterApplication;
import com.zalmetia.android.unwetter.common.model.AnimationContentEntry;
import com.zalmetia.android.unwetter.common.model.AnimationObject;
import com.zalmetia.unwetter.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.BitmapLruCache;
import unnamed.SeekBarListener;
import unnamed.OverlayImageCache;
import unnamed.LegendImageCache;
import unnamed.AnimationFrameListener;
import unnamed.AnimationFrameErrorListener;
import unnamed.AnimationUpdateListener;
import unnamed.Dimension;

public class WeatherAnimationsDetailActivity extends FragmentActivity {
	private AnimationContentEntry animation; //the clicked item from the list
	private RelativeLayout progressView, animationView;
	private TextView timestampView;
	private NetworkImageView animatedImage, overlayImage, legendImage;
	private SeekBar animationBar;
	private ValueAnimator animator;
	private AnimationDrawable frameAnimation;
	
	/**
	 * screenWidth stays zero until onWindowFocusChanged runs; pendingCount is compared with
	 * frames.size() in onStart to decide whether the animation can be rebuilt.
	 */
	private int screenWidth, pendingCount = 0;
	/**
	 * Holds one slot per animation object, in list order; the slots start as null and must all
	 * hold bitmaps before startAnimation reads them.
	 */
	private final List<Bitmap> frames = new ArrayList<Bitmap>();
	
	/**
	 * Asks the default display for its size; Dimension.WIDTH yields the x extent and any other
	 * value yields the y extent.
	 */
	private int getScreenDimension(final int dimension) {
		
		final Display device = getWindowManager().getDefaultDisplay();
		final Point size = new Point();
		
		device.getSize(size);
		
		return dimension == Dimension.WIDTH ? size.x : size.y;
	}
	
	public static int getPendingCount(final WeatherAnimationsDetailActivity activity) {
		
		return activity.pendingCount;
	}
	
	/**
	 * Returns the stored value so a caller can assign and use it in one expression.
	 */
	public static int setPendingCount(final WeatherAnimationsDetailActivity activity, final int pendingCount) {
		
		activity.pendingCount = pendingCount;
		return pendingCount;
	}
	
	public static ValueAnimator getAnimator(final WeatherAnimationsDetailActivity activity) {
		
		return activity.animator;
	}
	
	public static AnimationDrawable getFrameAnimation(final WeatherAnimationsDetailActivity activity) {
		
		return activity.frameAnimation;
	}
	
	public static List<Bitmap> getFrames(final WeatherAnimationsDetailActivity activity) {
		
		return activity.frames;
	}
	
	public static AnimationContentEntry getAnimation(final WeatherAnimationsDetailActivity activity) {
		
		return activity.animation;
	}
	
	public static TextView getTimestampView(final WeatherAnimationsDetailActivity activity) {
		
		return activity.timestampView;
	}
	
	public static RelativeLayout getProgressView(final WeatherAnimationsDetailActivity activity) {
		
		return activity.progressView;
	}
	
	public static RelativeLayout getAnimationView(final WeatherAnimationsDetailActivity activity) {
		
		return activity.animationView;
	}
	
	public static void startAnimation(final WeatherAnimationsDetailActivity activity) {
		
		//scale the image views to the aspect ratio of the first frame
		final int height = (int) ((float) activity.frames.get(0).getHeight() / activity.frames.get(0).getWidth() * activity.screenWidth);
		activity.overlayImage.getLayoutParams().height = height;
		activity.animatedImage.getLayoutParams().height = height;
		
		if(activity.frames != null && !activity.frames.isEmpty()) {
			
			//every frame is shown for 500 ms
			activity.frameAnimation = new AnimationDrawable();
			for(final Bitmap bitmap : activity.frames) {
				
				final BitmapDrawable drawable = new BitmapDrawable(bitmap);
				activity.frameAnimation.addFrame(drawable, 500);
			}
			// Repeats the frame loop endlessly, matching the infinite repeat count set on the
			// animator below.
			activity.frameAnimation.setOneShot(false);
			activity.animatedImage.setBackgroundDrawable(activity.frameAnimation);
			
			//move the seek bar along with the frames
			activity.animator = ValueAnimator.ofInt(0, activity.animationBar.getMax());
			// One animator sweep lasts as long as one pass through the frames, e.g. 12 frames at
			// 500 ms give 6000 ms, so the seek bar returns to zero as the drawable wraps around.
			activity.animator.setDuration(activity.frames.size() * 500);
			activity.animator.setInterpolator(new LinearInterpolator());
			activity.animator.setRepeatCount(ValueAnimator.INFINITE);
			activity.animator.addUpdateListener(new AnimationUpdateListener(activity));
			// Both are started back to back so that the seek bar and the frames begin their cycle
			// together.
			activity.animator.start();
			activity.frameAnimation.start();
		}
	}
	
	public static SeekBar getAnimationBar(final WeatherAnimationsDetailActivity activity) {
		
		return activity.animationBar;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weather_animation_detail);
		
		//initialize views
		progressView = (RelativeLayout) findViewById(R.id.progress_view);
		animationView = (RelativeLayout) findViewById(R.id.animation_view);
		overlayImage = (NetworkImageView) findViewById(R.id.image_overlay);
		animatedImage = (NetworkImageView) findViewById(R.id.animated_image);
		legendImage = (NetworkImageView) findViewById(R.id.legend_image);
		timestampView = (TextView) findViewById(R.id.animation_timestamp);
		animationBar = (SeekBar) findViewById(R.id.animation_bar);
		
		animationBar.setOnSeekBarChangeListener(new SeekBarListener(this));
		
		if(getIntent().getExtras().containsKey("animation")) {
			
			//put the clicked animation entry in a variable
			animation = getIntent().getExtras().getParcelable("animation");
			
			//download the overlay image
			if(animation.overlayUrl != null) {
				
				//download image
				final String overlayUrl = animation.overlayUrl;
				// The overlay loader gets its own BitmapLruCache instance, separate from the one
				// created for the legend loader below.
				final BitmapLruCache bitmapCache = new BitmapLruCache();
				final ImageLoader overlayLoader = new ImageLoader(UnwetterApplication.getRequestQueue(), new OverlayImageCache(this, bitmapCache));
				
				//set image to view
				overlayImage.setImageUrl(overlayUrl, overlayLoader);
			}
			
			//download legend image
			if(animation.legendUrl != null) {
				
				//download image
				final String legendUrl = animation.legendUrl;
				final BitmapLruCache bitmapCache = new BitmapLruCache();	
				final ImageLoader legendLoader = new ImageLoader(UnwetterApplication.getRequestQueue(), new LegendImageCache(this, bitmapCache));
				
				//set it to the view
				legendImage.setImageUrl(legendUrl , legendLoader);
			}
			
			//fill our list of frame objects
			for(int i = 0; i < animation.animationObjects.size(); i++) {
				
				// Pre-filling with null makes frames.size() equal the number of animation objects
				// before any download returns, which is the count onStart tests pendingCount
				// against.
				frames.add(null);
			}
			
			//download images and add them to the animation drawable
			for(final AnimationObject current: (List<AnimationObject>) animation.animationObjects) {
				
				// A max width and height of 0 make Volley decode the image at full size; all
				// requests are queued at once, so responses can arrive in any order.
				final ImageRequest request = new ImageRequest(current.imageUrl, new AnimationFrameListener(this, animation.animationObjects, current), 0, 0, Bitmap.Config.ARGB_8888, new AnimationFrameErrorListener(this));
				UnwetterApplication.getRequestQueue().add(request);
			}
		}
	}
	
	@Override
	protected void onStart() {
		
		super.onStart();
		// Loops that onStop halted start again once every frame has arrived.
		if(animator == null && !frames.isEmpty() && pendingCount == frames.size()) {
			
			startAnimation(this);
		}
	}
	
	@Override
	protected void onStop() {
		
		// Stopping here halts both loops while the screen is hidden. The fields are nulled so
		// onStart builds fresh ones.
		if(animator != null) {
			
			animator.cancel();
			animator = null;
		}
		
		if(frameAnimation != null) {
			
			frameAnimation.stop();
			frameAnimation = null;
		}
		
		super.onStop();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		
		super.onWindowFocusChanged(hasFocus);
		
		//initialize the screen width
		screenWidth = getScreenDimension(Dimension.WIDTH);
	}

}

package unnamed;

import android.graphics.Bitmap;
import android.view.View;

import com.android.volley.Response;
import com.zalmetia.android.unwetter.common.activities.WeatherAnimationsDetailActivity;

import java.util.List;

/**
 * Stores a downloaded frame at its place in the animation; the last frame to arrive starts the
 * animation.
 */
public final class AnimationFrameListener implements Response.Listener<Bitmap> {

    final WeatherAnimationsDetailActivity activity;
    final List animationObjects;
    final Object current;

    public AnimationFrameListener(WeatherAnimationsDetailActivity activity, List animationObjects, Object current) {
        this.activity = activity;
        this.animationObjects = animationObjects;
        this.current = current;
    }

    @Override
    public void onResponse(Bitmap bitmap) {
        // current must be an element of animationObjects itself. If indexOf gives -1, set throws.
        // The frames list must already have a slot at that index, because set does not grow the
        // list.
        WeatherAnimationsDetailActivity.getFrames(activity).set(animationObjects.indexOf(current), bitmap);
        // The stored count rises by one for every frame that arrives, whatever its order.
        final int loaded = WeatherAnimationsDetailActivity.setPendingCount(activity,
                WeatherAnimationsDetailActivity.getPendingCount(activity) + 1);
        // A screen left while its frames loaded starts no loops.
        if (loaded == animationObjects.size() && !activity.isFinishing()) {
            WeatherAnimationsDetailActivity.getProgressView(activity).setVisibility(View.GONE);
            WeatherAnimationsDetailActivity.getAnimationView(activity).setVisibility(View.VISIBLE);
            WeatherAnimationsDetailActivity.startAnimation(activity);
        }
    }
}

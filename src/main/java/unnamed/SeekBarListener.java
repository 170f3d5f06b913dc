package unnamed;

import android.animation.ValueAnimator;
import android.graphics.drawable.AnimationDrawable;
import android.widget.SeekBar;

import com.zalmetia.android.unwetter.common.activities.WeatherAnimationsDetailActivity;
import com.zalmetia.android.unwetter.common.model.AnimationObject;

import java.util.List;

/**
 * Shows the label of the frame at the seek bar's position. Dragging stops the playback and shows
 * the frame at that position.
 */
public final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final WeatherAnimationsDetailActivity activity;

    public SeekBarListener(WeatherAnimationsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        final List frames = WeatherAnimationsDetailActivity.getFrames(activity);
        // Without frames there is no label to show, and the clamp below would give index -1.
        if (frames.isEmpty()) {
            return;
        }
        // The bar's range is split evenly over the frames, the last frame ending at its maximum.
        final int index = Math.min(progress * frames.size() / seekBar.getMax(), frames.size() - 1);
        final AnimationObject frame = (AnimationObject) WeatherAnimationsDetailActivity.getAnimation(activity).animationObjects.get(index);
        WeatherAnimationsDetailActivity.getTimestampView(activity).setText(frame.label);
        final AnimationDrawable frameAnimation = WeatherAnimationsDetailActivity.getFrameAnimation(activity);
        // Programmatic changes only update the label; the drawable follows the bar only when the
        // user drags it.
        if (fromUser && frameAnimation != null) {
            frameAnimation.selectDrawable(index);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Either kind of playback may be running, and neither need exist yet, hence both null
        // checks.
        final ValueAnimator animator = WeatherAnimationsDetailActivity.getAnimator(activity);
        if (animator != null) {
            animator.cancel();
        }
        final AnimationDrawable frameAnimation = WeatherAnimationsDetailActivity.getFrameAnimation(activity);
        if (frameAnimation != null) {
            frameAnimation.stop();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The frame the bar was dragged to stays on screen.
    }
}

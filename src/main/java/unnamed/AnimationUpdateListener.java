/*
 * Copies each animated value of a ValueAnimator into the animation screen's seek bar, so the bar
 * follows the playing frame.
 */
package unnamed;

import android.animation.ValueAnimator;

import com.zalmetia.android.unwetter.common.activities.WeatherAnimationsDetailActivity;

/**
 * Moves the seek bar along with the playing frames.
 */
public final class AnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final WeatherAnimationsDetailActivity activity;

    public AnimationUpdateListener(WeatherAnimationsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        // The cast expects an integer animator; a float animator would throw here.
        WeatherAnimationsDetailActivity.getAnimationBar(activity).setProgress((Integer) animator.getAnimatedValue());
    }
}

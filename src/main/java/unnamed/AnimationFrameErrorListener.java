package unnamed;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zalmetia.android.unwetter.common.activities.WeatherAnimationsDetailActivity;

/**
 * A frame that cannot be loaded ends the progress: the spinner gives way to the error message.
 */
public final class AnimationFrameErrorListener implements Response.ErrorListener {

    final WeatherAnimationsDetailActivity activity;

    public AnimationFrameErrorListener(WeatherAnimationsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // A failed frame adds nothing to the loaded count kept by AnimationFrameListener. The
        // message replaces the spinner for the whole animation.
        ConfigCallback.showMessage(WeatherAnimationsDetailActivity.getProgressView(activity), error);
    }
}

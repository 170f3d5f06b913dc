package unnamed;

import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zalmetia.android.unwetter.common.activities.WeatherAnimationsDetailActivity;
import com.zalmetia.unwetter.R;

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
        final View progressView = WeatherAnimationsDetailActivity.getProgressView(activity);
        final String message = HttpErrorMessages.messageFor(error);
        progressView.findViewById(R.id.progress_bar).setVisibility(View.GONE);
        final TextView messageView = (TextView) progressView.findViewById(android.R.id.empty);
        messageView.setText(message != null ? message : activity.getString(R.string.no_connection));
        messageView.setVisibility(View.VISIBLE);
    }
}

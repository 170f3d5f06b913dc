package unnamed;

import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zalmetia.android.unwetter.common.activities.WeatherAnimationsListActivity;
import com.zalmetia.unwetter.R;

/**
 * Fills the animations list from the downloaded catalog, or shows the error in place of the
 * progress bar.
 */
public final class ConfigCallback implements WeatherCallback {

    final WeatherAnimationsListActivity activity;

    public ConfigCallback(WeatherAnimationsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object reply) {
        final AnimationListAdapter adapter = WeatherAnimationsListActivity.getAdapter(activity);
        adapter.clear();
        adapter.addAll(WeatherAnimationsListActivity.buildEntries(
                WeatherAnimationsListActivity.setCatalog(activity, WeatherParser.parseMenu((String) reply))));
        WeatherAnimationsListActivity.getProgressView(activity).setVisibility(View.GONE);
        WeatherAnimationsListActivity.getContentView(activity).setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(VolleyError error) {
        final String message = HttpErrorMessages.messageFor(error);
        showMessage(WeatherAnimationsListActivity.getProgressView(activity),
                message != null ? message : activity.getString(R.string.no_connection));
    }

    /**
     * Replaces the spinner of an animation screen's progress view with the message.
     */
    static void showMessage(View progressView, String message) {
        progressView.findViewById(R.id.progress_bar).setVisibility(View.GONE);
        final TextView messageView = (TextView) progressView.findViewById(android.R.id.empty);
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
    }
}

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
        // Clearing first makes a repeated load replace the rows instead of appending to them.
        adapter.clear();
        adapter.addAll(WeatherAnimationsListActivity.buildEntries(
                WeatherAnimationsListActivity.setCatalog(activity, WeatherParser.parseMenu((String) reply))));
        WeatherAnimationsListActivity.getProgressView(activity).setVisibility(View.GONE);
        // The content is shown only after the adapter holds the new rows.
        WeatherAnimationsListActivity.getContentView(activity).setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(VolleyError error) {
        showMessage(WeatherAnimationsListActivity.getProgressView(activity), error);
    }

    /**
     * Replaces the spinner of an animation screen's progress view with the error's message, or
     * with the no-connection text for an error without a response.
     */
    static void showMessage(View progressView, VolleyError error) {
        final String message = HttpErrorMessages.messageFor(error);
        // The message goes into android.R.id.empty of the same progress view, in place of the bar.
        progressView.findViewById(R.id.progress_bar).setVisibility(View.GONE);
        final TextView messageView = (TextView) progressView.findViewById(android.R.id.empty);
        messageView.setText(message != null ? message : progressView.getContext().getString(R.string.no_connection));
        messageView.setVisibility(View.VISIBLE);
    }
}

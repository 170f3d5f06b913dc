/*
 * Calls the given callback each time the view it is attached to is clicked.
 */
package unnamed;

import android.view.View;

import com.zalmetia.android.unwetter.common.view.ui.ForecastView;

import java.util.concurrent.Callable;

/**
 * Runs the refresh callback when the forecast view's time stamp is tapped.
 */
public final class RefreshClickListener implements View.OnClickListener {

    final ForecastView forecastView;
    final Callable callback;

    public RefreshClickListener(ForecastView forecastView, Callable callback) {
        this.forecastView = forecastView;
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        try {
            callback.call();
        } catch (Exception e) {
            // onClick cannot declare checked exceptions, so any failure of the callback is
            // rethrown unchecked on the UI thread instead of being dropped.
            throw new IllegalStateException(e);
        }
    }
}

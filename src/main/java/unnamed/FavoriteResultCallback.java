/*
 * Handles the forecast reply for the fragment's selected entry: it stores the raw reply as a
 * backup, then passes it on with the current time, or on error restores the data view and shows
 * the error text.
 */
package unnamed;

import com.android.volley.VolleyError;

import android.view.View;

import com.zalmetia.android.unwetter.common.model.Favorite;

import java.util.Date;

final class FavoriteResultCallback implements WeatherCallback {

	private final ForecastFragment fragment;

	FavoriteResultCallback(ForecastFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(Object obj) {
		String result = (String) obj;
		// An index above 0 saves under that favorite's id, and index 0 saves under id 0. A
		// negative index skips the backup but still delivers the forecast.
		if (fragment.selectedIndex > 0) {
			FavoritesRepository.INSTANCE.saveWeatherBackup(((Favorite) fragment.locations.get(fragment.selectedIndex)).id, result);
		} else {
			if (fragment.selectedIndex == 0) {
				FavoritesRepository.INSTANCE.saveWeatherBackup(0, result);
			}
		}
		ForecastFragment.deliverForecast(fragment, result, new Date());
	}

	@Override
	public void onError(VolleyError error) {
		fragment.progressView.setVisibility(View.GONE);
		fragment.dataView.setVisibility(View.VISIBLE);
		fragment.emptyView.setText(HttpErrorMessages.messageFor(error));
	}

}

/*
 * Fills the search fragment's list from a coordinate search reply. The adapter is emptied,
 * refilled with the parsed locations and redrawn, and the no-data text is set when nothing was
 * parsed.
 */
package unnamed;

import com.android.volley.VolleyError;

import android.view.View;

import com.zalmetia.unwetter.R;

final class LocationSearchCallback implements WeatherCallback {

	private final SearchFragment fragment;

	LocationSearchCallback(SearchFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(Object obj) {
		String result = (String) obj;
		if (!fragment.adapter.isEmpty()) {
			fragment.adapter.clear();
		}
		fragment.adapter.addAll(WeatherParser.parseLocations(result));
		fragment.adapter.notifyDataSetChanged();
		if (fragment.adapter.isEmpty()) {
			fragment.emptyView.setText(fragment.getActivity().getString(R.string.no_data));
		}
		// Both success and error end by hiding the progress view and showing the data view again.
		fragment.progressView.setVisibility(View.GONE);
		fragment.dataView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onError(VolleyError error) {
		fragment.progressView.setVisibility(View.GONE);
		fragment.dataView.setVisibility(View.VISIBLE);
		fragment.emptyView.setText(HttpErrorMessages.messageFor(error));
	}

}

/*
 * Fills the search fragment's list from a text search reply. The adapter is cleared, refilled with
 * the parsed locations and redrawn, and the empty-search text is set when nothing was parsed.
 */
package unnamed;

import com.android.volley.VolleyError;

import android.view.View;

import com.zalmetia.unwetter.R;

final class TextSearchCallback implements WeatherCallback {

	private final SearchFragment fragment;

	TextSearchCallback(SearchFragment fragment) {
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
			fragment.emptyView.setText(fragment.getActivity().getString(R.string.empty_search_list));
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

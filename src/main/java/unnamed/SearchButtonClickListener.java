/*
 * Starts a text search with the field's contents only when the network is available, and hides the
 * keyboard either way.
 */
package unnamed;

import android.view.View;

final class SearchButtonClickListener implements View.OnClickListener {

	private final SearchFragment fragment;

	SearchButtonClickListener(SearchFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (ConnectivityChecker.isNetworkAvailable()) {
			fragment.searchLocations(fragment.searchField.getText().toString());
		}
		fragment.hideKeyboard(v);
	}

}

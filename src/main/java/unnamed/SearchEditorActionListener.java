/*
 * Runs a text search when the keyboard's search action fires, then hides the keyboard. It returns
 * true only for that action, so other actions keep their default handling.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class SearchEditorActionListener implements TextView.OnEditorActionListener {

	private final SearchFragment fragment;

	SearchEditorActionListener(SearchFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			fragment.searchLocations(fragment.searchField.getText().toString());
			fragment.hideKeyboard(v);
			handled = true;
		}
		return handled;
	}

}

/*
 * Drives a location search screen that searches by typed text or by the device position. onStart
 * connects a LocationTracker whose connection calls onLocationConnected here, which picks a text
 * search, a coordinate search or a status message, while the button and editor listeners call
 * searchLocations directly. Each request's callback refills the adapter and swaps the progress and
 * data views. Clicking a result writes it into the activity's shared bundle and moves the pager to
 * page 0, and onStop cancels requests, saves the query and disconnects the tracker.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.base.Joiner;
import com.zalmetia.android.unwetter.MainActivity;
import com.zalmetia.android.unwetter.common.app.UnwetterApplication;
import com.zalmetia.unwetter.R;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends Fragment implements LocationUpdateListener, ListView.OnItemClickListener {

	/**
	 * Package-visible so the search callbacks can clear and refill it. It is created in onCreate
	 * with an empty list before any view exists.
	 */
	LocationAdapter adapter;

	/**
	 * dataView and progressView are swapped: the progress view shows while a request runs, and the
	 * callbacks show the data view again on success or error.
	 */
	RelativeLayout dataView;
	RelativeLayout progressView;
	EditText searchField;

	/**
	 * Serves as the list's empty view and carries status text such as no GPS, no connection, no
	 * results or the HTTP error message.
	 */
	TextView emptyView;

	private LocationTracker locationTracker;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retaining the instance keeps the tracker and the adapter's list across configuration
		// changes, while the views are looked up again in onViewCreated.
		setRetainInstance(true);
		// This fragment is the tracker's listener, so connecting the tracker leads to
		// onLocationConnected.
		this.locationTracker = new LocationTracker(this);
		final List<com.zalmetia.android.unwetter.common.model.Location> locations = new ArrayList<>();
		this.adapter = new LocationAdapter(getActivity(), locations);
	}

	/**
	 * Needs the fragment to be attached, since it reads the activity's input method service.
	 */
	void hideKeyboard(View view) {
		((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Shows the progress view before the request is queued, and the callback hides it again on
	 * both success and error.
	 */
	void searchLocations(String query) {
		progressView.setVisibility(View.VISIBLE);
		dataView.setVisibility(View.GONE);
		// the API key is read from the manifest meta-data and stays null if the package is not found
		String apiKey = null;
		try {
			apiKey = getActivity().getPackageManager().getApplicationInfo(getActivity().getPackageName(), PackageManager.GET_META_DATA).metaData
					.getString("com.zalmetia.android.unwetter.API_KEY");
		} catch (PackageManager.NameNotFoundException ignored) {}
		TextSearchCallback callback = new TextSearchCallback(this);
		// Joins the parts with no separator, and skipNulls drops any null part.
		String url = Joiner.on("").skipNulls().join("https://api.example", "/weather/service", "/searchLocation.php");
		// Both forwarders wrap the same callback, so the reply and the error both reach one
		// TextSearchCallback.
		TextRequest request = new TextRequest(url, new TextReplyForwarder(callback), new TextErrorForwarder(callback), apiKey, query);
		UnwetterApplication.getRequestQueue().add(request);
	}

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);
		dataView = (RelativeLayout) v.findViewById(R.id.data_view);
		progressView = (RelativeLayout) v.findViewById(R.id.progress_view);
		searchField = (EditText) v.findViewById(R.id.search_field);
		searchField.setOnEditorActionListener(new SearchEditorActionListener(this));
		// Restores the text saved in onStop, so a recreated view shows the last query.
		searchField.setText(MainActivity.getSharedBundle().getString("currentSearchExpression"));
		ImageButton searchButton = (ImageButton) v.findViewById(R.id.search_button);
		searchButton.setOnClickListener(new SearchButtonClickListener(this));
		emptyView = (TextView) v.findViewById(android.R.id.empty);
		ListView list = (ListView) v.findViewById(android.R.id.list);
		// With the empty view set, the list shows the status text whenever the adapter has no
		// rows.
		list.setEmptyView(emptyView);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_search, container, false);
	}

	@Override
	public void onLocationConnected() {
		// If there is no fix yet, location updates are requested, and the first one that
		// onLocationChanged receives runs the search.
		Location lastLocation = locationTracker.getLastLocation();
		if (lastLocation == null) {
			locationTracker.requestLocationUpdates();
			emptyView.setText(getActivity().getString(R.string.no_gps));
		} else if (ConnectivityChecker.isNetworkAvailable()) {
			if (TextUtils.isEmpty(searchField.getText().toString())) {
				Location mLastKnownLocation = locationTracker.getLastLocation();
				// A fix with latitude or longitude of exactly 0 counts as no fix, so latitude 0.0
				// with longitude 13.4 shows the no-GPS text.
				if (mLastKnownLocation != null && mLastKnownLocation.getLatitude() != 0D && mLastKnownLocation.getLongitude() != 0D) {
					if (this.locationTracker != null) {
						// Updates stop before the search so that later fixes do not start repeated
						// coordinate searches through onLocationChanged.
						this.locationTracker.removeLocationUpdates();
					}
					final double latitude = mLastKnownLocation.getLatitude();
					final double longitude = mLastKnownLocation.getLongitude();
					progressView.setVisibility(View.VISIBLE);
					dataView.setVisibility(View.GONE);
					String apiKey = null;
					try {
						apiKey = getActivity().getPackageManager().getApplicationInfo(getActivity().getPackageName(), PackageManager.GET_META_DATA).metaData
								.getString("com.zalmetia.android.unwetter.API_KEY");
					} catch (PackageManager.NameNotFoundException ignored) {}
					LocationSearchCallback callback = new LocationSearchCallback(this);
					String url = Joiner.on("").skipNulls().join("https://api.example", "/weather/service", "/searchLocation.php");
					// Uses the same endpoint as the text search but sends latitude and longitude,
					// and the results go to LocationSearchCallback, which shows the no-data text
					// for an empty list.
					CoordinatesRequest request = new CoordinatesRequest(url, new CoordinatesReplyForwarder(callback), new CoordinatesErrorForwarder(callback), apiKey, latitude, longitude);
					UnwetterApplication.getRequestQueue().add(request);
				} else {
					emptyView.setText(getActivity().getString(R.string.no_gps));
				}
			} else {
				// A non-empty field, such as text restored from the shared bundle, runs a text
				// search instead of a coordinate search.
				searchLocations(searchField.getText().toString());
			}
		} else {
			emptyView.setText(getActivity().getString(R.string.no_connection));
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		// Updates are removed first, because onLocationConnected requests them again when there is
		// still no last location.
		this.locationTracker.removeLocationUpdates();
		onLocationConnected();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter holds model locations, so the clicked row is cast back to that type.
		com.zalmetia.android.unwetter.common.model.Location item = (com.zalmetia.android.unwetter.common.model.Location)parent.getItemAtPosition(position);
		// Clearing first drops keys from an earlier search or selection before the new selection
		// is written.
		MainActivity.getSharedBundle().clear();
		MainActivity.getSharedBundle().putInt("position", -1);
		MainActivity.getSharedBundle().putDouble("locationLat", item.latitude);
		MainActivity.getSharedBundle().putDouble("locationLon", item.longitude);
		MainActivity.getSharedBundle().putParcelable("location", item);
		MainActivity.getViewPager().setCurrentItem(0);
		MainActivity.getViewPager().getAdapter().notifyDataSetChanged();
		if (this.locationTracker != null) {
			this.locationTracker.removeLocationUpdates();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		if (this.locationTracker != null) {
			// Connecting starts the chain, since the tracker's onConnected calls
			// onLocationConnected on this fragment.
			this.locationTracker.connect();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Cancels every queued request tagged with the application context, not only this
		// fragment's requests.
		UnwetterApplication.getRequestQueue().cancelAll(UnwetterApplication.getAppContext());
		// Saves the query so onViewCreated can put it back into the field.
		MainActivity.getSharedBundle().putString("currentSearchExpression", searchField.getText().toString());
		if (this.locationTracker != null) {
			// Updates are removed before disconnecting, and both calls do nothing while the client
			// is not connected.
			this.locationTracker.removeLocationUpdates();
			this.locationTracker.disconnect();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Only the updates stop here; the client stays connected until onStop.
		if (this.locationTracker != null) {
			this.locationTracker.removeLocationUpdates();
		}
	}

}

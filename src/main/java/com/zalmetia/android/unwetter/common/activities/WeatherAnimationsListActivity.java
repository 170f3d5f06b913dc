/*
 * Lists the available weather animations grouped under subheaders and opens the detail screen for
 * a tapped entry. When a network is available, onCreate sets up the list with its adapter and
 * sends a GET request for the animation catalog, forwarding both the reply and any error to one
 * ConfigCallback. Without a network, it shows the empty view in place of the progress bar.
 * buildEntries flattens a catalog multimap into subheader-and-entry rows, and the static accessors
 * let outside code read and replace the catalog, the entries and the views.
 */
package com.zalmetia.android.unwetter.common.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmetia.android.unwetter.common.app.UnwetterApplication;
import com.zalmetia.android.unwetter.common.model.AnimationContentSubheader;
import com.zalmetia.android.unwetter.common.model.AnimationContentEntry;
import com.zalmetia.unwetter.R;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.google.common.base.Joiner;
import com.google.common.collect.LinkedListMultimap;
import com.google.common.collect.ListMultimap;

import java.util.ArrayList;
import java.util.List;

import unnamed.ConnectivityChecker;
import unnamed.ConfigCallback;
import unnamed.AnimationListAdapter;
import unnamed.ZipReplyForwarder;
import unnamed.ZipErrorForwarder;

public class WeatherAnimationsListActivity extends FragmentActivity implements AdapterView.OnItemClickListener {
	
	/**
	 * A LinkedListMultimap keeps keys in the order they were first inserted, which buildEntries
	 * relies on when it walks them backwards.
	 */
	private ListMultimap catalog = LinkedListMultimap.create();
	private List<Object> entries = new ArrayList<Object>();
	private AnimationListAdapter adapter;
	private ListView listView;
	private TextView emptyView;
	private RelativeLayout contentView, progressView;
	private ProgressBar progressBar;
	
	public static ListMultimap getCatalog(final WeatherAnimationsListActivity activity) {
		
		return activity.catalog;
	}
	
	public static ListMultimap setCatalog(final WeatherAnimationsListActivity activity, final ListMultimap catalog) {
		
		activity.catalog = catalog;
		return catalog;
	}
	
	/**
	 * Builds the list entries from the catalog: for every key, starting with the last one,
	 * a subheader followed by the entries of that key.
	 */
	public static List<Object> buildEntries(final ListMultimap catalog) {
		
		final List<Object> list = new ArrayList<Object>();
		// Keys must be Strings, since toArray into a String array fails with ArrayStoreException
		// for any other key type; an empty catalog yields an empty list.
		final String[] keys = (String[]) catalog.keySet().toArray(new String[catalog.keySet().size()]);
		
		// Walks the keys from last to first: keys A then B with values a1 and b1, b2 give the rows
		// Subheader B, b1, b2, Subheader A, a1.
		for(int length = keys.length; length > 0; length--) {
			
			list.add(new AnimationContentSubheader(keys[length - 1]));
			list.addAll(catalog.get(keys[length - 1]));
		}
		
		return list;
	}
	
	public static List<Object> setEntries(final WeatherAnimationsListActivity activity, final List<Object> entries) {
		
		activity.entries = entries;
		return entries;
	}
	
	public static AnimationListAdapter getAdapter(final WeatherAnimationsListActivity activity) {
		
		return activity.adapter;
	}
	
	public static List<Object> getEntries(final WeatherAnimationsListActivity activity) {
		
		return activity.entries;
	}
	
	public static RelativeLayout getProgressView(final WeatherAnimationsListActivity activity) {
		
		return activity.progressView;
	}
	
	public static RelativeLayout getContentView(final WeatherAnimationsListActivity activity) {
		
		return activity.contentView;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weather_animations_list);
		
		//initialize views
		contentView = (RelativeLayout) findViewById(R.id.animation_content_view);
		progressView = (RelativeLayout) findViewById(R.id.progress_view);
		emptyView = (TextView) findViewById(android.R.id.empty);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		
		//initialize list
		adapter = new AnimationListAdapter(this, entries);
		listView = (ListView) findViewById(android.R.id.list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		
		//try downloading the animation catalog
		if(ConnectivityChecker.isNetworkAvailable()) {
			
			//create request and add it to the request queue
			final ConfigCallback callback = new ConfigCallback(this);
			// Joins three fixed parts with no separator; skipNulls would drop a null part instead
			// of throwing.
			final String requestUrl = Joiner.on("").skipNulls().join("https://service.sturmwacht.example", "/weather/service", "/confJson.php");
			final StringRequest request = new StringRequest(Request.Method.GET, requestUrl, new ZipReplyForwarder(callback), new ZipErrorForwarder(callback));
			UnwetterApplication.getRequestQueue().add(request);
			
		} else {
			
			//hide progressbar and show empty text view
			progressBar.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// The cast expects the tapped row to hold an AnimationContentEntry; the subheader rows
		// built by buildEntries are AnimationContentSubheader objects.
		final AnimationContentEntry chosenEntry = (AnimationContentEntry) parent.getItemAtPosition(position);
		
		//put the clicked item in an intent and start the corresponding activity
		final Intent detailIntent = new Intent(this, WeatherAnimationsDetailActivity.class);
		detailIntent.putExtra("animation", chosenEntry);
		// With CLEAR_TOP, if a detail screen already exists in the task, the screens above it are
		// closed and it is reached with this intent instead of a second copy being stacked.
		detailIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(detailIntent);
	}
}

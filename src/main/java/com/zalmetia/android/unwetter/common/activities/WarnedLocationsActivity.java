/*
 * Shows the current weather warnings from the launching intent as a list. It first removes null
 * and expired entries, then puts a single subheader at the top of the list. The subheader comes
 * from the first remaining warning, or is a no-warnings message when none remain. Without the
 * warningsList extra, the screen keeps its empty layout.
 */
package com.zalmetia.android.unwetter.common.activities;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.zalmetia.android.unwetter.common.app.UnwetterApplication;
import com.zalmetia.android.unwetter.common.model.WarnedLocationSubheader;
import com.zalmetia.android.unwetter.common.model.WeatherWarning;
import com.zalmetia.unwetter.R;

import com.google.common.base.Joiner;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import unnamed.WarningChecker;
import unnamed.WarnedLocationsAdapter;

/**
 * Shows the list of locations with current weather warnings passed in the intent.
 */
public class WarnedLocationsActivity extends Activity {

	/**
	 * The default <code>SharedPreferences</code> of this application.
	 */
	private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(UnwetterApplication.getAppContext());
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_warned_locations);
		
		if(getIntent().hasExtra("warningsList")) {
			
			ArrayList<WeatherWarning> warnings = getIntent().getParcelableArrayListExtra("warningsList");
			
			Iterator<WeatherWarning> iterator = warnings.iterator();
			
			//drop missing warnings and those that are no longer current
			while(iterator.hasNext()) {
				
				WeatherWarning warning = iterator.next();
				
				// A new Date is made for each warning, so endTime is compared against the moment
				// of the test; a result of zero or less removes the warning.
				if(warning == null || WarningChecker.getInstance().between(warning.endTime, new Date()).getValue() <= 0) {
					
					// Removal has to go through the iterator; calling warnings.remove inside this
					// loop would throw ConcurrentModificationException.
					iterator.remove();
				}
				
			}
			
			ListView warnedLocationsListView = (ListView) findViewById(android.R.id.list);
			
			if(warnedLocationsListView != null) {
				
				ArrayList<Object> list;
				
				if (warnings.isEmpty()) {
					
					list = new ArrayList<Object>();
					list.add(new WarnedLocationSubheader(getString(R.string.no_current_warnings)));
				} else {
					
					list = new ArrayList<Object>();
					// Only the first warning's zip and name form the header, e.g. zip 1234 and
					// name Ort give '1234 Ort'. Joiner without skipNulls throws on a null part, so
					// both must be set.
					list.add(new WarnedLocationSubheader(Joiner.on(" ").join(warnings.get(0).zip, warnings.get(0).name)));
					list.addAll(warnings);
				}
				
				warnedLocationsListView.setAdapter(new WarnedLocationsAdapter(this, list));
			}
		}
	}
}

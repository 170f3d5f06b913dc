/*
 * Shows the weather warnings passed in the launching intent as a plain list with no row selection
 * and no dividers.
 */
package com.zalmetia.android.unwetter.common.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.zalmetia.android.unwetter.common.model.WeatherWarning;
import com.zalmetia.unwetter.R;

import java.util.ArrayList;

import unnamed.WarningListAdapter;

public class WeatherWarningActivity extends Activity {
	
	private ListView warningList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weather_warnings);
		
		//get warnings from intent
		final ArrayList<WeatherWarning> warnings = getIntent().getParcelableArrayListExtra("warnings");
		
		//initialize list
		final WarningListAdapter adapter = new WarningListAdapter(this, warnings);
		warningList = (ListView) findViewById(android.R.id.list);
		// With CHOICE_MODE_NONE, tapped rows are not kept in a checked state.
		warningList.setChoiceMode(ListView.CHOICE_MODE_NONE);
		warningList.setAdapter(adapter);
		// A null divider removes the separator lines drawn between rows.
		warningList.setDivider(null);
	}
}

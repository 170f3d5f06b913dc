/*
 * Activity that only runs the framework's creation step and sets no content view.
 */
package com.zalmetia.android.unwetter.common.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class TestActivity extends FragmentActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
	}
	

}

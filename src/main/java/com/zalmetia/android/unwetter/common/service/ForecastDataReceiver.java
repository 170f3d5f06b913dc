/*
 * Turns a broadcast that carries a list position, a parcelable Location and a widget flag into a
 * launch of MainActivity. The activity intent gets the same three values plus the location's
 * latitude and longitude as separate double extras. A broadcast missing any of the three extras
 * starts nothing.
 */
package com.zalmetia.android.unwetter.common.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalmetia.android.unwetter.MainActivity;
import com.zalmetia.android.unwetter.common.model.Location;

public class ForecastDataReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // All three extras must be present; otherwise the broadcast is dropped silently.
        if (intent.hasExtra("position") && intent.hasExtra("location") && intent.hasExtra("widgetLocation")) {
            int position = intent.getExtras().getInt("position");
            // The parcelable is cast to Location, so a different parcelable type under this key
            // throws ClassCastException.
            Location location = (Location) intent.getExtras().getParcelable("location");
            Intent activityIntent = new Intent();
            activityIntent.putExtra("position", position);
            activityIntent.putExtra("location", location);
            // The coordinates are also copied out as plain doubles, next to the whole Location.
            activityIntent.putExtra("locationLat", location.latitude);
            activityIntent.putExtra("locationLon", location.longitude);
            activityIntent.putExtra("widgetLocation", intent.getExtras().getBoolean("widgetLocation"));
            activityIntent.setClass(context, MainActivity.class);
            // A receiver context has no task of its own, so an activity started from it needs
            // this flag.
            activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(activityIntent);
        }

    }
}

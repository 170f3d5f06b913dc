package com.zalmetia.android.unwetter;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.robolectric.RuntimeEnvironment;

import java.io.File;

import unnamed.FavoritesRepository;
import unnamed.WeatherDatabase;
import unnamed.WeatherHashDatabase;

/** Makes each test start as the app's first start, whatever ran before it in the JVM. */
final class FirstStart {

    /**
     * The app's database helpers keep the context of the JVM's first test, so the databases are
     * removed from its folder and the app points there; the entry shown last is forgotten.
     */
    static void prepare() {
        // This context comes from the JVM's first test, not from the current one.
        final Context helpers = FavoritesRepository.appContext;
        helpers.deleteDatabase(WeatherDatabase.databaseName);
        helpers.deleteDatabase(WeatherHashDatabase.DATABASE_NAME);
        // getDatabasePath needs a name, but only its parent folder is used.
        final String folder = helpers.getDatabasePath("x").getParent() + File.separator;
        // Trailing separator, because the paths are used as folder prefixes.
        WeatherDatabase.databasePath = folder;
        WeatherHashDatabase.DATABASE_PATH = folder;
        MainActivity.getSharedBundle().clear();
    }

    /** Hands the device a fresh position fix through Robolectric's location service. */
    static void deviceAt(double latitude, double longitude) {
        final Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // A current time, so the fix is not treated as stale.
        fix.setTime(System.currentTimeMillis());
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(fix);
    }
}

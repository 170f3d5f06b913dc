package com.zalmetia.android.unwetter.common.app;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zalmetia.android.unwetter.common.service.WarningService;

import java.security.SecureRandom;
import java.util.Calendar;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * UnwetterApplication is the application context.
 * <p/>
 * It does the following:
 * <ul>
 * <li>Creates the request queue for this application.</li>
 * <li>Configures SSL.</li>
 * <li>Schedules the weather warning service.</li>
 * <li>Provides a global access point for app context and the request queue.</li>
 * </ul>
 */
public class UnwetterApplication extends Application {

    private static Context appContext;
    private static RequestQueue requestQueue;

    /**
     * Returns the application context.
     *
     * @return The application context.
     */
    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Returns the global request queue.
     *
     * @return The request queue.
     */
    public static RequestQueue getRequestQueue() {
        return requestQueue;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // A host may create the receivers declared in the manifest before onCreate runs, and they
        // read the application context in their field initializers.
        appContext = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Stores the application context before the queue is built, so getAppContext() is set
        // as soon as onCreate has run. Other classes read both statics and see null if they run
        // earlier.
        requestQueue = Volley.newRequestQueue((appContext = getApplicationContext()));

        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
        // A missing "notifications" preference counts as enabled, so a fresh install schedules the
        // warning service.
        boolean serviceRunning = preferences.getBoolean("notifications", true);

        if (serviceRunning) {
            // The first alarm fires 15 minutes from now. The service is also started at once
            // below, so the alarm does not repeat that immediate run.
            final Calendar c = Calendar.getInstance();
            c.add(Calendar.MINUTE, 15);
            final Intent i = new Intent(UnwetterApplication.this, WarningService.class);
            // Request code 0 with the same Intent matches the PendingIntent on every launch, so
            // each app start replaces the alarm instead of adding another.
            final PendingIntent pi = PendingIntent.getService(UnwetterApplication.this, 0, i, 0);
            final AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            // Every 30 minutes. RTC_WAKEUP wakes the device to deliver it.
            am.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), AlarmManager.INTERVAL_HALF_HOUR, pi);
            startService(new Intent(getApplicationContext(), WarningService.class));
        }

        try {
            // Replaces the process-wide default socket factory for every HttpsURLConnection
            // created afterwards. Any failure here keeps the platform default.
            final SSLContext sc = SSLContext.getInstance("SSL");
            // Use the platform's default trust managers
            sc.init(null, null, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception ignored) {}
    }
}

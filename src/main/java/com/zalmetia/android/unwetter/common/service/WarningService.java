package com.zalmetia.android.unwetter.common.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.zalmetia.android.unwetter.common.app.UnwetterApplication;
import com.zalmetia.android.unwetter.common.model.Favorite;
import com.zalmetia.android.unwetter.common.model.WeatherWarning;

import com.google.common.base.Joiner;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import unnamed.ErrorReplyForwarder;
import unnamed.FavoritesRepository;
import unnamed.LoggingReplyForwarder;
import unnamed.WarningChecker;
import unnamed.WarningListCallback;
import unnamed.ZipListRequest;

public class WarningService extends Service {
    /**
     * Read once, when the service object is created, from the application context's default
     * preferences.
     */
    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(UnwetterApplication.getAppContext());

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service runs only through start commands.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Collects the region ids to query. With favorites, the ids are taken from the favorites;
        // with none, the stored currentLocation preference is used, "0" when unset. The result
        // goes out in a single warning request per start command, and replies reach
        // WarningListCallback through the logging and error forwarders. isCurrentWarning is the
        // shared test for whether a warning is still running.
        String regionIds = null;
        List favorites = FavoritesRepository.INSTANCE.getFavorites();
        if (!favorites.isEmpty()) {
            ArrayList regionIdList = new ArrayList();
            Iterator iterator = favorites.iterator();

            while (iterator.hasNext()) {
                Favorite favorite = (Favorite) iterator.next();
                // Favorites whose region id is "-" are left out. For ids "9010", "-" and "1010"
                // the joined result is "9010,1010". If every favorite is "-", the result is an
                // empty string.
                if (!"-".equals(favorite.regionId)) {
                    regionIdList.add(favorite.regionId);
                }
            }

            // skipNulls drops null region ids instead of writing "null" into the list.
            regionIds = Joiner.on(",").skipNulls().join(regionIdList);
        } else {
            regionIds = this.preferences.getString("currentLocation", "0");
        }

        WarningListCallback callback = new WarningListCallback(this);
        // The three URL parts are joined with no separator.
        String url = Joiner.on("").skipNulls().join("https://weather.example", "/weather/service", "/getWarnings.php");
        // The success and error forwarders both wrap the same callback, so every reply, good or
        // failed, ends in WarningListCallback.
        ZipListRequest request = new ZipListRequest(url, new LoggingReplyForwarder(callback), new ErrorReplyForwarder(callback), "YOUR_API_KEY", regionIds);
        UnwetterApplication.getRequestQueue().add(request);
        // The system restarts the service after it is killed.
        return START_STICKY;
    }

    /**
     * True when WarningChecker measures a positive value from endTime to now.
     */
    public static boolean isCurrentWarning(WeatherWarning warning) {
        Date now = new Date();
        // Only a positive value counts. A zero or negative span from endTime to now makes the
        // warning not current.
        return WarningChecker.getInstance().between(warning.endTime, now).getValue() > 0;
    }
}

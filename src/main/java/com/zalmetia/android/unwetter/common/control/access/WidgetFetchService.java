package com.zalmetia.android.unwetter.common.control.access;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.IBinder;

import com.zalmetia.android.unwetter.common.app.UnwetterApplication;
import com.zalmetia.android.unwetter.common.model.Favorite;

import com.android.volley.toolbox.StringRequest;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.FavoritesRepository;
import unnamed.WeatherLoadCallback;
import unnamed.WeatherRequestFactory;

/**
 * Loads weather for every favorite and reports completion to the flipper widget by broadcasting
 * "DATA_FETCHED" with the widget id. State is static and shared across starts.
 */
public class WidgetFetchService extends Service {

    /** The logger tag. */
    private static final String className = WidgetFetchService.class.getSimpleName();
    /** The list of favorites. */
    private static List<Favorite> favorites = new ArrayList<Favorite>();
    /** The request map. */
    private static final Map requestCache = Maps.newHashMap();
    /** The current widget id. */
    private int widgetId = 0;

    /**
     * Returns a list of favorites.
     *
     * @return the favorites
     */
    public static List getFavorites() {
        return favorites;
    }

    public static void notifyFetched(final WidgetFetchService service) {
        service.sendFetchedBroadcast();
    }

    /**
     * Returns the request cache.
     *
     * @return the requestCache
     */
    public static Map getRequestCache() {
        return requestCache;
    }

    /**
     * Returns the current request cache.
     *
     * @return the requestCache
     */
    public static Map getCacheMap() {
        return requestCache;
    }

    /**
     * Returns the current logger tag.
     *
     * @return the className
     */
    public static String getClassName() {
        return className;
    }

    /**
     * Returns the current list of favorites.
     *
     * @return the favorites
     */
    public static List getFavoriteList() {
        return favorites;
    }

    private void sendFetchedBroadcast() {
        // Tell the widget that the data has been fetched
        final Intent intent = new Intent();
        intent.setAction("DATA_FETCHED");
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        WidgetFetchService.this.sendBroadcast(intent);
    }

    /*
     * (non-Javadoc)
     * @see android.app.Service#onBind(android.content.Intent)
     */
    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }

    /*
     * (non-Javadoc)
     * @see android.app.Service#onStartCommand(android.content.Intent, int, int)
     */
    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        if (intent != null && intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_ID)) {
            // The id is kept only when the extra is present. Otherwise the value from the previous
            // start, or 0, is broadcast.
            widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
        }
        if (requestCache != null && !requestCache.isEmpty()) {
            // Results from the previous round are dropped before new requests go out, so the cache
            // reflects only this round.
            requestCache.clear();
        }
        // Retrieve all favorites
        favorites = FavoritesRepository.INSTANCE.getFavorites();

        for (final Favorite favorite : favorites) {
            // Initialize a request for each favorite.
            final StringRequest request = WeatherRequestFactory.createWeatherRequest("YOUR_WEATHER_API_KEY", favorite.latitude, favorite.longitude,
                    new WeatherLoadCallback(this, favorite));
            // One request per favorite. Completion for these is signalled through
            // WeatherLoadCallback and notifyFetched, not here.
            UnwetterApplication.getRequestQueue().add(request);
        }
        // With no favorites no callback will ever fire, so the broadcast is sent directly. The
        // widget can then show its empty view.
        if (favorites.isEmpty()) {
            sendFetchedBroadcast();
        }

        // Returns the default start mode.
        return super.onStartCommand(intent, flags, startId);
    }
}

package com.zalmetia.android.unwetter.common.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RemoteViews;

import com.zalmetia.android.unwetter.common.app.UnwetterApplication;
import com.zalmetia.android.unwetter.common.model.Location;
import com.zalmetia.android.unwetter.common.model.WeatherWarning;
import com.zalmetia.android.unwetter.common.service.ForecastDataReceiver;
import com.zalmetia.android.unwetter.common.service.WarningService;
import com.zalmetia.unwetter.R;

import com.android.volley.toolbox.StringRequest;
import com.google.common.base.Joiner;

import java.util.Iterator;
import java.util.List;

import unnamed.ConnectivityChecker;
import unnamed.LocationTracker;
import unnamed.LocationUpdateListener;
import unnamed.SvgLoader;
import unnamed.WeatherDataSnapshot;
import unnamed.WeatherRequestFactory;
import unnamed.WidgetForecastCallback;

/**
 * Single-location widget. It waits for LocationTracker to connect, then loads a forecast for the
 * stored or last known position and renders it through buildViews.
 */
public class ForecastWidgetProvider extends AppWidgetProvider implements LocationUpdateListener {

    private static final String className = ForecastWidgetProvider.class.getSimpleName();
    /**
     * Loaded once when the class is initialized. buildViews falls back to a drawable when this is
     * null.
     */
    private static final Bitmap SIDEBAR_BACKGROUND = SvgLoader.loadSvgBitmap("icons/sidebar.svg", false);

    public static AppWidgetManager getManager(final ForecastWidgetProvider provider) {
        return provider.appWidgetManager;
    }

    /** The preferences of the application. */
    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(UnwetterApplication.getAppContext());

    /** Tracks the device location. */
    private LocationTracker locationProvider;

    /** The registered widget manager. */
    private AppWidgetManager appWidgetManager;

    /** Current holder's context. */
    private Context context;

    @Override
    public void onUpdate(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {

        // context and appWidgetManager are kept for onLocationConnected and buildViews, which run
        // later and rely on onUpdate having run first on this instance.
        this.context = context;
        this.appWidgetManager = appWidgetManager;

        locationProvider = new LocationTracker(this);
        locationProvider.connect();

        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    @Override
    public void onDisabled(final Context context) {
        super.onDisabled(context);
        if (locationProvider != null) {
            locationProvider.removeLocationUpdates();
            locationProvider.disconnect();
        }
    }

    @Override
    public final void onLocationChanged(final android.location.Location location) {
        // Ignore this for now.
    }

    @Override
    public final void onLocationConnected() {
        final ComponentName thisWidget = new ComponentName(context, ForecastWidgetProvider.class);
        final int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

        for (final int appWidgetId : allWidgetIds) {
            // Prefer the stored position, else fall back to the last known location
            double latitude;
            double longitude;
            // Stored coordinates are strings, parsed with Double.valueOf. Both keys must be
            // present, and a non-numeric value throws NumberFormatException.
            if (preferences.contains("latitude") && preferences.contains("longitude")) {
                latitude = Double.valueOf(preferences.getString("latitude", "0"));
                longitude = Double.valueOf(preferences.getString("longitude", "0"));
            } else if (locationProvider != null) {
                android.location.Location clientLocation = locationProvider.getLastLocation();
                if (clientLocation != null) {
                    latitude = clientLocation.getLatitude();
                    longitude = clientLocation.getLongitude();
                } else {
                    latitude = Double.NaN;
                    longitude = Double.NaN;
                }
            } else {
                latitude = Double.NaN;
                longitude = Double.NaN;
            }

            // Requires both coordinates to be non-zero and a position (NaN marks none).
            if (ConnectivityChecker.isNetworkAvailable() && latitude != 0 && longitude != 0 && !Double.isNaN(latitude)) {
                final StringRequest request = WeatherRequestFactory.createWeatherRequest("YOUR_WEATHER_API_KEY", latitude, longitude,
                        new WidgetForecastCallback(this, appWidgetId));

                UnwetterApplication.getRequestQueue().add(request);
            } else {
                // Without connectivity or a usable position, each widget shows the no-data
                // message.
                appWidgetManager.updateAppWidget(appWidgetId, buildMessageViews());
            }
        }
        // Each broadcast has its own provider and tracker, so the tracker is released once it has
        // served this update.
        locationProvider.disconnect();
    }

    private RemoteViews buildMessageViews() {
        final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_message);
        views.setTextViewText(R.id.message, context.getString(R.string.no_data_available));
        return views;
    }

    /**
     * Builds views for the given snapshot and assigns on click action according to specified criteria.
     *
     * @param provider
     *            the current widget provider.
     * @param dataSnapshot
     *            the weath data.
     * @param appWidgetId
     *            the widget id.
     * @return the views applied with the given snapshot.
     */
    public static RemoteViews buildViews(final ForecastWidgetProvider provider, final WeatherDataSnapshot dataSnapshot, final int appWidgetId) {
        // Reads provider.context, so this must run after onUpdate set it on the same provider.
        RemoteViews views = new RemoteViews(provider.context.getPackageName(), R.layout.home_screen_widget);
        if (ForecastWidgetProvider.SIDEBAR_BACKGROUND == null) {
            views.setImageViewResource(R.id.sidebar, R.drawable.ic_stumb);
        } else {
            views.setImageViewBitmap(R.id.sidebar, ForecastWidgetProvider.SIDEBAR_BACKGROUND);
        }
        if (dataSnapshot != null) {
            final List<WeatherWarning> entries = dataSnapshot.warnings;
            if (ForecastWidgetProvider.hasWarnings(entries)) {
                // The warning styling uses entries.get(0). This is safe only because hasWarnings
                // returned true, meaning at least one entry remained after filtering.
                views.setInt(R.id.widget_content, "setBackgroundResource", R.drawable.widget_background_warning);
                views.setTextColor(R.id.current_temperature, provider.context.getResources().getColor(R.color.abc_primary_text_material_dark));
                views.setTextColor(R.id.place, provider.context.getResources().getColor(R.color.abc_primary_text_material_dark));
                // The icon name is built as "unwetter_" plus the type code. -999 becomes 0, giving
                // "unwetter_0". getIdentifier returns 0 when no such drawable exists.
                views.setImageViewResource(R.id.weather_icon, provider.context.getResources().getIdentifier(
                        Joiner.on("").join("unwetter_", entries.get(0).typeCode != -999 ? entries.get(0).typeCode : 0), "drawable",
                        provider.context.getPackageName()));
            } else {
                views.setInt(R.id.widget_content, "setBackgroundResource", R.drawable.widget_background);
                views.setTextColor(R.id.current_temperature, provider.context.getResources().getColor(R.color.abc_primary_text_material_light));
                views.setTextColor(R.id.place, provider.context.getResources().getColor(R.color.abc_primary_text_material_light));
                views.setImageViewBitmap(R.id.weather_icon, SvgLoader.loadSvgBitmap(dataSnapshot.icon.getIconUrl(), false));
            }
            // A speed of exactly 0, or the -999 of a missing speed, hides the whole wind row.
            if (dataSnapshot.wind.speed == 0 || dataSnapshot.wind.speed == -999) {
                views.setViewVisibility(R.id.wind, View.GONE);
            } else {
                views.setViewVisibility(R.id.wind, View.VISIBLE);
                // The icon path is built as "icons/wind/<direction>.svg". useForNull("unknown")
                // applies only to null join parts. getDirection() is lowercased first, so a
                // null direction would throw before the join.
                views.setImageViewBitmap(
                        R.id.forecast_wind_icon,
                        SvgLoader.loadSvgBitmap(Joiner.on("").useForNull("unknown")
                                .join("icons/wind/", dataSnapshot.wind.getDirection().toLowerCase(), ".svg"), false));
                views.setTextViewText(R.id.forecast_wind, Joiner.on(" ").skipNulls().join(dataSnapshot.wind.speed, "km/h"));
                views.setTextColor(R.id.forecast_wind, provider.context.getResources().getColor(R.color.primary_material_light));
            }
            views.setTextViewText(R.id.place, dataSnapshot.location.name);
            views.setTextViewText(R.id.current_condition, dataSnapshot.icon.getDisplayName());
            views.setTextViewText(
                    R.id.current_temperature,
                    Joiner.on("").useForNull("-").join(dataSnapshot.temperature.getCurrent(), "\u00b0C"));

            // Send the forecast data of this location when the user clicks on the widget
            final Location location = dataSnapshot.location;
            final Intent foregroundIntent = new Intent(provider.context, ForecastDataReceiver.class);
            foregroundIntent.putExtra("location", location);
            // Position -1 and widgetLocation=true tell the receiver that this is the widget's own
            // location, not a list entry.
            foregroundIntent.putExtra("position", -1);
            foregroundIntent.putExtra("widgetLocation", true);
            foregroundIntent.setAction("com.zalmetia.unwetter.SendForecastData");
            foregroundIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // The widget id as request code keeps one PendingIntent per widget, so
            // FLAG_UPDATE_CURRENT does not overwrite another widget's location extra.
            final PendingIntent foregroundPendingIntent = PendingIntent.getBroadcast(provider.context, appWidgetId, foregroundIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.id.widget_content, foregroundPendingIntent);

        } else {
            // A null snapshot yields the no-data message layout in place of the forecast layout.
            views = provider.buildMessageViews();
        }

        return views;

    }

    /**
     * Removes the warnings that the warning service does not accept and evaluates if any remain.
     *
     * @param entries
     *            the list of weather warnings.
     * @return <code>true</code>, if the list is not <code>null</code> and still contains entries.
     */
    private static boolean hasWarnings(final List<WeatherWarning> entries) {
        // Changes the caller's list as a side effect. Entries that WarningService.isCurrentWarning
        // rejects are removed from dataSnapshot.warnings itself, so later readers see only
        // relevant warnings.
        if (entries == null) {
            return false;
        } else {
            final Iterator<WeatherWarning> it = entries.iterator();
            while (it.hasNext()) {
                if (!WarningService.isCurrentWarning(it.next())) {
                    // Iterator.remove is used because removing through the list during iteration
                    // would throw ConcurrentModificationException.
                    it.remove();
                }
            }
            return !entries.isEmpty();
        }
    }

    public static RemoteViews getMessageViews(final ForecastWidgetProvider provider) {
        return provider.buildMessageViews();
    }
}

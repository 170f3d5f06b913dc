package com.zalmetia.android.unwetter.common.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.zalmetia.android.unwetter.MainActivity;
import com.zalmetia.android.unwetter.common.control.access.WidgetFetchService;
import com.zalmetia.android.unwetter.common.control.access.WidgetService;
import com.zalmetia.android.unwetter.common.service.ForecastDataReceiver;
import com.zalmetia.unwetter.R;

import unnamed.SvgLoader;

/**
 * Home screen widget that shows favorites in a flipper backed by WidgetService. Its data is loaded
 * by WidgetFetchService, which answers with a "DATA_FETCHED" broadcast.
 */
public class ForecastFlipperWidgetProvider extends AppWidgetProvider {

    /************************************************************************************************************************************************
     * FIELDS
     ***********************************************************************************************************************************************/

    /** The simple name of the class. */
    private static final String className = ForecastFlipperWidgetProvider.class.getSimpleName();

    /** The widget views. */
    private RemoteViews cachedViews = null;

    /**
     * Builds all the view states.
     *
     * @param context
     *            the application context.
     * @return The views for all the states.
     */
    private static RemoteViews buildFlipperViews(final Context context) {
        // A new RemoteViews is built on each call. Callers reuse cachedViews only when onEnabled
        // ran on this same provider instance.
        final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_flipper);

        // Set the empty state to display when collection is empty
        views.setEmptyView(R.id.forecast_flipper, R.id.empty_view);

        // Initiate activity with intent, when the user clicks on an empty
        // collection
        final Intent intent = new Intent();
        // The click opens MainActivity. FLAG_ACTIVITY_NEW_TASK is needed because the launch comes
        // from outside an activity.
        intent.setClass(context, MainActivity.class);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT means all widgets share one PendingIntent, and
        // its extras are overwritten on each build.
        views.setOnClickPendingIntent(R.id.empty_view_text, PendingIntent.getActivity(context, 0, intent, flags));

        // Uses the bundled drawable until the sidebar SVG bitmap is available.
        if (SvgLoader.getSidebarBitmap() == null) {
            views.setImageViewResource(R.id.sidebar, R.drawable.ic_stumb);
        } else {
            views.setImageViewBitmap(R.id.sidebar, SvgLoader.getSidebarBitmap());
        }
        return views;
    }

    @Override
    public void onEnabled(final Context context) {
        super.onEnabled(context);
        cachedViews = buildFlipperViews(context);
    }

    /*
     * (non-Javadoc)
     * @see android.appwidget.AppWidgetProvider#onReceive(android.content.Context, android.content.Intent)
     */
    @Override
    public void onReceive(final Context context, final Intent intent) {
        super.onReceive(context, intent);
        // A missing widget id becomes 0.
        final int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
        // getAction() is not null-checked, so an intent without an action throws here.
        if (intent.getAction().equalsIgnoreCase("DATA_FETCHED")) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            // The widget used RemoteViewsFactory to manage the collection view
            // Create a intent that will connect to the RemoteViewsFactory
            final Intent serviceIntent = new Intent(context, WidgetService.class);
            serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // Embeds the intent's own URI as its data so that intents for different widget ids do
            // not compare equal. Without it, the system would reuse one adapter for all widgets.
            serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));
            final RemoteViews views = cachedViews == null ? buildFlipperViews(context) : cachedViews;
            views.setRemoteAdapter(R.id.forecast_flipper, serviceIntent);
            views.setTextViewText(R.id.empty_view_text, context.getResources().getText(R.string.no_favorites_available));
            // Create a template that sends the forecast data of a clicked item
            final Intent foregroundIntent = new Intent(context, ForecastDataReceiver.class);
            foregroundIntent.setAction("com.zalmetia.unwetter.SendForecastData");
            foregroundIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The widget id is the request code, so each widget keeps its own click template and
            // FLAG_UPDATE_CURRENT refreshes only that widget's one.
            final PendingIntent foregroundPendingIntent = PendingIntent.getBroadcast(context, appWidgetId, foregroundIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            views.setPendingIntentTemplate(R.id.forecast_flipper, foregroundPendingIntent);

            // Refresh the widget
            appWidgetManager.updateAppWidget(appWidgetId, views);
            // Makes the flipper query WidgetService again after the new adapter is set. Without
            // it, stale items stay on screen.
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.forecast_flipper);
        }
    }

    /*
     * (non-Javadoc)
     * @see
     * android.appwidget.AppWidgetProvider#onUpdate(android.content.Context, android.appwidget.AppWidgetManager, int[])
     */
    @Override
    public void onUpdate(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {
        // Loop through each widget and fill the views with data
        for (final int widgetId : appWidgetIds) {

            // Start intent service to fetch data for each widget
            Intent widgetFetchIntent = new Intent(context, WidgetFetchService.class);
            widgetFetchIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            // Each widget id starts the fetch service. WidgetFetchService keeps only one widgetId
            // field, so the last id started is the one its broadcast reports.
            context.startService(widgetFetchIntent);

            // Update the widget
            appWidgetManager.updateAppWidget(widgetId, cachedViews == null ? buildFlipperViews(context) : cachedViews);
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}

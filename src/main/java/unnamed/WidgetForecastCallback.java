package unnamed;

import com.android.volley.VolleyError;
import com.zalmetia.android.unwetter.common.appwidget.ForecastWidgetProvider;

/**
 * Shows the current weather of the reply on one single-location widget, or its message layout
 * when the request fails.
 */
public final class WidgetForecastCallback implements WeatherCallback {

    final ForecastWidgetProvider provider;
    final int appWidgetId;

    public WidgetForecastCallback(ForecastWidgetProvider provider, int appWidgetId) {
        this.provider = provider;
        this.appWidgetId = appWidgetId;
    }

    @Override
    public void onSuccess(Object reply) {
        // The reply must be a String; any other type fails the cast.
        ForecastWidgetProvider.getManager(provider).updateAppWidget(appWidgetId,
                ForecastWidgetProvider.buildViews(provider, WeatherParser.parseCurrentWeather((String) reply), appWidgetId));
    }

    @Override
    public void onError(VolleyError error) {
        // Every failure gets the same message layout; the error itself is not looked at.
        ForecastWidgetProvider.getManager(provider).updateAppWidget(appWidgetId, ForecastWidgetProvider.getMessageViews(provider));
    }
}

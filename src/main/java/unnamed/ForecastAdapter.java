/*
 * Binds the snapshots of a forecast reply to three row types: the current conditions in a
 * ForecastView, today's hourly entries as PrognosisView rows in a vertical LinearLayout, and each
 * later day in a ForecastNextDaysView. Icon and wind fields shared by the first and last type go
 * through bindConditions. The current row also wires its refresh control to the listener and, once
 * per snapshot object, reports the warnings that WarningService counts as current. date and
 * pageLabel are set from outside and read each time the current row is bound.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import com.google.common.base.Joiner;
import com.zalmetia.android.unwetter.common.model.WeatherWarning;
import com.zalmetia.android.unwetter.common.service.WarningService;
import com.zalmetia.android.unwetter.common.view.ui.ForecastNextDaysView;
import com.zalmetia.android.unwetter.common.view.ui.ForecastView;
import com.zalmetia.android.unwetter.common.view.ui.ForecastViewBase;
import com.zalmetia.android.unwetter.common.view.ui.PrognosisView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Shows the snapshots of one forecast reply in the order the parser returns them: the current
 * conditions, the hours of today, then one row per following day.
 */
public final class ForecastAdapter extends ArrayAdapter {

    /**
     * These constants double as view-type ids, so each must stay below the 3 that getViewTypeCount
     * returns.
     */
    private static final int CURRENT = 0;
    private static final int TODAY = 1;
    private static final int NEXT_DAY = 2;

    private final ForecastAdapterListener listener;

    /**
     * The snapshot whose warnings were reported last, so each reply reports them once however
     * often its row is drawn.
     */
    private Object reportedSnapshot;

    public Date date;
    public String pageLabel;

    public ForecastAdapter(Context context, List items, ForecastAdapterListener listener) {
        super(context, 0, items);
        this.listener = listener;
    }

    /**
     * Appends the degree sign and unit, e.g. 21 becomes "21°C".
     */
    private static String degrees(int temperature) {
        return temperature + "\u00b0C";
    }

    /**
     * Builds the icon path from the lowercased direction, e.g. a direction of NW gives
     * icons/wind/nw.svg.
     */
    private static String windIcon(Wind wind) {
        return Joiner.on("").join("icons/wind/", wind.getDirection().toLowerCase(), ".svg");
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    /**
     * Only today's snapshot holds hourly entries; the current conditions, when the reply has them,
     * come first.
     */
    @Override
    public int getItemViewType(int position) {
        if (((WeatherDataSnapshot) getItem(position)).todayForecasts != null) {
            return TODAY;
        }
        // Without an hourly list, only position 0 maps to CURRENT; every later position is
        // NEXT_DAY.
        return position == 0 ? CURRENT : NEXT_DAY;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final WeatherDataSnapshot item = (WeatherDataSnapshot) getItem(position);
        switch (getItemViewType(position)) {
            case CURRENT:
                // A recycled view here is already a ForecastView, because the list only hands back
                // a convertView of the same view type.
                return bindCurrent(item, convertView != null ? (ForecastView) convertView : createForecastView());
            case TODAY:
                // A null convertView is passed on; bindToday creates the layout itself.
                return bindToday(item, (LinearLayout) convertView);
            default:
                final ForecastNextDaysView view = convertView != null ? (ForecastNextDaysView) convertView
                        : new ForecastNextDaysView(getContext());
                bindConditions(item, view);
                view.setWeekDay(item.dayName);
                view.setMinTemperature(degrees(item.temperature.getMin()));
                view.setMaxTemperature(degrees(item.temperature.getMax()));
                return view;
        }
    }

    private ForecastView createForecastView() {
        final ForecastView view = new ForecastView(getContext());
        // The Callable returns null; its only work is passing the tap on to
        // listener.onRefreshRequested.
        view.setRefreshListener(new Callable() {
            @Override
            public Object call() {
                listener.onRefreshRequested();
                return null;
            }
        });
        return view;
    }

    private static void bindConditions(WeatherDataSnapshot item, ForecastViewBase view) {
        view.setWeatherCondition(item.icon.getDisplayName());
        view.setWeatherIcon(item.icon.getIconUrl(), false);
        view.setWindSpeedAndDirection(String.valueOf(item.wind.speed), item.wind.getDirection());
        view.setWindDirectionIcon(windIcon(item.wind), false);
    }

    private View bindCurrent(WeatherDataSnapshot item, ForecastView view) {
        bindConditions(item, view);
        view.setTemperature(degrees(item.temperature.getCurrent()));
        view.setFavoritesOrderStatus(pageLabel);
        view.setResponseTimestamp(DateUtils.format(date), false);
        // Compares by identity: redrawing the same snapshot reports nothing, while the snapshot
        // object of a new reply reports again even with equal contents.
        if (reportedSnapshot != item) {
            reportedSnapshot = item;
            final List<WeatherWarning> current = new ArrayList<WeatherWarning>();
            for (Object warning : item.warnings) {
                if (WarningService.isCurrentWarning((WeatherWarning) warning)) {
                    current.add((WeatherWarning) warning);
                }
            }
            // Reports even an empty list, so the listener also learns when no warning is current.
            listener.onWarningsLoaded(true, current);
        }
        return view;
    }

    private View bindToday(WeatherDataSnapshot item, LinearLayout view) {
        if (view == null) {
            view = new LinearLayout(getContext());
            view.setOrientation(LinearLayout.VERTICAL);
        }
        // A recycled layout still holds the previous hour rows, so they are cleared before the new
        // ones are added.
        view.removeAllViews();
        for (Object entry : item.todayForecasts) {
            final DayForecast hour = (DayForecast) entry;
            final PrognosisView row = new PrognosisView(getContext());
            row.setPrognosisTime(hour.dayTime);
            row.setWeatherIcon(hour.icon.getIconUrl(), false);
            row.setWeatherCondition(hour.icon.getDisplayName());
            row.setMinimalTemperature(degrees(hour.temperature.getMin()));
            row.setMaximalTemperature(degrees(hour.temperature.getMax()));
            // Joins speed and unit with a space, e.g. 15 becomes "15 km/h".
            row.setWindSpeed(Joiner.on(" ").join(hour.wind.speed, "km/h"));
            row.setWindDirection(hour.wind.getDirection());
            view.addView(row);
        }
        return view;
    }
}

/*
 * Shows one upcoming day's forecast. The base class inflates the layout and supplies the shared
 * weather views, and this class adds a week day and a minimum and maximum temperature. Attribute
 * values are read during the base constructor, before this class's view fields are assigned. So
 * they are held in plain fields first and written to the views once this constructor resumes.
 */
package com.zalmetia.android.unwetter.common.view.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zalmetia.unwetter.R;

import unnamed.Fonts;

public class ForecastNextDaysView extends ForecastViewBase {

    /**
     * These fields must stay without initializers. readAttributes fills them from inside the super
     * constructor, and an initializer would run afterwards and reset them to null.
     */
    private CharSequence maxTemperatureText;
    private CharSequence minTemperatureText;
    private CharSequence weekDayText;

    private final TextView maxTemperatureView;
    private final TextView minTemperatureView;
    private final TextView weekDayView;

    public ForecastNextDaysView(Context context) {
        this(context, null);
    }

    public ForecastNextDaysView(Context context, AttributeSet attrs) {
        super(R.layout.forecast_next_days_view, context, attrs);

        weekDayView = (TextView)findViewById(R.id.forecast_week_day);
        minTemperatureView = (TextView)findViewById(R.id.forecast_min_temperature);
        maxTemperatureView = (TextView)findViewById(R.id.forecast_max_temperature);

        Fonts.applyTypeface(Fonts.robotoCondensedBold, weekDayView);

        // A missing attribute leaves its field null, which shows as an empty text.
        weekDayView.setText(weekDayText != null ? weekDayText : "");
        minTemperatureView.setText(minTemperatureText != null ? minTemperatureText : "");
        maxTemperatureView.setText(maxTemperatureText != null ? maxTemperatureText : "");
    }

    /**
     * Runs from the base constructor while weekDayView and the two temperature views are still
     * null, so it may only fill fields and must not touch views.
     */
    @Override
    public final void readAttributes(Context context, AttributeSet attrs) {
        // Indexes follow the order of R.styleable.ForecastNextDaysView. No temperature index is
        // read here, so the base temperatureText stays null.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ForecastNextDaysView, 0, 0);

        try {
            iconDrawable = a.getDrawable(R.styleable.ForecastNextDaysView_weatherIcon);
            conditionText = a.getString(R.styleable.ForecastNextDaysView_condition);
            windSpeedText = a.getString(R.styleable.ForecastNextDaysView_windSpeed);
            windDirectionText = a.getString(R.styleable.ForecastNextDaysView_windDirection);
            weekDayText = a.getString(R.styleable.ForecastNextDaysView_weekDay);
            minTemperatureText = a.getString(R.styleable.ForecastNextDaysView_minTemperature);
            maxTemperatureText = a.getString(R.styleable.ForecastNextDaysView_maxTemperature);
        } finally {
            a.recycle();
        }
    }

    public void setMaxTemperature(String maxTemperature) {
        maxTemperatureView.setText(maxTemperature);
    }

    public void setMinTemperature(String minTemperature) {
        minTemperatureView.setText(minTemperature);
    }

    @Override
    public void setStateTextColor(boolean selected) {
        super.setStateTextColor(selected);

        // Selected rows use white throughout. Otherwise the day and maximum use the primary light
        // text color and the minimum uses the secondary one, after the base class has colored its
        // own views.
        weekDayView.setTextColor(selected ? getResources().getColor(R.color.white)
                : getResources().getColor(android.R.color.primary_text_light));

        minTemperatureView.setTextColor(selected ? getResources().getColor(R.color.white)
                : getResources().getColor(android.R.color.secondary_text_light));

        maxTemperatureView.setTextColor(selected ? getResources().getColor(R.color.white)
                : getResources().getColor(android.R.color.primary_text_light));
    }

    public void setWeekDay(String weekDay) {
        weekDayView.setText(weekDay);
    }
}

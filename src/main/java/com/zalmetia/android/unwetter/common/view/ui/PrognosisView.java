/*
 * Shows one prognosis entry: a time, a condition, minimum and maximum temperatures, wind speed,
 * wind direction and a weather icon. It is a standalone LinearLayout that does not share
 * ForecastViewBase. Unlike the forecast views, it reads its XML attributes first and inflates
 * prognosis_view afterwards, all in one constructor, so no overridable method runs before its
 * fields are set. The setters then replace texts directly, the weather icon can be loaded from a
 * URL, and setStateTextColor switches every text between white and the light theme colors.
 */
package com.zalmetia.android.unwetter.common.view.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.common.base.Joiner;
import com.zalmetia.unwetter.R;

import unnamed.Fonts;
import unnamed.SvgImageLoader;

public class PrognosisView extends LinearLayout {

    private final SvgImageLoader iconLoader;

    private final TextView prognosisTimeView;
    private final TextView conditionView;
    private final TextView maxTemperatureView;
    private final TextView minTemperatureView;
    private final TextView windSpeedView;
    private final TextView windDirectionView;

    private final ImageView weatherIconView;

    /**
     * These hold the attribute values only until the constructor has written them into the views;
     * the setters below bypass them.
     */
    private CharSequence conditionText;
    private CharSequence maxTemperatureText;
    private CharSequence minTemperatureText;
    private CharSequence windSpeedText;
    private CharSequence windDirectionText;
    private CharSequence prognosisTimeText;

    private Drawable iconDrawable;
    private Drawable windDirectionDrawable;

    public PrognosisView(Context context) {
        this(context, null);
    }

    public PrognosisView(Context context, AttributeSet attrs) {
        super(context, attrs);

        iconLoader = new SvgImageLoader();

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Attributes that a layout leaves out read as null here and fall back to the defaults set
        // further down.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PrognosisView, 0, 0);

        try {
            // Indexes follow the order of R.styleable.PrognosisView.
            prognosisTimeText = a.getString(R.styleable.PrognosisView_prognosisTime);
            iconDrawable = a.getDrawable(R.styleable.PrognosisView_weatherIcon);
            conditionText = a.getString(R.styleable.PrognosisView_condition);
            maxTemperatureText = a.getString(R.styleable.PrognosisView_maxTemperature);
            minTemperatureText = a.getString(R.styleable.PrognosisView_minTemperature);
            windSpeedText = a.getString(R.styleable.PrognosisView_windSpeed);
            windDirectionText = a.getString(R.styleable.PrognosisView_windDirection);
            windDirectionDrawable = a.getDrawable(R.styleable.PrognosisView_windDirectionIcon);
        } finally {
            // recycle sits in finally so the array is returned even when a getter throws.
            a.recycle();
        }

        // Inflation comes after the attributes are read, and the fields are applied to the views
        // only once those views exist below.
        inflater.inflate(R.layout.prognosis_view, this, true);

        prognosisTimeView = (TextView)findViewById(R.id.forecast_prognosis_time);
        conditionView = (TextView)findViewById(R.id.forecast_condition);
        maxTemperatureView = (TextView)findViewById(R.id.forecast_max_temperature);
        minTemperatureView = (TextView)findViewById(R.id.forecast_min_temperature);
        windSpeedView = (TextView)findViewById(R.id.forecast_wind_spped);
        windDirectionView = (TextView)findViewById(R.id.forecast_wind_direction);
        weatherIconView = (ImageView)findViewById(R.id.forecast_icon);

        Fonts.applyTypeface(Fonts.robotoCondensedBold, prognosisTimeView);
        Fonts.applyTypeface(Fonts.robotoMedium, conditionView);
        Fonts.applyTypeface(Fonts.robotoRegular, maxTemperatureView, minTemperatureView, windSpeedView, windDirectionView);

        if (iconDrawable != null) {
            weatherIconView.setImageDrawable(iconDrawable);
        }

        if (windDirectionDrawable != null) {
            // A drawable from the attributes has no bounds yet, so it is set with its intrinsic
            // ones. The text is centered only when an icon is given.
            windDirectionView.setCompoundDrawablesWithIntrinsicBounds(windDirectionDrawable, null, null, null);
            windDirectionView.setGravity(Gravity.CENTER);
        }

        prognosisTimeView.setText(prognosisTimeText != null ? prognosisTimeText : "");
        // The condition falls back to "-" and the other texts to an empty string, so a missing
        // condition still shows a placeholder.
        conditionView.setText(conditionText != null ? conditionText : "-");
        // A TextView scrolls marquee text only while it is selected, so the condition is marked
        // selected once here.
        conditionView.setSelected(true);
        maxTemperatureView.setText(maxTemperatureText != null ? maxTemperatureText : "");
        minTemperatureView.setText(minTemperatureText != null ? minTemperatureText : "");
        // The unit is always appended: "15" gives "15 km/h". A missing speed gives " km/h" with a
        // leading space, because useForNull turns null into an empty part that the separator still
        // follows.
        windSpeedView.setText(Joiner.on(" ").useForNull("").join(windSpeedText, "km/h"));
        windDirectionView.setText(windDirectionText != null ? windDirectionText : "");
    }

    /**
     * Each setter writes only its view and leaves the matching attribute field untouched.
     */
    public void setMaximalTemperature(String maximalTemperature) {
        maxTemperatureView.setText(maximalTemperature);
    }

    public void setMinimalTemperature(String minimalTemperature) {
        minTemperatureView.setText(minimalTemperature);
    }

    public void setPrognosisTime(String prognosisTime) {
        prognosisTimeView.setText(prognosisTime);
    }

    /**
     * A selected entry turns every text white. Otherwise the time, condition and maximum use the
     * primary light color, and the minimum and both wind texts use the secondary one. Nothing here
     * stores the selection state.
     */
    public void setStateTextColor(boolean selected) {
        prognosisTimeView.setTextColor(selected ? getResources().getColor(R.color.white)
                : getResources().getColor(android.R.color.primary_text_light));

        conditionView.setTextColor(selected ? getResources().getColor(R.color.white)
                : getResources().getColor(android.R.color.primary_text_light));

        maxTemperatureView.setTextColor(selected ? getResources().getColor(R.color.white)
                : getResources().getColor(android.R.color.primary_text_light));

        minTemperatureView.setTextColor(selected ? getResources().getColor(R.color.white)
                : getResources().getColor(android.R.color.secondary_text_light));

        windSpeedView.setTextColor(selected ? getResources().getColor(R.color.white)
                : getResources().getColor(android.R.color.secondary_text_light));

        windDirectionView.setTextColor(selected ? getResources().getColor(R.color.white)
                : getResources().getColor(android.R.color.secondary_text_light));
    }

    public void setWeatherCondition(String weatherCondition) {
        conditionView.setText(weatherCondition);
    }

    /**
     * Loads the icon into weatherIconView through this view's own SvgImageLoader and passes the
     * online flag on unchanged.
     */
    public void setWeatherIcon(String url, boolean online) {
        iconLoader.displayImage(url, weatherIconView, online);
    }

    /**
     * Writes only the text; the drawable beside it is changed through setWindDirectionDrawable.
     */
    public void setWindDirection(String windDirection) {
        windDirectionView.setText(windDirection);
    }

    public void setWindDirectionDrawable(Drawable drawable) {
        // Null removes the left drawable. A non-null drawable needs its bounds set by the caller.
        windDirectionView.setCompoundDrawables(drawable, null, null, null);
    }

    public void setWindSpeed(String windSpeed) {
        windSpeedView.setText(windSpeed);
    }
}

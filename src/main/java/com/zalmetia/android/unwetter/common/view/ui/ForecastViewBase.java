/*
 * Base for the forecast rows. The constructor inflates the given layout into this LinearLayout,
 * looks up the shared views, calls the subclass's readAttributes and then writes the read values
 * into those views. A view the layout lacks comes back null and is skipped in the constructor and
 * in setStateTextColor, but the plain setters do not check for null. Icons given by URL are loaded
 * through one SvgImageLoader per view.
 */
package com.zalmetia.android.unwetter.common.view.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.common.base.Joiner;
import com.zalmetia.unwetter.R;

import unnamed.Fonts;
import unnamed.SvgImageLoader;

public abstract class ForecastViewBase extends LinearLayout {

    private final SvgImageLoader iconLoader;

    protected final TextView temperatureView;
    protected final TextView conditionView;
    protected final TextView windView;

    protected final ImageView weatherIconView;
    protected final ImageView windDirectionIcon;

    CharSequence temperatureText;
    CharSequence conditionText;
    CharSequence windSpeedText;
    CharSequence windDirectionText;

    Drawable iconDrawable;

    /**
     * Always uses forecast_view as the layout; subclasses pick their own layout through the
     * three-argument form.
     */
    public ForecastViewBase(Context context, AttributeSet attrs) {
        this(R.layout.forecast_view, context, attrs);
    }

    public ForecastViewBase(int layoutId, Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(layoutId, this, true);

        iconLoader = new SvgImageLoader();

        windDirectionIcon = (ImageView)findViewById(R.id.forecast_wind_icon);
        temperatureView = (TextView)findViewById(R.id.forecast_temperature);
        conditionView = (TextView)findViewById(R.id.forecast_condition);
        weatherIconView = (ImageView)findViewById(R.id.forecast_icon);
        windView = (TextView)findViewById(R.id.forecast_wind);

        // Called after the base views are found but before any subclass constructor body runs. An
        // override can see the base views but none of its own class's final fields.
        readAttributes(context, attrs);

        if (iconDrawable != null) {
            weatherIconView.setImageDrawable(iconDrawable);
        }

        if (temperatureView != null) {
            temperatureView.setText(temperatureText != null ? temperatureText : "");
            Fonts.applyTypeface(Fonts.robotoCondensedBold, temperatureView);
        }

        if (conditionView != null) {
            conditionView.setText(conditionText != null ? conditionText : "");
            conditionView.setSelected(true);
        }

        if (windView != null) {
            // skipNulls drops a missing part: speed "12" with no direction gives "12", and both
            // missing give an empty text.
            windView.setText(Joiner.on(" ").skipNulls().join(windSpeedText, windDirectionText));
            windView.setSelected(true);
            Fonts.applyTypeface(Fonts.robotoMedium, conditionView, windView);
        }
    }

    public abstract void readAttributes(Context context, AttributeSet attrs);

    /**
     * A selected row uses white. Otherwise the temperature uses the primary light color, and the
     * condition and wind use the secondary light color.
     */
    public void setStateTextColor(boolean selected) {
        if (temperatureView != null) {
            temperatureView.setTextColor(selected ? getResources().getColor(R.color.white)
                            : getResources().getColor(android.R.color.primary_text_light));
        }

        if (conditionView != null) {
            conditionView.setTextColor(selected ? getResources().getColor(R.color.white)
                            : getResources().getColor(android.R.color.secondary_text_light));
        }

        if (windView != null) {
            windView.setTextColor(selected ? getResources().getColor(R.color.white)
                            : getResources().getColor(android.R.color.secondary_text_light));
        }
    }

    public void setTemperature(String temperature) {
        temperatureView.setText(temperature);
    }

    public void setWeatherCondition(String condition) {
        conditionView.setText(condition);
    }

    public void setWeatherIcon(String url, boolean online) {
        iconLoader.displayImage(url, weatherIconView, online);
    }

    public void setWindDirectionIcon(String url, boolean online) {
        iconLoader.displayImage(url, windDirectionIcon, online);
    }

    public void setWindSpeedAndDirection(String speed, String direction) {
        // Unlike the constructor, this includes the unit and turns missing parts into "-": a null
        // speed and direction "NW" give "- km/h NW".
        windView.setText(Joiner.on(" ").useForNull("-").join(speed, "km/h", direction));
    }
}

/*
 * Shows the current forecast with an order status and a refresh timestamp added to the base
 * class's temperature, condition, wind and icon views. The layout is inflated and the attributes
 * are read inside the base constructor. The constructor here then fills the two extra views and
 * the wind icon, which the base class does not set. setRefreshListener puts a click listener on
 * the timestamp that receives this view and the caller's callback.
 */
package com.zalmetia.android.unwetter.common.view.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zalmetia.unwetter.R;

import java.util.concurrent.Callable;

import unnamed.RefreshClickListener;

public class ForecastView extends ForecastViewBase {

    protected final TextView orderStatusView;
    protected final TextView timestampView;

    /**
     * Filled by readAttributes during the base constructor. They have no initializer, so those
     * values survive until the constructor below reads them.
     */
    private CharSequence orderStatusText;
    private CharSequence timestampText;
    private Drawable windIcon;

    public ForecastView(Context context) {
        this(context, null);
    }

    public ForecastView(Context context, AttributeSet attrs) {
        super(R.layout.forecast_view, context, attrs);

        orderStatusView = (TextView)findViewById(R.id.order_status);

        // A missing order status or timestamp shows "-" rather than an empty text.
        orderStatusView.setText(orderStatusText != null ? orderStatusText : "-");

        timestampView = (TextView)findViewById(R.id.refresh_timestamp);

        if (timestampText != null) {
            timestampView.setText(timestampText);
        } else {
            timestampView.setText("-");
        }

        // windDirectionIcon was already found by the base class, so only the drawable from the
        // attributes is applied here. Without one, whatever the layout sets is kept.
        if (windIcon != null) {
            windDirectionIcon.setImageDrawable(windIcon);
        }
    }

    @Override
    public final void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ForecastView, 0, 0);

        try {
            iconDrawable = a.getDrawable(R.styleable.ForecastView_weatherIcon);
            temperatureText = a.getString(R.styleable.ForecastView_temperature);
            conditionText = a.getString(R.styleable.ForecastView_condition);
            windSpeedText = a.getString(R.styleable.ForecastView_windSpeed);
            windDirectionText = a.getString(R.styleable.ForecastView_windDirection);
            windIcon = a.getDrawable(R.styleable.ForecastView_windDirectionIcon);
            timestampText = a.getString(R.styleable.ForecastView_responseTimestamp);
            orderStatusText = a.getString(R.styleable.ForecastView_orderStatus);
        } finally {
            a.recycle();
        }
    }

    /**
     * Any value starting with "0", such as "0" or "05", hides the status. Others, such as "3",
     * show it and make it visible again. Null only writes "-" and leaves the visibility as it was.
     */
    public void setFavoritesOrderStatus(String orderStatusStr) {
        if (orderStatusStr != null) {
            if (orderStatusStr.startsWith("0")) {
                orderStatusView.setVisibility(GONE);
            } else {
                orderStatusView.setVisibility(VISIBLE);
                orderStatusView.setText(orderStatusStr);
            }
        } else {
            orderStatusView.setText("-");
        }
    }

    public void setRefreshListener(Callable callback) {
        timestampView.setOnClickListener(new RefreshClickListener(this, callback));
    }

    public void setResponseTimestamp(String timestamp, boolean selected) {
        timestampView.setText(timestamp);
        // Unselected rows get ic_action_update and selected rows get ic_action_update_dark.
        timestampView.setCompoundDrawablesWithIntrinsicBounds(!selected
                        ? getResources().getDrawable(R.drawable.ic_action_update)
                        : getResources().getDrawable(R.drawable.ic_action_update_dark), null,
                        null, null);
    }

    @Override
    public void setStateTextColor(boolean selected) {
        super.setStateTextColor(selected);

        timestampView.setTextColor(selected ? getResources().getColor(R.color.white)
                : getResources().getColor(android.R.color.primary_text_light));

        orderStatusView.setTextColor(selected ? getResources().getColor(R.color.white)
                : getResources().getColor(android.R.color.primary_text_light));
    }
}

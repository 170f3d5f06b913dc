package unnamed;

import com.zalmetia.android.unwetter.common.activities.WeatherAnimationsDetailActivity;

/**
 * Image cache of the legend loader, kept in the screen's result holder as the overlay's is.
 */
public final class LegendImageListener extends OverlayImageListener {

    public LegendImageListener(WeatherAnimationsDetailActivity activity, ResultHolder cache) {
        super(activity, cache);
    }
}

package unnamed;

import com.zalmetia.android.unwetter.common.activities.WeatherAnimationsDetailActivity;

/**
 * Image cache of the legend loader, kept in a BitmapLruCache as the overlay's is.
 */
public final class LegendImageCache extends OverlayImageCache {

    /**
     * Behaves exactly like OverlayImageCache; bitmaps are read from and written to the given
     * BitmapLruCache.
     */
    public LegendImageCache(WeatherAnimationsDetailActivity activity, BitmapLruCache cache) {
        super(activity, cache);
    }
}

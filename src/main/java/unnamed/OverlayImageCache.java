/*
 * Serves as the image cache of a Volley ImageLoader by passing every lookup and store, keyed by
 * URL, straight to the BitmapLruCache given at construction.
 */
package unnamed;

import android.graphics.Bitmap;

import com.android.volley.toolbox.ImageLoader;
import com.zalmetia.android.unwetter.common.activities.WeatherAnimationsDetailActivity;

/**
 * Image cache of the overlay loader, kept in a BitmapLruCache.
 */
public class OverlayImageCache implements ImageLoader.ImageCache {

    final WeatherAnimationsDetailActivity activity;
    final BitmapLruCache cache;

    public OverlayImageCache(WeatherAnimationsDetailActivity activity, BitmapLruCache cache) {
        this.activity = activity;
        this.cache = cache;
    }

    @Override
    public Bitmap getBitmap(String url) {
        // A null here makes the ImageLoader fetch the image over the network.
        return cache.getBitmap(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        cache.putBitmap(url, bitmap);
    }
}

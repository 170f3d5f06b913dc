package unnamed;

import android.graphics.Bitmap;

import com.android.volley.toolbox.ImageLoader;
import com.zalmetia.android.unwetter.common.activities.WeatherAnimationsDetailActivity;

/**
 * Image cache of the overlay loader, kept in the screen's result holder.
 */
public class OverlayImageListener implements ImageLoader.ImageCache {

    final WeatherAnimationsDetailActivity activity;
    final ResultHolder cache;

    public OverlayImageListener(WeatherAnimationsDetailActivity activity, ResultHolder cache) {
        this.activity = activity;
        this.cache = cache;
    }

    @Override
    public Bitmap getBitmap(String url) {
        return cache.getBitmap(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        cache.putBitmap(url, bitmap);
    }
}

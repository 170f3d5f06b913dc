/*
 * Backs Volley's ImageLoader with an in-memory LRU of bitmaps keyed by URL. Cost is counted in
 * kilobytes against a limit of one eighth of the heap.
 */
package unnamed;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

public final class BitmapLruCache extends LruCache implements ImageLoader.ImageCache {
    public BitmapLruCache() {
        // Max heap in KB divided by 8; e.g. a 64 MB heap gives 65536 / 8 = 8192 KB.
        this((int)(Runtime.getRuntime().maxMemory() / 1024) / 8);
    }

    private BitmapLruCache(int maxSize) {
        super(maxSize);
    }

    public final Bitmap getBitmap(String url) {
        return (Bitmap)super.get(url);
    }

    public final void putBitmap(String url, Bitmap bitmap) {
        super.put(url, bitmap);
    }

    protected final int sizeOf(Object obj, Object obj2) {
        // Charges each entry its pixel rows times row bytes in KB, the same unit as the limit.
        return ((Bitmap)obj2).getHeight() * ((Bitmap)obj2).getRowBytes() / 1024;
    }
}

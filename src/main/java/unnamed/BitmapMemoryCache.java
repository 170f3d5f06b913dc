/*
 * Keeps one process-wide, access-ordered map of decoded bitmaps by name, and evicts the least
 * recently used ones once their summed pixel bytes exceed a byte limit. getInstance creates the
 * single cache lazily with a quarter of the heap limit. put keeps currentSize in step with the
 * map: it adds the new bitmap's bytes, subtracts any replaced one, then drops entries from the
 * oldest access on until the total fits. get, put and clear are synchronized on the instance, and
 * the map is also wrapped as synchronized.
 */
package unnamed;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public final class BitmapMemoryCache {
    private static BitmapMemoryCache instance;
    /**
     * Fallback limit in bytes, used when the requested size is zero or negative.
     */
    private static long defaultSize = 1000000;
    private final Map entries;
    /**
     * Running sum of sizeOf over all stored bitmaps, in bytes.
     */
    private long currentSize;
    private long maxSize;

    private BitmapMemoryCache() {
        this(Runtime.getRuntime().maxMemory() / 4);
    }

    private BitmapMemoryCache(long defSize) {
        // The third argument true orders iteration from least to most recently accessed, which the
        // eviction loop in put depends on.
        this.entries = Collections.synchronizedMap(new LinkedHashMap(10, 1.5f, true));
        this.currentSize = 0;
        this.maxSize = defaultSize;
        // A request above the heap limit is capped at 80% of it; e.g. a 256 MB limit gives about
        // 204.8 MB.
        if(defSize > Runtime.getRuntime().maxMemory()) {
            this.maxSize = (long)((double)Runtime.getRuntime().maxMemory() * 0.8);
        } else if(defSize <= 0) {
            this.maxSize = defaultSize;
        } else {
            this.maxSize = defSize;
        }

    }

    /**
     * Byte size of a bitmap's pixel rows; null counts as 0, so null values can be stored and
     * evicted without skewing currentSize.
     */
    private static long sizeOf(Bitmap tempBmp) {
        long fileSize;
        if(tempBmp == null) {
            fileSize = 0;
        } else {
            fileSize = (long)(tempBmp.getRowBytes() * tempBmp.getHeight());
        }
        return fileSize;
    }

    public static synchronized BitmapMemoryCache getInstance() {
        if(BitmapMemoryCache.instance == null) {
            BitmapMemoryCache.instance = new BitmapMemoryCache();
        }
        return BitmapMemoryCache.instance;
    }

    public synchronized void clear() {
        try {
            this.entries.clear();
        }
        catch(NullPointerException nullEx) {
            nullEx.printStackTrace();
            return;
        }
        this.currentSize = 0;
    }

    public synchronized Bitmap get(String key) {
        try {
            // A missing key yields null. A hit on the access-ordered map also marks the entry as
            // recently used, which moves it away from eviction.
            return !this.entries.containsKey(key) ? null : (Bitmap)this.entries.get(key);
        }
        catch(NullPointerException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public synchronized void put(String name, Bitmap bitmap) {
        try {
            if(this.entries.containsKey(name)) {
                // The replaced bitmap is subtracted first, so putting the same name again is not
                // counted twice.
                this.currentSize -= BitmapMemoryCache.sizeOf((Bitmap)this.entries.get(name));
            }
            this.entries.put(name, bitmap);
            this.currentSize += BitmapMemoryCache.sizeOf(bitmap);
            Iterator iter;
            if(this.currentSize > this.maxSize) {
                // the map is access-ordered, so the least recently used entries are evicted first
                iter = this.entries.entrySet().iterator();
                // Removes entries oldest first until the total fits or the map is empty. If the
                // new bitmap alone exceeds maxSize, it is evicted too, since it is the last entry
                // left.
                do {
                    if(!iter.hasNext()) {
                        return;
                    }
                    this.currentSize -= BitmapMemoryCache.sizeOf((Bitmap)((Map.Entry)iter.next()).getValue());
                    iter.remove();
                } while(this.currentSize > this.maxSize);
            }
        }
        catch(Throwable ex) {
            ex.printStackTrace();
        }
    }
}

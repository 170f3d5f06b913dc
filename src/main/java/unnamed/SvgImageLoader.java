/*
 * Shows SVG assets as bitmaps in image views. displayImage records which file each view should
 * show and serves a hit from the shared BitmapMemoryCache at once. On a miss it sets the
 * placeholder and queues a LoadImageTask on a five-thread pool; that task decodes via SvgLoader,
 * caches the result and posts a DisplayBitmapTask to the handler. The view-to-name map lets both
 * tasks drop work for views that have since been given another file.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import com.zalmetia.unwetter.R;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class SvgImageLoader {
    final BitmapMemoryCache memoryCache;

    final int placeholderRes;

    final Handler handler;
    private final ExecutorService executor;
    private final Map imageViews;

    public SvgImageLoader() {
        this.placeholderRes = R.drawable.ic_stumb;
        // The no-argument Handler binds to the constructing thread's Looper, so display tasks run
        // on that thread, and that thread needs a Looper.
        this.handler = new Handler();
        this.memoryCache = BitmapMemoryCache.getInstance();
        this.executor = Executors.newFixedThreadPool(5);
        // Weak keys let discarded views be collected; the synchronized wrapper lets pool threads
        // and the handler thread read it while displayImage writes.
        this.imageViews = Collections.synchronizedMap(new WeakHashMap());
    }

    final Bitmap decodeBitmap(String fileName, boolean flag) {
        Bitmap bmp;
        try {
            bmp = SvgLoader.loadSvgBitmap(fileName, flag);
        } catch (OutOfMemoryError oomError) {
            // free the cached bitmaps when decoding runs out of memory
            this.memoryCache.clear();
            bmp = null;
        }
        return bmp;
    }

    public final void displayImage(String fileName, ImageView imageView, boolean flag) {
        // Recorded before the cache lookup, so a task still queued for an older file sees the
        // mismatch and does nothing.
        this.imageViews.put(imageView, fileName);
        ImageCacheKey request = new ImageCacheKey(fileName, flag, imageView);
        Bitmap bitmap = this.memoryCache.get(request.toKey());
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            this.executor.submit(new LoadImageTask(this, request));
            imageView.setImageResource(this.placeholderRes);
        }
    }

    // true when the view has meanwhile been bound to another image
    final boolean isImageViewReused(ImageCacheKey request) {
        String fileName = (String)this.imageViews.get(request.imageView);
        // A missing entry also counts as reused, so work for an unknown or collected view is
        // dropped.
        return fileName == null || !fileName.equals(request.name);
    }
}

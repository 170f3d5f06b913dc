/*
 * Background job queued by SvgImageLoader. Unless the view has been rebound, it decodes the SVG
 * and caches the result, even null, under the request key. It then posts a DisplayBitmapTask to
 * the loader's handler so the view is updated on that handler's thread.
 */
package unnamed;

import android.graphics.Bitmap;

final class LoadImageTask implements Runnable {

    ImageCacheKey request;
    final SvgImageLoader loader;

    LoadImageTask(SvgImageLoader loader, ImageCacheKey request) {
        this.loader = loader;
        this.request = request;
    }

    public final void run() {
        if (!loader.isImageViewReused(request)) {
            Bitmap bitmap = loader.decodeBitmap(request.name, request.cached);
            loader.memoryCache.put(request.toKey(), bitmap);
            DisplayBitmapTask displayTask = new DisplayBitmapTask(loader, bitmap, request);
            loader.handler.post(displayTask);
        }
    }
}

package unnamed;

import android.graphics.Bitmap;

final class LoadImageTask implements Runnable {

    ImageCacheKey request;
    final ImageLoader2 loader;

    LoadImageTask(ImageLoader2 loader2, ImageCacheKey oldReq) {
        this.loader = loader2;
        this.request = oldReq;
    }

    /**
     * Runs on a pool thread and skips decoding when the view was rebound meanwhile. The result is
     * cached even if the view is rebound before display.
     */
    public final void run() {
        if (!loader.isImageViewReused(request)) {
            Bitmap bitmap = loader.decodeBitmap(request.name, request.cached);
            loader.memoryCache.put(request.toKey(), bitmap);
            DisplayBitmapTask displayTask = new DisplayBitmapTask(loader, bitmap, request);
            loader.handler.post(displayTask);
        }
    }
}

package unnamed;

import android.graphics.Bitmap;

/**
 * Posted to the loader's handler. It touches the view only if the view still wants this file, and
 * a null bitmap restores the placeholder.
 */
final class DisplayBitmapTask implements Runnable {
    Bitmap bitmap;
    final ImageLoader2 loader;
    ImageCacheKey request;

    public DisplayBitmapTask(ImageLoader2 loader2, Bitmap bitmap, ImageCacheKey cacheReq) {
        this.loader = loader2;
        this.bitmap = bitmap;
        this.request = cacheReq;
    }

    public final void run() {
        if (!this.loader.isImageViewReused(this.request) && this.request.imageView != null) {
            if (this.bitmap != null) {
                this.request.imageView.setImageBitmap(this.bitmap);
            } else {
                this.request.imageView.setImageResource(this.loader.placeholderRes);
            }
        }
    }
}

/*
 * Runnable posted to the loader's handler. It puts a loaded bitmap into the requested ImageView,
 * or the placeholder when loading gave none.
 */
package unnamed;

import android.graphics.Bitmap;

final class DisplayBitmapTask implements Runnable {
    Bitmap bitmap;
    final SvgImageLoader loader;
    ImageCacheKey request;

    public DisplayBitmapTask(SvgImageLoader loader, Bitmap bitmap, ImageCacheKey request) {
        this.loader = loader;
        this.bitmap = bitmap;
        this.request = request;
    }

    public final void run() {
        // Skips the update when the view has since been bound to another file name, so a late
        // result cannot overwrite a newer image.
        if (!this.loader.isImageViewReused(this.request) && this.request.imageView != null) {
            if (this.bitmap != null) {
                this.request.imageView.setImageBitmap(this.bitmap);
            } else {
                this.request.imageView.setImageResource(this.loader.placeholderRes);
            }
        }
    }
}

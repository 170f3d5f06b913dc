/*
 * Pairs an image name and a cached flag with the target view.
 */
package unnamed;

import android.widget.ImageView;

public final class ImageCacheKey {

	public final ImageView imageView;
	public final String name;
	public final boolean cached;

	public ImageCacheKey(String name, boolean cached, ImageView imageView) {
		this.name = name;
		this.imageView = imageView;
		this.cached = cached;
	}

	/**
	 * Joins name and flag, so "rain" with true gives "rain_true".
	 */
	public String toKey() {
		return this.name + "_" + this.cached;
	}

}

package unnamed;

import com.google.common.base.Preconditions;

import android.graphics.drawable.Drawable;

/**
 * Name and key are checked to be non-null before being stored.
 */
public final class NamedDrawable {

	public String name;
	public String key;
	public Drawable icon;

	public NamedDrawable(String name, Drawable icon, String key) {
		this.name = Preconditions.checkNotNull(name);
		this.icon = icon;
		this.key = Preconditions.checkNotNull(key);
	}
}

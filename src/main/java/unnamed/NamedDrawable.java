package unnamed;

import android.graphics.drawable.Drawable;

/**
 * Name and key are passed through bas.a before being stored.
 */
public final class NamedDrawable {

	public String name;
	public String key;
	public Drawable icon;

	public NamedDrawable(String name, Drawable icon, String key) {
		this.name = bas.a(name);
		this.icon = icon;
		this.key = bas.a(key);
	}
}

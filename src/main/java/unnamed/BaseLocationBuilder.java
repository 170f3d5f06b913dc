package unnamed;

import com.zalmetia.android.unwetter.common.model.Favorite;
import com.zalmetia.android.unwetter.common.model.Location;

/**
 * Adds a radius and a sort order; the result of the build is always a Favorite.
 */
public abstract class BaseLocationBuilder extends LocationBuilder {

	public int radius;
	public int sortOrder;

	protected BaseLocationBuilder(String id, String title, double latitude, double longitude) {
		super(id, title, latitude, longitude);
	}

	/**
	 * Lets the setters return the concrete subclass without casts.
	 */
	protected abstract BaseLocationBuilder baseSelf();

	public Favorite toFavorite() {
		return new Favorite(this);
	}

	@Override
	protected LocationBuilder self() {
		return baseSelf();
	}

	@Override
	public Location toLocation() {
		return toFavorite();
	}

	public final BaseLocationBuilder setRadius(int radius) {
		this.radius = radius;
		return baseSelf();
	}

	public final BaseLocationBuilder setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
		return baseSelf();
	}

}

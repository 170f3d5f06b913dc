package unnamed;

import com.zalmetia.android.unwetter.common.model.Favorite;
import com.zalmetia.android.unwetter.common.model.Location;

/**
 * Adds the favorite's id and list position; the result of the build is always a Favorite.
 */
public abstract class BaseLocationBuilder extends LocationBuilder {

	public int favoriteId;
	public int position;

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

	public final BaseLocationBuilder setId(int favoriteId) {
		this.favoriteId = favoriteId;
		return baseSelf();
	}

	public final BaseLocationBuilder setPosition(int position) {
		this.position = position;
		return baseSelf();
	}

	/**
	 * The country is the location's title, shown as its street.
	 */
	public final BaseLocationBuilder setCountry(String country) {
		this.title = country;
		return baseSelf();
	}

	/**
	 * The postal code is the location's description, kept as its region id.
	 */
	public final BaseLocationBuilder setPostalCode(String postalCode) {
		this.description = postalCode;
		return baseSelf();
	}

}

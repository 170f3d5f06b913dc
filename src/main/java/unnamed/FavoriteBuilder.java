/*
 * Concrete favorite builder: both self hooks return this object, so chained setters keep changing
 * the same builder, and both toFavorite and toLocation produce a Favorite built from it.
 */
package unnamed;

import com.zalmetia.android.unwetter.common.model.Favorite;
import com.zalmetia.android.unwetter.common.model.Location;

public final class FavoriteBuilder extends BaseLocationBuilder {

	public FavoriteBuilder(String id, String title, double latitude, double longitude) {
		super(id, title, latitude, longitude);
	}

	@Override
	public Favorite toFavorite() {
		return new Favorite(this);
	}

	@Override
	protected BaseLocationBuilder baseSelf() {
		return this;
	}

	@Override
	protected LocationBuilder self() {
		return this;
	}

	@Override
	public Location toLocation() {
		return toFavorite();
	}

}

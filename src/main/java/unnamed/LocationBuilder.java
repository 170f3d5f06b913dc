/*
 * Collects the fields of a location step by step and turns them into a Location model. The id and
 * coordinates are fixed at construction, while each setter changes one mutable field and returns
 * self(), so calls can be chained. toLocation hands the whole builder to the Location constructor,
 * which reads these public fields.
 */
package unnamed;

import com.zalmetia.android.unwetter.common.model.Location;

public abstract class LocationBuilder {

	public final String id;
	public final double latitude;
	public final double longitude;
	public boolean flagged;
	public int state;
	public long timestamp;
	public String title;
	public String description;
	public String street;

	protected LocationBuilder(String id, String title, double latitude, double longitude) {
		this.id = id;
		this.title = title;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	/**
	 * No setter here can give state any value other than 1.
	 */
	public final LocationBuilder markStateOne() {
		this.state = 1;
		return this.self();
	}

	public final LocationBuilder markFlagged() {
		this.flagged = true;
		return this.self();
	}

	public final LocationBuilder setTimestamp(long timestamp) {
		this.timestamp = timestamp;
		return this.self();
	}

	public final LocationBuilder setTitle(String title) {
		this.title = title;
		return this.self();
	}

	public final LocationBuilder setDescription(String description) {
		this.description = description;
		return this.self();
	}

	public Location toLocation() {
		return new Location(this);
	}

	protected abstract LocationBuilder self();

}

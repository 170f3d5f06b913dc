/*
 * Plain builder that returns itself for chaining and, through the inherited toLocation, builds a
 * basic Location.
 */
package unnamed;

public final class SimpleLocationBuilder extends LocationBuilder {

	public SimpleLocationBuilder(String id, String title, double latitude, double longitude) {
		super(id, title, latitude, longitude);
	}

	@Override
	protected LocationBuilder self() {
		return this;
	}

}

/*
 * Ignores both events, which LocationTracker relies on when it is given no listener or a null one.
 */
package unnamed;

import android.location.Location;

public final class NoOpLocationListener implements LocationUpdateListener {

	@Override
	public void onLocationConnected() {
		// do nothing
	}

	@Override
	public void onLocationChanged(Location location) {
		// do nothing
	}

}

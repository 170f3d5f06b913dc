/*
 * Receives a tracker's connection event and each new device location.
 */
package unnamed;

import android.location.Location;

public interface LocationUpdateListener {
	void onLocationConnected();
	void onLocationChanged(Location location);
}

/*
 * Wraps a Google Play services client and the fused location API for a single listener. connect()
 * starts the client, onConnected forwards to the listener's onLocationConnected, and after
 * requestLocationUpdates each fix arrives through onLocationChanged. Requesting updates, removing
 * them and disconnecting are skipped unless the client is connected. Suspension and connection
 * failure are ignored, so a failed connect never reaches the listener.
 */
package unnamed;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.zalmetia.android.unwetter.common.app.UnwetterApplication;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

public final class LocationTracker implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
		LocationListener {

	private final GoogleApiClient client;
	private final LocationUpdateListener listener;
	private final LocationRequest locationRequest;
	private final Context context;

	/**
	 * With the no-op listener, connection and location events are dropped.
	 */
	public LocationTracker() {
		this(new NoOpLocationListener());
	}

	public LocationTracker(LocationUpdateListener listener) {
		// The client is built on the application context, not on an activity.
		context = UnwetterApplication.getAppContext();
		// A null listener is replaced by the no-op one.
		this.listener = listener == null ? new NoOpLocationListener():listener;
		// interval of 10 minutes, high accuracy, fastest interval of 5 minutes
		this.locationRequest = LocationRequest.create()
				.setInterval(600000L)
				.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
				.setFastestInterval(300000L);
		// register the location API and this tracker's callbacks, then build the client
		client = new GoogleApiClient.Builder(context)
				.addApi(LocationServices.API)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.build();
	}

	/**
	 * Guard for disconnect and both update methods, so none of them calls the fused API on a
	 * client that is not connected.
	 */
	private boolean hasLocationClient() {
		return this.client.isConnected();
	}

	public void connect() {
		client.connect();
	}

	@Override
	public void onConnectionSuspended(int cause) {
		// do nothing
	}

	@Override
	public void onLocationChanged(Location location) {
		if (this.listener != null) {
			this.listener.onLocationChanged(location);
		}
	}

	@Override
	public void onConnected(Bundle bundle) {
		if (this.listener != null) {
			this.listener.onLocationConnected();
		}
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		// do nothing
	}

	public void disconnect() {
		if (hasLocationClient()) {
			client.disconnect();
		}
	}

	public void requestLocationUpdates() {
		if (hasLocationClient()) {
			// This tracker is the LocationListener, so fixes arrive in onLocationChanged at the
			// pace set in the constructor.
			LocationServices.FusedLocationApi.requestLocationUpdates(this.client, this.locationRequest, this);
		}
	}

	public void removeLocationUpdates() {
		if (hasLocationClient()) {
			LocationServices.FusedLocationApi.removeLocationUpdates(this.client, this);
		}
	}

	/**
	 * Can return null when no fix is available, and onLocationConnected in the search fragment
	 * checks for that.
	 */
	public Location getLastLocation() {
		return LocationServices.FusedLocationApi.getLastLocation(this.client);
	}

}

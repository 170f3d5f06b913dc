package unnamed;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.zalmetia.android.unwetter.common.app.UnwetterApplication;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.location.LocationRequest;

/**
 * Wraps the location API client and relays its connection and location callbacks to a listener.
 */
public final class LocationTracker implements adj, adl, arn {

	private final adh client;
	private final LocationUpdateListener listener;
	private final LocationRequest locationRequest;
	private final Context context;

	public LocationTracker() {
		this(new NoOpLocationListener());
	}

	public LocationTracker(LocationUpdateListener pListener) {
		adh apiClient = null;
		context = UnwetterApplication.getAppContext();
		// A null listener is replaced, so the later null checks always pass.
		this.listener = pListener == null ? new NoOpLocationListener():pListener;
		// interval of 10 minutes, priority 100, fastest interval of 5 minutes
		this.locationRequest = LocationRequest.a();
		LocationRequest request = this.locationRequest;
		// The interval is set to 600000 ms (10 minutes). While no fastest interval is set, it
		// defaults to one sixth of that, 100000 ms.
		LocationRequest.a(600000L);
		request.c = 600000L;
		if (!request.e) {
			request.d = (long) (request.c / 6.0);
		}
		LocationRequest.b();
		request.b = 100;
		LocationRequest.a(300000L);
		request.e = true;
		// The explicit fastest interval of 300000 ms (5 minutes) overrides the derived default.
		request.d = 300000L;
		// register the location API and this tracker's callbacks, then build the client
		adi builder = new adi(context);
		ada api = arp.a;
		builder.c.put(api, null);
		builder.a.addAll(api.c);
		builder.j.add(this);
		builder.k.add(this);
		agu.b(!builder.c.isEmpty(), "must call addApi() to add at least one API");
		// Three paths follow: a managed id, a lifecycle-fragment id, or an unmanaged client when
		// both ids are negative.
		if (builder.e >= 0) {
			aer manager = aer.a(builder.d);
			apiClient = new aed(builder.b.getApplicationContext(), builder.h, builder.a(), builder.i, builder.c, builder.j, builder.k, builder.e, -1);
			int clientId = builder.e;
			adl failedListener = builder.g;
			agu.a(apiClient, "GoogleApiClient instance cannot be null");
			// Each client id may be registered only once per manager; a duplicate fails this
			// check.
			agu.a(manager.c.indexOfKey(clientId) < 0, "Already managing a GoogleApiClient with id " + clientId);
			aes managedClient = new aes(manager, clientId, apiClient, failedListener);
			manager.c.put(clientId, managedClient);
			if (manager.a && !manager.b) {
				apiClient.b();
			}
		} else if (builder.f >= 0) {
			aeu lifecycleFragment = aeu.a(builder.d);
			int clientId = builder.f;
			if (lifecycleFragment.D != null) {
				aev entry = lifecycleFragment.b(clientId);
				if (entry != null) {
					apiClient = entry.i;
				}
			}
			// An existing client for this id is reused, and a new one is built only when none was
			// found.
			if (apiClient == null) {
				apiClient = new aed(builder.b.getApplicationContext(), builder.h, builder.a(), builder.i, builder.c, builder.j, builder.k, -1,
						builder.f);
			}
			adl failedListener = builder.g;
			agu.a(apiClient, "GoogleApiClient instance cannot be null");
			agu.a(lifecycleFragment.a.indexOfKey(clientId) < 0, "Already managing a GoogleApiClient with id " + clientId);
			aew managedClient = new aew(apiClient, failedListener, (byte) 0);
			lifecycleFragment.a.put(clientId, managedClient);
			if (lifecycleFragment.D != null) {
				aq.a = false;
				lifecycleFragment.k().a(clientId, lifecycleFragment);
			}
		} else {
			apiClient = new aed(builder.b, builder.h, builder.a(), builder.i, builder.c, builder.j, builder.k, -1, -1);
		}
		client = apiClient;
	}

	/**
	 * Guards disconnect and the update calls.
	 */
	private boolean hasLocationClient() {
		return this.client.d();
	}

	public void connect() {
		client.b();
	}

	@Override
	public void a(int cause) {
		// do nothing
	}

	@Override
	public void a(Location location) {
		if (this.listener != null) {
			this.listener.onLocationChanged(location);
		}
	}

	@Override
	public void a(Bundle bundle) {
		if (this.listener != null) {
			this.listener.onLocationConnected();
		}
	}

	@Override
	public void a(ConnectionResult connectionResult) {
		// do nothing
	}

	public void disconnect() {
		if (hasLocationClient()) {
			client.c();
		}
	}

	public void requestLocationUpdates() {
		if (hasLocationClient()) {
			arp.b.a(this.client, this.locationRequest, this);
		}
	}

	public void removeLocationUpdates() {
		if (hasLocationClient()) {
			arp.b.a(this.client, this);
		}
	}

	/**
	 * The hasLocationClient check is not applied here, so the result may be null.
	 */
	public Location getLastLocation() {
		return arp.b.a(this.client);
	}

}

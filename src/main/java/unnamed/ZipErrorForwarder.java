/*
 * Relays each VolleyError unchanged to onError of the WeatherCallback stored when this forwarder
 * was built.
 */
package unnamed;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class ZipErrorForwarder implements Response.ErrorListener {
	
	final WeatherCallback callback;
	
	public ZipErrorForwarder (WeatherCallback callback) {
		this.callback = callback;
	}
	
	@Override
	public final void onErrorResponse (VolleyError error) {
		callback.onError(error);
	}
}

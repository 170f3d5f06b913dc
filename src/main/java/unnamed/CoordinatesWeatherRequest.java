/*
 * Form-encoded POST that carries an API key, version "2" and a latitude and longitude pair, built
 * by WeatherRequestFactory for weather lookups. Volley reads getHeaders and getParams when
 * sending, so the values stored at construction become the request body.
 */
package unnamed;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

final class CoordinatesWeatherRequest extends StringRequest {

	final String apiKey;
	final double latitude;
	final double longitude;
	
	CoordinatesWeatherRequest (String url, Response.Listener listener, Response.ErrorListener errorListener, String apiKey, double latitude, double longitude) {
		super(Method.POST, url, listener, errorListener);
		this.apiKey = apiKey;
		this.latitude = latitude;
		this.longitude = longitude;
	}
	
	@Override
	public final Map getHeaders () {
		Map headers = new HashMap();
		headers.put("Content-Type", "application/x-www-form-urlencoded");
		return headers;
	}
	
	@Override
	protected final Map getParams () {
		Map params = new HashMap();
		
		params.put("apiKey", apiKey);
		params.put("version", "2");
		// Coordinates go out as Java's double text, e.g. 7.25 is sent as "7.25".
		params.put("lat", String.valueOf(latitude));
		params.put("lng", String.valueOf(longitude));
		
		return params;
	}
}

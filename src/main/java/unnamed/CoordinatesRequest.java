/*
 * Builds a form-encoded POST whose body Volley assembles from getParams: the API key, a fixed
 * version "2", and both coordinates as text. The listeners given to the constructor receive the
 * reply or the error.
 */
package unnamed;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.google.common.collect.Maps;

import java.util.HashMap;
import java.util.Map;

/**
 * POST request sending coordinates as form fields; lat and lng use Double.toString, so
 * 48.1 becomes "48.1".
 */
public final class CoordinatesRequest extends StringRequest {

	/**
	 * apiKey, latitude and longitude are fixed at construction and read each time Volley asks for
	 * the body.
	 */
	final String apiKey;
	final double latitude;
	final double longitude;
	
	public CoordinatesRequest (String url, Response.Listener listener, Response.ErrorListener errorListener, String apiKey, double latitude, double longitude) {
		super(Method.POST, url, listener, errorListener);
		this.apiKey = apiKey;
		this.latitude = latitude;
		this.longitude = longitude;
	}
	
	@Override
	public final Map getHeaders () {
		// The returned map holds only the form content type.
		Map headers = new HashMap();
		headers.put("Content-Type", "application/x-www-form-urlencoded");
		return headers;
	}
	
	@Override
	protected final Map getParams () {
		Map params = Maps.newHashMap();
		
		params.put("apiKey", apiKey);
		params.put("version", "2");
		params.put("lat", String.valueOf(latitude));
		params.put("lng", String.valueOf(longitude));
		
		return params;
	}
}

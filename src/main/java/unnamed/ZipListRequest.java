/*
 * Volley turns getParams into the url-encoded POST body, so each send carries the API key, version
 * "2" and the zip list string exactly as stored at construction.
 */
package unnamed;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * POST request that sends the zip list as form fields, with API version 2.
 */
public final class ZipListRequest extends StringRequest {

	final String apiKey;
	final String zipList;
	
	public ZipListRequest (String url, Response.Listener listener, Response.ErrorListener errorListener, String apiKey, String zipList) {
		super(Method.POST, url, listener, errorListener);
		this.apiKey = apiKey;
		this.zipList = zipList;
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
		// The list goes out as one field; any separators inside it are left as the caller wrote
		// them.
		params.put("zipList", zipList);
		
		return params;
	}
}

/*
 * Volley builds the POST body from getParams, so each send carries the API key, version "2" and
 * the stored text as url-encoded form fields.
 */
package unnamed;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.google.common.collect.Maps;

import java.util.HashMap;
import java.util.Map;

/**
 * POST request that sends free text as form fields, with API version 2.
 */
public final class TextRequest extends StringRequest {

	final String apiKey;
	final String text;
	
	public TextRequest (String url, Response.Listener listener, Response.ErrorListener errorListener, String apiKey, String text) {
		super(Method.POST, url, listener, errorListener);
		this.apiKey = apiKey;
		this.text = text;
	}
	
	@Override
	public final Map getHeaders () {
		// Only the form content type is returned as a header.
		Map headers = new HashMap();
		headers.put("Content-Type", "application/x-www-form-urlencoded");
		return headers;
	}
	
	@Override
	protected final Map getParams () {
		Map params = Maps.newHashMap();
		
		params.put("apiKey", apiKey);
		params.put("version", "2");
		// The text is sent as given; Volley's form encoding escapes spaces and symbols.
		params.put("text", text);
		
		return params;
	}
}

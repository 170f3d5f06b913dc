package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * POST request (method 1) that sends free text as form fields, with API version 2.
 */
public final class TextRequest extends ConfigRequest {

	final String apiKey;
	final String text;
	
	public TextRequest (String url, ResponseListener listener, ErrorListener errorListener, String apiKey, String text) {
		super(1, url, listener, errorListener);
		this.apiKey = apiKey;
		this.text = text;
	}
	
	@Override
	public final Map getHeaders () {
		Map headers = new HashMap();
		headers.put("Content-Type", "application/x-www-form-urlencoded");
		return headers;
	}
	
	@Override
	protected final Map getParams () {
		Map params = HashMapFactory.newHashMap();
		
		params.put("apiKey", apiKey);
		params.put("version", "2");
		params.put("text", text);
		
		return params;
	}
}

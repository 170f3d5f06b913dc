package unnamed;

import com.android.volley.VolleyError;

/**
 * Receives one outcome per request: the reply on success or the VolleyError on failure.
 */
public interface WeatherCallback {
	
	void onSuccess (final Object reply);
	
	void onError (VolleyError error);
	
}

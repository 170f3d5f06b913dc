package unnamed;

/**
 * Receives one outcome per request: the reply on success or the FetchError on failure.
 */
public interface WeatherCallback {
	
	void onSuccess (final Object reply);
	
	void onError (FetchError error);
	
}

package unnamed;

/**
 * Passes request errors unchanged to the callback.
 */
public final class WeatherErrorForwarder implements ErrorListener {
	
	final WeatherCallback callback;
	
	public WeatherErrorForwarder (WeatherCallback callback) {
		this.callback = callback;
	}
	
	@Override
	public final void onErrorResponse (FetchError error) {
		callback.onError(error);
	}
}

package unnamed;

/**
 * Passes request errors unchanged to the callback.
 */
final class CoordinatesErrorForwarder implements ErrorListener {
	
	final WeatherCallback callback;
	
	CoordinatesErrorForwarder (WeatherCallback callback) {
		this.callback = callback;
	}
	
	@Override
	public final void onErrorResponse (FetchError error) {
		callback.onError(error);
	}
}

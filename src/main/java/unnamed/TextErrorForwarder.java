package unnamed;

/**
 * Passes request errors unchanged to the callback.
 */
public final class TextErrorForwarder implements ErrorListener {
	
	final WeatherCallback callback;
	
	public TextErrorForwarder (WeatherCallback callback) {
		this.callback = callback;
	}
	
	@Override
	public final void onErrorResponse (FetchError error) {
		callback.onError(error);
	}
}

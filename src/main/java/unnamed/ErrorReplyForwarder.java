package unnamed;

/**
 * Passes request errors unchanged to the callback.
 */
public final class ErrorReplyForwarder implements ErrorListener {
	
	final WeatherCallback callback;
	
	public ErrorReplyForwarder (WeatherCallback callback) {
		this.callback = callback;
	}
	
	@Override
	public final void onErrorResponse (FetchError error) {
		callback.onError(error);
	}
}

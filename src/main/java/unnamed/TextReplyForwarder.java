package unnamed;

/**
 * Forwards the String reply to the callback; other response types fail the cast.
 */
public final class TextReplyForwarder implements ResponseListener {
	
	final WeatherCallback callback;
	
	public TextReplyForwarder (WeatherCallback callback) {
		this.callback = callback;
	}
	
	@Override
	public final void onResponse (Object response) {
		final String reply = (String) response;
		callback.onSuccess(reply);
	}
}

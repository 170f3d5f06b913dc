/*
 * Prints each String reply to standard error, then passes the same reply to the WeatherCallback
 * held from construction.
 */
package unnamed;

import com.android.volley.Response;

public final class LoggingReplyForwarder implements Response.Listener {
	
	final WeatherCallback callback;
	
	public LoggingReplyForwarder (WeatherCallback callback) {
		this.callback = callback;
	}
	
	@Override
	public final void onResponse (Object response) {
		final String reply = (String) response;
		System.err.println(reply);
		callback.onSuccess(reply);
	}
}

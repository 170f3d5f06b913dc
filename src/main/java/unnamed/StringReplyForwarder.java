/*
 * Casts each Volley reply to String and forwards it to onSuccess of the stored WeatherCallback;
 * non-String replies throw ClassCastException.
 */
package unnamed;

import com.android.volley.Response;

public final class StringReplyForwarder implements Response.Listener {
	
	final WeatherCallback callback;
	
	public StringReplyForwarder (WeatherCallback callback) {
		this.callback = callback;
	}
	
	@Override
	public final void onResponse (Object response) {
		final String reply = (String) response;
		callback.onSuccess(reply);
	}
}

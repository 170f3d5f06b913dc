/*
 * Casts each Volley reply to String and hands it to onSuccess of the stored WeatherCallback; a
 * non-String reply throws ClassCastException.
 */
package unnamed;

import com.android.volley.Response;

final class CoordinatesReplyForwarder implements Response.Listener {
	
	final WeatherCallback callback;
	
	CoordinatesReplyForwarder (WeatherCallback callback){
		this.callback = callback;
	}
	
	@Override
	public final void onResponse (Object response) {
		final String reply = (String) response;
		callback.onSuccess(reply);
	}
}

/*
 * Turns a failed Volley request into a user-facing message chosen by HTTP status from one string
 * array, whose entries are read once when the class loads.
 */
package unnamed;

import com.android.volley.VolleyError;

import android.content.Context;

import com.zalmetia.android.unwetter.common.app.UnwetterApplication;
import com.zalmetia.unwetter.R;

import org.apache.http.HttpStatus;

/**
 * Maps a VolleyError's HTTP status to a user message taken from the http_error_codes string array.
 */
public final class HttpErrorMessages {
	
	/**
	 * Requires the application context at class load; all messages below are resolved from it
	 * then.
	 */
	private static Context context = UnwetterApplication.getAppContext();
	
	/**
	 * Bad request, unauthorized and forbidden share the first array entry; not found, timeout,
	 * server error and unknown use entries 1 to 4 in that order.
	 */
	private final static String badRequestMessage = context.getResources().getStringArray(R.array.http_error_codes)[0];
	private final static String unauthorizedMessage = context.getResources().getStringArray(R.array.http_error_codes)[0];
	private final static String forbiddenMessage = context.getResources().getStringArray(R.array.http_error_codes)[0];
	private final static String notFoundMessage = context.getResources().getStringArray(R.array.http_error_codes)[1];
	private final static String timeoutMessage = context.getResources().getStringArray(R.array.http_error_codes)[2];
	private final static String serverErrorMessage = context.getResources().getStringArray(R.array.http_error_codes)[3];
	private final static String unknownErrorMessage = context.getResources().getStringArray(R.array.http_error_codes)[4];

	public static String messageFor (VolleyError error) {
		String message = null;
		
		// Null when Volley got no response or no body, e.g. a connection failure; any status not
		// listed below, such as 502, yields the unknown-error text.
		if (error.networkResponse != null && error.networkResponse.data != null) {
			switch (error.networkResponse.statusCode) {
				
				case HttpStatus.SC_UNAUTHORIZED:
					message = unauthorizedMessage;
					break;
					
				case HttpStatus.SC_NOT_FOUND:
					message = notFoundMessage;
					break;
					
				case HttpStatus.SC_FORBIDDEN:
					message = forbiddenMessage;
					break;
					
				case HttpStatus.SC_BAD_REQUEST:
					message = badRequestMessage;
					break;
					
				case HttpStatus.SC_INTERNAL_SERVER_ERROR:
					message = serverErrorMessage;
					break;
					
				case HttpStatus.SC_REQUEST_TIMEOUT:
					message = timeoutMessage;
					break;
					
				default:
					message = unknownErrorMessage;
					break;
			}
		}
		
		return message;
	}
}

/*
 * Builds the POST that fetches weather for a coordinate pair, wiring the reply and error
 * forwarders to one WeatherCallback.
 */
package unnamed;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.google.common.base.Joiner;

public final class WeatherRequestFactory {
	
	public static StringRequest createWeatherRequest (String apiKey, double latitude, double longitude, final WeatherCallback callback) {
		
		String requestUrl = Joiner.on("").skipNulls().join(
                "https://claims.example",
                "/weather/service",
                "/getWeatherData.php"
        );

		CoordinatesWeatherRequest request = new CoordinatesWeatherRequest(
				requestUrl,
				new CoordinatesReplyForwarder(callback),
				new CoordinatesErrorForwarder(callback), apiKey, latitude, longitude
			);
		
		// 15 second timeout, retried up to 3 times, with the timeout grown by its own size at each
		// retry.
		request.setRetryPolicy(new DefaultRetryPolicy(15000, 3, 1.0F));
		
		return request;
	}
	
}

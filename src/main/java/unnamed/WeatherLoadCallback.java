/*
 * Handles the reply to one favorite's widget weather request. On success it parses the JSON body
 * into a snapshot and stores it in WidgetFetchService's shared request cache under the favorite's
 * position. An error ends the fetch at once.
 */
package unnamed;

import com.android.volley.VolleyError;

import com.zalmetia.android.unwetter.common.control.access.WidgetFetchService;
import com.zalmetia.android.unwetter.common.model.Favorite;

public final class WeatherLoadCallback implements WeatherCallback {

    final Favorite favorite;
    final WidgetFetchService service;

    public WeatherLoadCallback(WidgetFetchService service, Favorite favorite) {
        this.service = service;
        this.favorite = favorite;
    }

    @Override
    public final void onSuccess(Object object) {
        WeatherDataSnapshot data = WeatherParser.parseCurrentWeather((String) object);
        // The position is the key, so a second reply for the same favorite overwrites the entry
        // and does not raise the count checked below.
        WidgetFetchService.getRequestCache().put(this.favorite.position, data);
        // once every favorite has its data, the fetch is complete
        if (WidgetFetchService.getRequestCache().size() == WidgetFetchService.getFavorites().size()) {
            WidgetFetchService.notifyFetched(this.service);
        }
    }

    @Override
    public final void onError(VolleyError error) {
        // Ends the fetch even when other favorites are still waiting for their replies.
        WidgetFetchService.notifyFetched(this.service);
    }
}

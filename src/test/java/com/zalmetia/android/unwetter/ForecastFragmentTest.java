/*
 * Robolectric tests of MainActivity's forecast page, each starting as a first start with an
 * optional simulated GPS fix. Every click or menu action is followed by AppRequests.settle, which
 * runs the main looper until the app's queued requests are answered, so assertions see the
 * finished page. Page texts are read from the fragment at pager position 0. They are compared with
 * stored replies, queued forecast requests, toasts, and started services and activities.
 */
package com.zalmetia.android.unwetter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zalmetia.android.unwetter.common.activities.WeatherWarningActivity;
import com.zalmetia.android.unwetter.common.appwidget.ForecastFlipperWidgetProvider;
import com.zalmetia.android.unwetter.common.control.access.WidgetFetchService;
import com.zalmetia.android.unwetter.common.model.Favorite;
import com.zalmetia.android.unwetter.common.model.WeatherWarning;
import com.zalmetia.unwetter.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.FavoriteBuilder;
import unnamed.FavoritesRepository;

@RunWith(RobolectricTestRunner.class)
public class ForecastFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private AppRequests requests;

    @Before
    public void setUp() {
        // Clearing databases, paths and the shared bundle first hides any favourite, stored reply
        // or shown entry from an earlier test; a fresh AppRequests then counts only this test's
        // requests.
        FirstStart.prepare();
        requests = new AppRequests();
    }

    @Test
    public void positionEntryShowsCachesAndReloadsTheForecast() throws Exception {
        start(47.07, 15.44);
        // Entry 0 is the position, and its stored reply is the JSON the page was built from, so
        // the expectations follow whatever the service answered.
        final JSONObject reply = new JSONObject(FavoritesRepository.INSTANCE.loadWeatherBackup(0).json);
        final JSONObject now = reply.getJSONObject("current");
        // 1/1: the position entry is the only entry.
        assertEquals("Graz, 8010 1/1", label());
        assertEquals(now.getInt("temp") + "°C " + now.getString("icontext") + " " + now.getInt("wind_speed") + " km/h "
                + now.getString("wind_dir_text"), text(R.id.forecast_temperature) + " " + text(R.id.forecast_condition) + " " + text(R.id.forecast_wind));
        final ListView list = (ListView) page().findViewById(android.R.id.list);
        // Adapter row 1 holds today's forecast, with one child per forecastToday element.
        final ViewGroup today = (ViewGroup) list.getAdapter().getView(1, null, list);
        assertEquals(reply.getJSONArray("forecastToday").length(), today.getChildCount());
        assertEquals("Morgen", text(today.getChildAt(0), R.id.forecast_prognosis_time));
        // Two leading rows plus one row per day of the forecast array.
        assertEquals(2 + reply.getJSONArray("forecast").length(), list.getCount());
        assertEquals(reply.getJSONArray("forecast").getJSONObject(0).getString("dayname"),
                text(list.getAdapter().getView(2, null, list), R.id.forecast_week_day));
        // Starting queued exactly one request to the forecast script.
        assertEquals(1, forecastRequests().size());

        click(R.id.button_next); // the only entry again, within 15 minutes: from weather_info_backup
        assertEquals("Graz, 8010 1/1", label());
        assertEquals(1, forecastRequests().size());

        // Tapping the time stamp reloads at once, queuing a second request.
        click(R.id.refresh_timestamp);
        assertEquals(2, forecastRequests().size());
        // The next request follows 15 minutes later: none after 14 minutes, one after 15, and a
        // further one at 30.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(14));
        assertEquals(2, forecastRequests().size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals(3, forecastRequests().size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
        assertEquals(4, forecastRequests().size());
        // Waits for the last request to be answered before the test ends.
        settle();
    }

    @Test
    public void noPositionAndOfflineShowTheirTexts() throws Exception {
        start(null, null);
        // Without a fix, the list's empty view shows the GPS text.
        assertEquals("Kein GPS-Signal", text(android.R.id.empty));

        // With no active network, the same start shows the offline text even though a fix is
        // given.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        start(47.07, 15.44);
        assertEquals("Keine Internetverbindung", text(android.R.id.empty));
    }

    @Test
    public void aFixAfterTheStartLoadsItsForecast() throws Exception {
        start(null, null);
        // A fix arriving after the start is enough to load the forecast and name the place.
        FirstStart.deviceAt(47.27, 11.40);
        settle();
        assertEquals("Innsbruck, 6020", text(R.id.location));
    }

    @Test
    public void nextAndPreviousWrapAroundPositionAndFavourites() throws Exception {
        start(47.07, 15.44);
        FavoritesRepository.INSTANCE.saveFavorite(place("Linz", "4020", 48.3069, 14.2858));
        FavoritesRepository.INSTANCE.saveFavorite(place("Wien", "1010", 48.2082, 16.3738));
        // Rebuilds the page so that the counter includes the two favourites.
        MainActivity.getViewPager().getAdapter().notifyDataSetChanged();
        settle();
        assertEquals("Graz, 8010 1/3", label());
        click(R.id.button_next);
        assertEquals("Linz 2/3", label());
        click(R.id.button_next);
        assertEquals("Wien 3/3", label());
        // Next from the last entry wraps to the position, and previous from the first wraps to the
        // last.
        click(R.id.button_next);
        assertEquals("Graz, 8010 1/3", label());
        click(R.id.button_previous);
        assertEquals("Wien 3/3", label());

        click(R.id.button_next); // back on the position entry, which follows the device again
        // After the new fix, the refresh tap reloads the position entry with Innsbruck's place,
        // still first of three.
        FirstStart.deviceAt(47.27, 11.40);
        settle();
        click(R.id.refresh_timestamp);
        assertEquals("Innsbruck, 6020 1/3", label());
    }

    /** A reply without a place, and paging before the location client has connected, leave the page standing. */
    @Test
    public void aReplyWithoutAPlaceAndTapsBeforeTheClientConnects() throws Exception {
        final MainActivity activity = start(null, null);
        // An empty object has no place, so the page built from it shows a dash.
        FavoritesRepository.INSTANCE.saveWeatherBackup(0, "{}"); // the position's reply, kept 15 minutes
        FirstStart.deviceAt(47.07, 15.44);
        settle();
        assertEquals("-", text(R.id.location));

        MainActivity.getViewPager().getAdapter().notifyDataSetChanged(); // the page is built anew
        page().findViewById(R.id.button_next).performClick();
        page().findViewById(R.id.button_previous).performClick();
        shadowOf(activity).clickMenuItem(R.id.action_show_gps);
        settle();
        assertEquals("-", text(R.id.location));
    }

    @Test
    public void optionsMenuShowsPositionAndAddsFavouritesOnce() throws Exception {
        // A flipper widget exists so that adding a favourite must start WidgetFetchService for
        // that widget's id.
        final int widget = shadowOf(AppWidgetManager.getInstance(app)).createWidget(ForecastFlipperWidgetProvider.class, R.layout.widget_flipper);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        final MainActivity activity = start(47.07, 15.44); // offline: the position's place is not known yet
        menu(activity, R.id.action_add_favorite);
        // The favourites list checked at the end shows that this tap added nothing.
        assertEquals("Ort kann noch nicht hinzugefügt werden", ShadowToast.getTextOfLatestToast());

        // Restores connectivity so that showing the position loads its place.
        ShadowConnectivityManager.reset();
        menu(activity, R.id.action_show_gps);
        assertEquals("Graz, 8010", text(R.id.location));
        while (shadowOf(app).getNextStartedService() != null) ;
        menu(activity, R.id.action_add_favorite);
        final Intent update = shadowOf(app).getNextStartedService();
        assertEquals(WidgetFetchService.class.getName(), update.getComponent().getClassName());
        assertEquals(widget, update.getIntExtra("appWidgetId", -1));
        // A second add of the same place; the name list checked below holds Graz once.
        menu(activity, R.id.action_add_favorite);

        // a place chosen in the search, handed over as SearchFragment does
        final Favorite linz = place("Linz", "4020", 48.3069, 14.2858);
        // The search result reaches the page through the shared bundle, which is read when the
        // page is rebuilt.
        final Bundle bundle = MainActivity.getSharedBundle();
        bundle.clear();
        bundle.putInt("position", -1);
        bundle.putDouble("locationLat", linz.latitude);
        bundle.putDouble("locationLon", linz.longitude);
        bundle.putParcelable("location", linz);
        MainActivity.getViewPager().setCurrentItem(0);
        MainActivity.getViewPager().getAdapter().notifyDataSetChanged();
        settle();
        assertEquals("Linz", text(R.id.location));
        menu(activity, R.id.action_add_favorite);
        // Linz is added twice as well and also appears once.
        menu(activity, R.id.action_add_favorite);
        final List<String> names = new ArrayList<>();
        for (Object favourite : FavoritesRepository.INSTANCE.getFavorites()) {
            names.add(((Favorite) favourite).name);
        }
        assertEquals(List.of("Graz", "Linz"), names);

        menu(activity, R.id.action_show_gps);
        // Showing the position again lands on the position entry, first of three.
        assertEquals("Graz, 8010 1/3", label());
    }

    @Test
    public void warningButtonOpensTheWarningsAndMarksThemSeen() throws Exception {
        final MainActivity activity = start(47.07, 15.44);
        FavoritesRepository.INSTANCE.saveFavorite(place("Linz", "4020", 48.3069, 14.2858));
        MainActivity.getViewPager().getAdapter().notifyDataSetChanged();
        settle();
        // The position has one warning and Linz none, which the button's visibility on each page
        // reflects.
        assertEquals(View.VISIBLE, page().findViewById(R.id.button_weather_warning).getVisibility());
        click(R.id.button_weather_warning);
        final Intent shown = shadowOf(activity).getNextStartedActivity();
        assertEquals(WeatherWarningActivity.class.getName(), shown.getComponent().getClassName());
        final ArrayList<WeatherWarning> warnings = shown.getParcelableArrayListExtra("warnings");
        assertEquals(1, warnings.size());
        // Opening the warnings stores the warning's hash, which marks it as seen.
        assertTrue(FavoritesRepository.INSTANCE.hasWeatherHash(warnings.get(0).hash));

        // Starting the warning activity with that very intent shows the warning as its first row.
        final WeatherWarningActivity list = Robolectric.buildActivity(WeatherWarningActivity.class, shown).setup().get();
        final View row = ((ListView) list.findViewById(android.R.id.list)).getChildAt(0);
        assertEquals(R.drawable.unwetter_1, shadowOf(((ImageView) row.findViewById(R.id.warning_image)).getDrawable()).getCreatedFromResId());
        assertEquals("Sturm Stufe 2 Sturmböen bis 90 km/h, lose Gegenstände sichern.",
                text(row, R.id.warning_title) + " " + text(row, R.id.warning_level) + " " + text(row, R.id.warning_text));

        click(R.id.button_next);
        assertEquals("Linz", text(R.id.location));
        assertEquals(View.GONE, page().findViewById(R.id.button_weather_warning).getVisibility());
    }

    @Test
    public void serviceErrorsShowTheirTexts() throws Exception {
        start(47.07, 15.44);
        final Response.ErrorListener errors = forecastRequests().get(0).getErrorListener();
        final String[] texts = app.getResources().getStringArray(R.array.http_error_codes);
        // Status codes are paired with indexes into http_error_codes: 400, 401 and 403 share text
        // 0, then 404, 408, 500 and 503 take texts 1 to 4.
        final int[][] statusAndText = {{400, 0}, {401, 0}, {403, 0}, {404, 1}, {408, 2}, {500, 3}, {503, 4}};
        for (int[] error : statusAndText) {
            // Calling the request's error listener directly with an empty body needs no network
            // and no settle.
            errors.onErrorResponse(new VolleyError(new NetworkResponse(error[0], new byte[0], false, 0, Collections.emptyList())));
            assertEquals(texts[error[1]], text(android.R.id.empty));
        }
    }

    private MainActivity start(Double lat, Double lng) throws InterruptedException {
        // A null latitude leaves the device without a fix; otherwise the fix is in place before
        // the activity is built and set up.
        if (lat != null) {
            FirstStart.deviceAt(lat, lng);
        }
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return activity;
    }

    private static Favorite place(String name, String postalCode, double lat, double lng) {
        return new FavoriteBuilder(name, "Österreich", lat, lng).setPostalCode(postalCode).toFavorite();
    }

    private static String label() {
        return text(R.id.location) + " " + text(R.id.order_status);
    }

    private static View page() {
        final ViewPager pager = MainActivity.getViewPager();
        // instantiateItem for position 0 gives the fragment there, and the page texts are read
        // from its view.
        return ((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView();
    }

    private static String text(int id) {
        return text(page(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Each action settles, so the requests and posted work it caused are finished before
     * asserting.
     */
    private void menu(MainActivity activity, int id) throws InterruptedException {
        shadowOf(activity).clickMenuItem(id);
        settle();
    }

    private void click(int id) throws InterruptedException {
        page().findViewById(id).performClick();
        settle();
    }

    /** The forecast requests the app queued, in order. */
    private List<Request<?>> forecastRequests() {
        // Requests are matched by the end of their URL.
        return requests.to("getWeatherData.php");
    }

    private void settle() throws InterruptedException {
        requests.settle();
    }
}

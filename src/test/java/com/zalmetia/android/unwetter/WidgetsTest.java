package com.zalmetia.android.unwetter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterViewFlipper;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.widget.IRemoteViewsFactory;
import com.zalmetia.android.unwetter.common.appwidget.ForecastFlipperWidgetProvider;
import com.zalmetia.android.unwetter.common.appwidget.ForecastWidgetProvider;
import com.zalmetia.android.unwetter.common.control.access.WidgetFetchService;
import com.zalmetia.android.unwetter.common.control.access.WidgetService;
import com.zalmetia.unwetter.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import unnamed.FavoritesRepository;
import unnamed.SimpleLocationBuilder;
import unnamed.WeatherDataSnapshot;

/** Both home-screen widgets, added through the widget manager as a launcher adds them. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    private Application app;
    private AppWidgetManager manager;

    @Before
    public void startWithTheBundledDatabases() {
        app = RuntimeEnvironment.getApplication();
        manager = AppWidgetManager.getInstance(app);
        FirstStart.prepare();
        Robolectric.buildActivity(MainActivity.class).create();
    }

    @Test
    public void singleWidgetShowsTheStoredPlaceWithItsWarningAndATapOpensTheAppOnIt() throws Exception {
        // As "show on widget" stores it: first Linz, without warnings, then Graz with a current
        // "Sturm" warning (type code 1, level 2); the two places never have the same wind.
        showOnWidget("Linz", "48.3069", "14.2858");
        final int id = shadowOf(manager).createWidget(ForecastWidgetProvider.class, R.layout.home_screen_widget);
        await(() -> shows(id, "Linz"));
        showOnWidget("Graz", "47.0707", "15.4395");
        app.sendBroadcast(new Intent(app, ForecastWidgetProvider.class).setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
        await(() -> shows(id, "Graz"));

        final View widget = shadowOf(manager).getViewFor(id);
        final String wind = widget.findViewById(R.id.wind).getVisibility() == View.VISIBLE ? text(widget, R.id.forecast_wind) : "0 km/h";
        assertTrue(text(widget, R.id.current_temperature).matches("-?\\d+°C"));
        assertTrue(text(widget, R.id.current_condition).length() > 1);
        assertEquals(R.drawable.widget_background_warning, shadowOf(widget.getBackground()).getCreatedFromResId());
        assertEquals(0xFFFFFFFF, ((TextView) widget.findViewById(R.id.place)).getCurrentTextColor());
        assertEquals(R.drawable.unwetter_1, shadowOf(((ImageView) widget.findViewById(R.id.weather_icon)).getDrawable()).getCreatedFromResId());

        widget.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final View forecast = assertOpensTheAppOn(shadowOf(app).getNextStartedActivity(), "Graz");
        assertTrue(wind + " / " + text(forecast, R.id.forecast_wind), text(forecast, R.id.forecast_wind).startsWith(wind + " "));
    }

    private boolean shows(int id, String place) {
        return shadowOf(manager).getViewFor(id).findViewById(R.id.place) != null && text(shadowOf(manager).getViewFor(id), R.id.place).equals(place);
    }

    private void showOnWidget(String place, String latitude, String longitude) {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("place", place).putString("latitude", latitude).putString("longitude", longitude).commit();
    }

    @Test
    public void singleWidgetWithoutAnyPositionShowsItsMessage() {
        final int id = shadowOf(manager).createWidget(ForecastWidgetProvider.class, R.layout.home_screen_widget);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Keine Wetterdaten verfügbar", text(shadowOf(manager).getViewFor(id), R.id.message));
    }

    @Test
    public void flipperWidgetShowsOnePagePerFavouriteAndATapOpensTheAppOnIt() throws Exception {
        final int id = shadowOf(manager).createWidget(ForecastFlipperWidgetProvider.class, R.layout.widget_flipper);
        Intent fetch = shadowOf(app).getNextStartedService();
        while (!fetch.getComponent().getClassName().equals(WidgetFetchService.class.getName())) {
            fetch = shadowOf(app).getNextStartedService();
        }
        Robolectric.buildService(WidgetFetchService.class, fetch).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Keine Favoriten vorhanden", text(shadowOf(manager).getViewFor(id), R.id.empty_view_text));

        FavoritesRepository.INSTANCE.saveFavorite(new SimpleLocationBuilder("Linz", "Österreich", 48.3069, 14.2858).setDescription("4020").toLocation());
        FavoritesRepository.INSTANCE.saveFavorite(new SimpleLocationBuilder("Wien", "Österreich", 48.2082, 16.3738).setDescription("1010").toLocation());
        final int broadcasts = shadowOf(app).getBroadcastIntents().size();
        Robolectric.buildService(WidgetFetchService.class, fetch).create().startCommand(0, 2);
        await(() -> shadowOf(app).getBroadcastIntents().size() > broadcasts);
        shadowOf(Looper.getMainLooper()).idle();

        // The launcher binds WidgetService for the flipper's pages, as the provider's remote adapter names it.
        final Intent bind = new Intent(app, WidgetService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        final IRemoteViewsFactory factory = IRemoteViewsFactory.Stub.asInterface(
                Robolectric.buildService(WidgetService.class, bind).create().get().onBind(bind));
        ((WeatherDataSnapshot) WidgetFetchService.getRequestCache().get(1)).wind.speed = -999; // Linz without a wind speed
        factory.onDataSetChanged();
        final AdapterViewFlipper flipper = (AdapterViewFlipper) shadowOf(manager).getViewFor(id).findViewById(R.id.forecast_flipper);
        flipper.setAdapter(new BaseAdapter() {
            public int getCount() {
                try { return factory.getCount(); } catch (Exception e) { throw new IllegalStateException(e); }
            }
            public Object getItem(int position) { return null; }
            public long getItemId(int position) { return position; }
            public View getView(int position, View convertView, ViewGroup parent) {
                try { return factory.getViewAt(position).apply(app, parent); } catch (Exception e) { throw new IllegalStateException(e); }
            }
        });
        assertEquals(2, flipper.getAdapter().getCount());
        assertEquals(View.GONE, flipper.getCurrentView().findViewById(R.id.wind).getVisibility());
        flipper.setDisplayedChild(1);
        final View page = flipper.getCurrentView();
        assertEquals("Wien", text(page, R.id.place));
        assertEquals("2/2", text(page, R.id.position));
        assertTrue(text(page, R.id.current_temperature).matches("-?\\d+°C"));
        assertEquals(R.drawable.widget_background_warning, shadowOf(page.findViewById(R.id.widget_main_content).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.unwetter_5, shadowOf(((ImageView) page.findViewById(R.id.weather_icon)).getDrawable()).getCreatedFromResId());

        page.findViewById(R.id.place).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(2, open.getIntExtra("position", 0));
        assertOpensTheAppOn(open, "Wien");
    }

    /** Returns the forecast page that the app shows. */
    private static View assertOpensTheAppOn(Intent open, String place) throws InterruptedException {
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class, open).setup();
        final View forecast = ((Fragment) MainActivity.getViewPager().getAdapter().instantiateItem(MainActivity.getViewPager(), 0)).getView();
        await(() -> text(forecast, R.id.location).equals(place));
        return forecast;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Runs the main looper while the network threads work, until the condition holds (at most 30 s). */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}

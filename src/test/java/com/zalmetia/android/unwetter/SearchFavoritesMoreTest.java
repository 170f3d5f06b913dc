/*
 * Drives the search, favourites and Mehr pages of the main activity through user input and checks
 * the resulting lists, stored rows, widget updates and started activities. Each test starts the
 * activity through start, which also keeps the view pager in a field. Every step that may start
 * background work is followed by settle, which waits on the AppRequests instance made fresh before
 * each test. Pages are reached through show, which first visits another page so the target page's
 * view can be rebuilt. stored reads the favourites table straight from the database file to check
 * both order and backups.
 */
package com.zalmetia.android.unwetter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmetia.android.unwetter.common.activities.ImpressumActivity;
import com.zalmetia.android.unwetter.common.activities.WeatherAnimationsListActivity;
import com.zalmetia.android.unwetter.common.appwidget.ForecastFlipperWidgetProvider;
import com.zalmetia.android.unwetter.common.appwidget.ForecastWidgetProvider;
import com.zalmetia.unwetter.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.Duration;

import unnamed.FavoritesRepository;
import unnamed.WeatherDataSnapshot;
import unnamed.WeatherDatabase;
import unnamed.WeatherParser;

/** Jobs 6 to 9: search by text and by position, the favourites, the Mehr page. */
@RunWith(RobolectricTestRunner.class)
public class SearchFavoritesMoreTest {

    /**
     * The Robolectric application, used for system services, default preferences, broadcasts and
     * started services.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Created anew before each test, after FirstStart.prepare; settle delegates to it.
     */
    private AppRequests requests;
    /**
     * Set by start from the activity's static getter; every page lookup goes through it.
     */
    private ViewPager pager;

    @Before
    public void pointDatabasesAtTheAppsFolder() {
        FirstStart.prepare();
        requests = new AppRequests();
    }

    /**
     * With these coordinates the position search lists Graz first, as the tests below expect.
     */
    private void deviceAtGraz() {
        FirstStart.deviceAt(47.07, 15.44);
    }

    private Activity start() throws InterruptedException {
        final Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        pager = MainActivity.getViewPager();
        settle();
        return activity;
    }

    /**
     * Every wait in these tests goes through this method, and so through the one AppRequests
     * instance of the test.
     */
    private void settle() throws InterruptedException {
        requests.settle();
    }

    /** Shows the page after the page leaveFor (a page two steps away is then built anew). */
    private View show(int page, int leaveFor) throws InterruptedException {
        // For example, show(2, 0) selects page 0 first and then page 2, which is two steps away
        // from it; with page equal to leaveFor, the page is simply selected.
        pager.setCurrentItem(leaveFor, false);
        settle();
        pager.setCurrentItem(page, false);
        settle();
        // Returns the view of the fragment now shown, so later lookups see the current widgets and
        // not those of a dropped view.
        return ((Fragment) pager.getAdapter().instantiateItem(pager, page)).getView();
    }

    private static ListView list(View page) {
        return (ListView) page.findViewById(android.R.id.list);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * A tap on the row opens a popup menu, and the item with the given id is then triggered on the
     * latest popup as if it had been picked. row is a child index of the list, so that row must be
     * on screen.
     */
    private static void choose(ListView list, int row, int menuItem) {
        list.performItemClick(list.getChildAt(row), row, list.getAdapter().getItemId(row));
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(menuItem, 0);
    }

    private static String stored() {
        final SQLiteDatabase db = SQLiteDatabase.openDatabase(WeatherDatabase.databasePath + WeatherDatabase.databaseName, null, 0);
        // group_concat joins each favourite as its city followed by its position, in position
        // order, and then the count of backup rows is appended; three favourites with no backups
        // give, for example, "Linz1 Wien2 Graz3 backups 0".
        final String rows = DatabaseUtils.stringForQuery(db, "SELECT group_concat(city || position, ' ') FROM "
                + "(SELECT * FROM favorites ORDER BY position)", null) + " backups " + DatabaseUtils.queryNumEntries(db, "weather_info_backup");
        db.close();
        return rows;
    }

    @Test
    public void searchByTextListsPlacesAndOpensTheTappedOnesForecast() throws Exception {
        deviceAtGraz();
        start();
        // show(2, 2) just selects the search page, because it is already the page being left for.
        View search = show(2, 2);
        final EditText field = (EditText) search.findViewById(R.id.search_field);
        ListView list = list(search);
        field.setText("wien");
        search.findViewById(R.id.search_button).performClick();
        settle();
        // The text "wien" yields exactly one place, whose second line combines the postal code and
        // the country.
        assertEquals(1, list.getCount());
        assertEquals("Wien", text(list.getChildAt(0), android.R.id.text1));
        assertEquals("1010 Österreich", text(list.getChildAt(0), android.R.id.text2));

        field.setText("xyz");
        // The keyboard's search action runs the same search as the button.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        assertEquals(0, list.getCount());
        assertEquals("Kein passender Ort gefunden", text(search, android.R.id.empty));

        field.setText("inn");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The "inn" search is not settled here; show settles it while it leaves for page 0 and
        // comes back, and the field keeps its text across the rebuild.
        search = show(2, 0);
        assertEquals("inn", text(search, R.id.search_field));
        list = list(search);
        // Tapping a result switches the pager to the forecast page, index 0, for that place.
        list.performItemClick(list.getChildAt(0), 0, 0);
        settle();
        assertEquals(0, pager.getCurrentItem());
        final View forecast = show(0, 0);
        assertEquals("Innsbruck", text(forecast, R.id.location));
        assertEquals("Innsbruck", ((WeatherDataSnapshot) list(forecast).getItemAtPosition(0)).location.name);
        // The temperature must be a whole number, optionally negative, followed by °C, such as
        // "-3°C" or "12°C".
        assertEquals(true, text(forecast, R.id.forecast_temperature).matches("-?\\d+°C"));
    }

    @Test
    public void searchByPositionListsTheNearestPlacesOrTellsWhyNot() throws Exception {
        start();
        final View search = show(2, 2);
        // start ran without deviceAtGraz, so the device has no position and the page says so
        // instead of listing places.
        assertEquals("Kein GPS-Signal", text(search, android.R.id.empty));
        deviceAtGraz();
        settle(); // the fix reaches the page that waited for it
        // The position reaches the search view that is already built, without a page switch, and
        // that view then lists places.
        assertEquals("Graz", text(list(search).getChildAt(0), android.R.id.text1));
        final ListView list = list(show(2, 0));
        // Rebuilt from the position, the list holds five places, with Graz first.
        assertEquals(5, list.getCount());
        assertEquals("Graz", text(list.getChildAt(0), android.R.id.text1));
        // With no active network, the rebuilt page reports the missing connection instead of a
        // list.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals("Keine Internetverbindung", text(show(2, 0), android.R.id.empty));
    }

    @Test
    public void favoritesReorderOpenShowOnWidgetAndDelete() throws Exception {
        start();
        // The three places are saved in the order Wien, Linz, Graz, which gives them positions 1
        // to 3.
        for (Object place : WeatherParser.parseLocations("[{name:Wien,lat:48.2082,lng:16.3738},{name:Linz,lat:48.3,lng:14.3},{name:Graz,lat:47.07,lng:15.44}]")) {
            FavoritesRepository.INSTANCE.saveFavorite((com.zalmetia.android.unwetter.common.model.Location) place);
        }
        // show(1, 3) leaves for the Mehr page first, so the favourites page is rebuilt and lists
        // all three saved places.
        ListView list = list(show(1, 3));

        // long press on Wien, then drag it over Linz
        final int height = list.getChildAt(0).getHeight();
        // The finger goes down in the middle of the first row; idling one second of looper time
        // with it still down turns the press into a long press.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, height / 2, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Ten moves of an eighth of a row height each carry the finger from half a row down to
        // 1.75 rows, the middle of the second row: 0.5h + 10 × h/8 = 1.75h.
        for (int step = 1; step <= 10; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, height / 2 + step * height / 8, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, height * 7 / 4, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The new order is written to the database with positions renumbered from 1, and no
        // forecast backups exist yet.
        assertEquals("Linz1 Wien2 Graz3 backups 0", stored());
        assertEquals("Linz", text(list.getChildAt(0), android.R.id.text1));
        // The dragged row is shown again once the drop has finished.
        assertEquals(View.VISIBLE, list.getChildAt(0).getVisibility());

        final AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        // Two widgets are bound: id 7 to the forecast widget and id 8 to the flipper widget.
        shadowOf(widgets).bindAppWidgetId(7, new ComponentName(app, ForecastWidgetProvider.class));
        shadowOf(widgets).bindAppWidgetId(8, new ComponentName(app, ForecastFlipperWidgetProvider.class));
        // After the drag, row 1 is Wien; picking the widget action stores only its name and
        // coordinates in the default preferences and broadcasts an update to widget 7.
        choose(list, 1, R.id.popup_action_display_on_widget);
        assertEquals("{place=Wien, latitude=48.2082, longitude=16.3738}", PreferenceManager.getDefaultSharedPreferences(app).getAll().toString());
        final Intent update = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(ForecastWidgetProvider.class.getName() + " " + AppWidgetManager.ACTION_APPWIDGET_UPDATE,
                update.getComponent().getClassName() + " " + update.getAction());
        assertEquals(7, update.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)[0]);

        // Linz (id 2) goes with its cached forecast, and the flipper widget fetches anew
        FavoritesRepository.INSTANCE.saveWeatherBackup(2, "[]");
        // Cleared so that the next started service is the one caused by the deletion.
        shadowOf(app).clearStartedServices();
        choose(list, 0, R.id.popup_action_delete_favorite);
        // Deleting Linz renumbers the remaining favourites and removes its backup row as well,
        // which brings the backup count back to 0.
        assertEquals("Wien1 Graz2 backups 0", stored());
        // The deletion starts a service for the flipper widget, id 8, and not for the forecast
        // widget.
        assertEquals(8, shadowOf(app).getNextStartedService().getIntExtra("appWidgetId", 0));

        // Row 1 of the rebuilt list is Graz; its show-forecast action switches to page 0 with Graz
        // as the location.
        choose(list(show(1, 1)), 1, R.id.popup_action_show_forecast);
        settle();
        assertEquals(0, pager.getCurrentItem());
        assertEquals("Graz", text(show(0, 0), R.id.location));
    }

    @Test
    public void morePageOpensTheAnimationsAndTheLegalNoticeWithLinks() throws Exception {
        final Activity activity = start();
        // In the Mehr list, row 0 opens the animations list and row 1 opens the legal notice.
        final ListView list = list(show(3, 3));
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(WeatherAnimationsListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        list.performItemClick(list.getChildAt(1), 1, 1);
        final Intent legal = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImpressumActivity.class.getName(), legal.getComponent().getClassName());

        // The notice activity is built from the recorded intent, so the links can be checked on
        // its text.
        final Activity impressum = Robolectric.buildActivity(ImpressumActivity.class, legal).setup().get();
        final Spanned text = (Spanned) ((TextView) impressum.findViewById(R.id.viewText_impressum)).getText();
        String links = "";
        // Collects every URL span in order, each followed by a space, so the expected string ends
        // with a space; the text must link a mail address, a web site and two phone numbers.
        for (URLSpan link : text.getSpans(0, text.length(), URLSpan.class)) {
            links += link.getURL() + " ";
        }
        assertEquals("mailto:office@sturmwacht.example http://www.sturmwacht.example tel:+43 1 555 00 0 tel:+43 1 555 00 99 ", links);
    }
}

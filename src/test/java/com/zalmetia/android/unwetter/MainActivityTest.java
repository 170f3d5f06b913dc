/*
 * Starts the main activity under Robolectric and checks what a first launch leaves behind: both
 * database files exist on disk, and the view pager holds four titled pages that each show their
 * expected content once selected. The pages are selected one after another, and the main looper is
 * drained after each switch, so each page's fragment has built its view before the test looks it
 * up.
 */
package com.zalmetia.android.unwetter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import android.support.v4.app.Fragment;

import com.zalmetia.unwetter.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import unnamed.WeatherDatabase;
import unnamed.WeatherHashDatabase;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void firstStart() {
        FirstStart.prepare();
    }

    @Test
    public void startShowsTheFourPages() {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs every task the activity posted to the main looper during setup, so their effects
        // are in place before the checks below.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(new File(WeatherDatabase.databasePath + WeatherDatabase.databaseName).exists());
        assertTrue(new File(WeatherHashDatabase.DATABASE_PATH + WeatherHashDatabase.DATABASE_NAME).exists());

        final ViewPager pager = MainActivity.getViewPager();
        final String[] titles = {"Prognose", "Favoriten", "Suche", "Mehr"};
        assertEquals(titles.length, pager.getAdapter().getCount());
        final View[] pages = new View[titles.length];
        for (int page = 0; page < titles.length; page++) {
            assertEquals(titles[page], pager.getAdapter().getPageTitle(page));
            // Passing false switches pages without the smooth-scroll animation, so the idle call
            // that follows is enough for the page to be attached.
            pager.setCurrentItem(page, false);
            shadowOf(Looper.getMainLooper()).idle();
            // The fragment's view is read only after its page was selected and the looper drained,
            // so that the view has been created by then.
            pages[page] = ((Fragment) pager.getAdapter().instantiateItem(pager, page)).getView();
        }
        assertNotNull(pages[0].findViewById(R.id.location));
        // No favourites are stored yet, so the favourites page shows its empty-view text instead
        // of rows.
        assertEquals("Noch keine Favoriten gespeichert", ((TextView) pages[1].findViewById(android.R.id.empty)).getText().toString());
        assertNotNull(pages[2].findViewById(R.id.search_field));
        final ListView more = (ListView) pages[3].findViewById(android.R.id.list);
        assertEquals("Wetteranimationen", more.getAdapter().getItem(0));
        assertEquals("Impressum", more.getAdapter().getItem(1));
    }
}

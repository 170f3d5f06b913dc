package com.zalmetia.android.unwetter;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.google.common.io.ByteStreams;
import com.zalmetia.unwetter.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import unnamed.FavoritesFragment;
import unnamed.FavoritesRepository;
import unnamed.ForecastFragment;
import unnamed.MoreFragment;
import unnamed.NamedDrawable;
import unnamed.SearchFragment;
import unnamed.WeatherDatabase;
import unnamed.WeatherPagerAdapter;

/**
 * The launcher: pages for the forecast, the favorites, the search and more. The pages share one
 * bundle in which the forecast page keeps the entry it shows.
 */
public class MainActivity extends FragmentActivity {

    /**
     * Static, so one bundle serves every page and every instance of this activity. It outlives a
     * recreated activity but is not written to the saved instance state.
     */
    private static final Bundle sharedBundle = new Bundle();
    /**
     * Null until the first onCreate. Each onCreate replaces it with the pager of the newest
     * instance.
     */
    private static ViewPager viewPager;

    public static Bundle getSharedBundle() {
        return sharedBundle;
    }

    public static ViewPager getViewPager() {
        return viewPager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the layout and the pages are set up, so the database files are in place
        // before any page is built.
        copyDatabases();
        setContentView(R.layout.activity_main);

        final List<NamedDrawable> pages = new ArrayList<NamedDrawable>();
        pages.add(new NamedDrawable(getString(R.string.page_forecast), null, ForecastFragment.class.getName()));
        pages.add(new NamedDrawable(getString(R.string.page_favorites), null, FavoritesFragment.class.getName()));
        pages.add(new NamedDrawable(getString(R.string.page_search), null, SearchFragment.class.getName()));
        pages.add(new NamedDrawable(getString(R.string.page_more), null, MoreFragment.class.getName()));

        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(new WeatherPagerAdapter(getSupportFragmentManager(), this, pages));
    }

    /**
     * On the first start the databases bundled as assets are copied to where the app opens them.
     */
    private void copyDatabases() {
        if (!WeatherDatabase.databaseExists()) {
            new File(WeatherDatabase.databasePath).mkdirs();
            // The asset name is also the file name at the destination directory.
            try (InputStream input = getAssets().open(WeatherDatabase.databaseName);
                    OutputStream output = new FileOutputStream(WeatherDatabase.databasePath + WeatherDatabase.databaseName)) {
                ByteStreams.copy(input, output);
            } catch (IOException e) {
                // A partial copy is removed, so the next start copies again.
                new File(WeatherDatabase.databasePath + WeatherDatabase.databaseName).delete();
                // Start-up stops here: the exception leaves onCreate.
                throw new IllegalStateException("The bundled weather database cannot be copied", e);
            }
        }
        // Called on every start, not only when the weather database had to be copied.
        FavoritesRepository.INSTANCE.copyDatabaseFromAssets();
    }
}

/*
 * Launches the app the way Android does, through the launcher intent of the manifest, then visits
 * each page of the main pager, saving a screenshot of it and printing its visible texts. Before
 * launch, both database folders are set to the application's own database directory, and an
 * optional system property places the device first. After launch and after each page switch,
 * settle keeps running the main looper until it stays idle, so pages that fill in later are
 * captured complete.
 */
package com.zalmetia.android.unwetter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import unnamed.WeatherDatabase;
import unnamed.WeatherHashDatabase;

/**
 * Starts the app under Robolectric as Android would: the application, then the launcher activity
 * of the manifest. With -Dstart.position=lat,lng the device is at that position. Each page is
 * written to target/screens/ as a PNG, and the texts it shows are printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        final Application application = RuntimeEnvironment.getApplication();
        // getDatabasePath of any name gives a file in the database folder, and the parent of that
        // file plus a separator is the folder itself.
        final String databases = application.getDatabasePath("x").getParent() + File.separator;
        WeatherDatabase.databasePath = databases;
        WeatherHashDatabase.DATABASE_PATH = databases;

        final String position = System.getProperty("start.position");
        // The property must be two numbers separated by a comma; "47.07,15.44" gives latitude
        // 47.07 and longitude 15.44. A malformed value throws an exception and ends the run.
        if (position != null && !position.isEmpty()) {
            FirstStart.deviceAt(Double.parseDouble(position.split(",")[0].trim()), Double.parseDouble(position.split(",")[1].trim()));
        }

        // The launcher component named in the manifest, not a fixed class, decides which activity
        // starts.
        final Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        final Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        settle();

        final File screens = new File("target/screens");
        screens.mkdirs();
        final ViewPager pager = MainActivity.getViewPager();
        for (int page = 0; page < pager.getAdapter().getCount(); page++) {
            pager.setCurrentItem(page, false);
            settle();
            final View root = activity.getWindow().getDecorView();
            // The whole decor view is drawn at the configured 360 by 640 dp screen, which at xhdpi
            // is 720 by 1280 pixels; native graphics mode makes the drawing produce real pixels.
            final Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(screen));
            final String title = String.valueOf(pager.getAdapter().getPageTitle(page));
            // Files are numbered from 1 and carry the page title, so page 0 titled Prognose
            // becomes 1-Prognose.png.
            final File file = new File(screens, (page + 1) + "-" + title + ".png");
            try (OutputStream out = new FileOutputStream(file)) {
                screen.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== " + title + " (" + file + ")");
            printTexts(((Fragment) pager.getAdapter().instantiateItem(pager, page)).getView());
        }
    }

    /** Runs the main looper until neither it nor the network and image threads add work for a second. */
    private static void settle() throws InterruptedException {
        int quiet = 0;
        // Stops once ten rounds in a row found the looper already idle, about one second, or after
        // 300 rounds, about 30 seconds, whichever comes first; any round that found work resets
        // the count to zero.
        for (int round = 0; round < 300 && quiet < 10; round++) {
            final boolean idle = shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idle();
            quiet = idle ? quiet + 1 : 0;
            // The real sleep gives other threads time to post their results to the main looper.
            Thread.sleep(100);
        }
    }

    private static void printTexts(View view) {
        // Hidden views and all their children are skipped, so only what is shown gets printed.
        if (view == null || !view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

/*
 * Checks the weather warning flow from end to end: saving favourites schedules the warning
 * service, the service fetches warnings and broadcasts them, the broadcast receiver turns new
 * current warnings into notifications, and tapping a notification opens the list of warned places.
 * Each test starts from FirstStart.prepare and a created main activity, and reads notifications
 * through the shadow notification manager. Several tests skip the service and send the warnings
 * broadcast themselves, with warnings whose end time is set in minutes from now, so whether a
 * warning is current is chosen case by case. shown sorts the notification texts, so the checks do
 * not depend on posting order.
 */
package com.zalmetia.android.unwetter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmetia.android.unwetter.common.activities.WarnedLocationsActivity;
import com.zalmetia.android.unwetter.common.model.WeatherWarning;
import com.zalmetia.android.unwetter.common.service.WarningService;
import com.zalmetia.android.unwetter.common.service.WarningsBroadcastReceiver;
import com.zalmetia.unwetter.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Timer;
import java.util.TreeSet;

import unnamed.FavoritesRepository;
import unnamed.SimpleLocationBuilder;
import unnamed.WarningBuilder;
import unnamed.WarningNotificationTask;

@RunWith(RobolectricTestRunner.class)
public class WarningsTest {

    /**
     * Set before each test; notifications wraps the notification manager so that posted
     * notifications can be listed and counted.
     */
    private Application app;
    private ShadowNotificationManager notifications;

    @Before
    public void startWithTheBundledDatabases() {
        app = RuntimeEnvironment.getApplication();
        FirstStart.prepare();
        Robolectric.buildActivity(MainActivity.class).create();
        notifications = shadowOf(app.getSystemService(NotificationManager.class));
    }

    @Test
    public void warningsOfTheFavouritesAreNotifiedAndOpenTheWarnedPlace() throws Exception {
        FavoritesRepository.INSTANCE.saveFavorite(new SimpleLocationBuilder("Graz", "Österreich", 47.0707, 15.4395).setDescription("8010").toLocation());
        FavoritesRepository.INSTANCE.saveFavorite(new SimpleLocationBuilder("Linz", "Österreich", 48.3069, 14.2858).setDescription("4020").toLocation());
        // Saving the favourites leaves a repeating alarm every 30 minutes, 30 × 60000 ms, whose
        // intent targets the warning service.
        final ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertEquals(30 * 60000L, alarm.interval);
        assertEquals(WarningService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        final AppRequests requests = new AppRequests();
        // The service is built from the intent the app itself started, then created and given a
        // start command.
        Robolectric.buildService(WarningService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        requests.settle();
        // The broadcast carries every fetched warning, Sturm and then Starkregen, yet only one
        // notification results, for the Sturm warning in Graz.
        final ArrayList<WeatherWarning> sent = shadowOf(app).getBroadcastIntents().get(0).getParcelableArrayListExtra("warnings");
        assertEquals("Sturm", sent.get(0).typeName);
        assertEquals("Starkregen", sent.get(1).typeName);
        assertEquals(Arrays.asList("Unwetter-Warnung für Graz: Sturm"), shown());

        // The tap intent of the notification is replayed to open the warned places screen.
        final Intent tap = shadowOf(notifications.getAllNotifications().get(0).contentIntent).getSavedIntent();
        final ListView list = (ListView) Robolectric.buildActivity(WarnedLocationsActivity.class, tap).setup().get().findViewById(android.R.id.list);
        // Two rows are shown: a header with postal code and name, then the warning with its icon,
        // title, level and text.
        assertEquals(2, list.getChildCount());
        assertEquals("8010 Graz", ((TextView) list.getChildAt(0)).getText().toString());
        final View row = list.getChildAt(1);
        assertEquals(R.drawable.unwetter_1, shadowOf(((ImageView) row.findViewById(R.id.warning_image)).getDrawable()).getCreatedFromResId());
        assertEquals("Sturm", ((TextView) row.findViewById(R.id.warning_title)).getText().toString());
        assertEquals("Stufe 2", ((TextView) row.findViewById(R.id.warning_level)).getText().toString());
        assertEquals("Sturmböen bis 90 km/h, lose Gegenstände sichern.", ((TextView) row.findViewById(R.id.warning_text)).getText().toString());
    }

    @Test
    public void withoutFavouritesTheWarningsOfThePositionsPlaceAreNotified() throws Exception {
        final AppRequests requests = new AppRequests();
        // The device is placed in Innsbruck and no favourites are saved, so warnings are fetched
        // only for the place of the position.
        FirstStart.deviceAt(47.27, 11.40);
        Robolectric.buildActivity(MainActivity.class).setup();
        requests.settle(); // the Prognose page learns the position's postal code
        // Started directly, without an intent from the app.
        Robolectric.buildService(WarningService.class).create().startCommand(0, 1);
        requests.settle();
        assertEquals(Arrays.asList("Unwetter-Warnung für Innsbruck: Schneefall"), shown());
    }

    /** One notification per place with a new current warning; seen, ended or switched off shows nothing. */
    @Test
    public void onlyNewCurrentWarningsAreNotified() {
        // Of these four warnings, Graz Sturm and Wien Gewitter end in an hour, while the other two
        // ended an hour ago; only the first two are notified, and only their hashes get stored.
        final ArrayList<WeatherWarning> warnings = list(warning("8010", "Graz", "Sturm", "h1", 60), warning("8010", "Graz", "Starkregen", "h2", -60),
                warning("1010", "Wien", "Gewitter", "h3", 60), warning("4020", "Linz", "Nebel", "h4", -60));
        // Timer threads are counted before any broadcast; after the second broadcast there must be
        // no more of them than this.
        final long timers = timerThreads();
        broadcast(warnings);
        assertEquals(Arrays.asList("Unwetter-Warnung für Graz: Sturm", "Unwetter-Warnung für Wien: Gewitter"), shown());
        assertTrue(FavoritesRepository.INSTANCE.hasWeatherHash("h1"));
        assertFalse(FavoritesRepository.INSTANCE.hasWeatherHash("h2"));

        // Cancelling clears what is shown, so the repeat broadcast must post nothing, because both
        // hashes are already known.
        app.getSystemService(NotificationManager.class).cancelAll();
        broadcast(warnings);
        assertEquals(0, notifications.size());
        assertTrue("the refreshes share one timer", timerThreads() <= timers);

        // With the notifications preference off, even a warning with an unseen hash posts nothing.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("notifications", false).commit();
        broadcast(list(warning("8010", "Graz", "Hagel", "h5", 60)));
        assertEquals(0, notifications.size());
    }

    /** The 15-minute refresh redraws while a warning is current, and cancels the notification and itself once none is. */
    @Test
    public void refreshRedrawsWhileCurrentAndCancelsWhenEnded() {
        final WeatherWarning storm = warning("8010", "Graz", "Sturm", "h1", 60);
        broadcast(list(storm));
        // The id of the posted notification, which the refresh tasks below update or cancel.
        final int id = notifications.getActiveNotifications()[0].getId();
        // A daemon timer, so the test JVM can exit even if a task stays scheduled.
        final Timer timer = new Timer(true);

        final WarningNotificationTask current = new WarningNotificationTask(new WarningsBroadcastReceiver(), "8010", app, id, list(storm));
        // Scheduled every 15 minutes, 900000 ms, so that cancel has a scheduled task to act on;
        // run is called directly instead of waiting for the timer.
        timer.schedule(current, 900000L, 900000L);
        current.run();
        // Refreshing a current warning redraws the notification with a sub text that begins with
        // the last-update label.
        assertTrue(String.valueOf(notifications.getNotification(id).extras.getCharSequence(Notification.EXTRA_SUB_TEXT)).startsWith("Last Updated: "));

        // Same place and notification id, but this warning ended a minute ago.
        final WarningNotificationTask ended = new WarningNotificationTask(new WarningsBroadcastReceiver(), "8010", app, id, list(warning("8010", "Graz", "Sturm", "h1", -1)));
        timer.schedule(ended, 900000L, 900000L);
        ended.run();
        assertEquals(0, notifications.size());
        // cancel returns false because the task already cancelled itself in run, while the current
        // task is still scheduled and returns true.
        assertFalse("the task has cancelled itself", ended.cancel());
        assertTrue(current.cancel());
        timer.cancel();
    }

    /** A warning is current while its end lies ahead; the warned place then shows only the "no current warnings" header. */
    @Test
    public void endedWarningsAreNotCurrent() {
        final WeatherWarning ended = warning("8010", "Graz", "Starkregen", "h2", -1);
        // A warning ending one minute from now is current, and one that ended a minute ago is not.
        assertTrue(WarningService.isCurrentWarning(warning("8010", "Graz", "Sturm", "h1", 1)));
        assertFalse(WarningService.isCurrentWarning(ended));

        // The screen is opened directly, with a list that holds only the ended warning.
        final Intent intent = new Intent(app, WarnedLocationsActivity.class).putParcelableArrayListExtra("warningsList", list(ended));
        final ListView list = (ListView) Robolectric.buildActivity(WarnedLocationsActivity.class, intent).setup().get().findViewById(android.R.id.list);
        assertEquals(1, list.getChildCount());
        assertEquals("Keine aktuellen Warnungen", ((TextView) list.getChildAt(0)).getText().toString());
    }

    /** A warning type that has no icon of its own shows the default one. */
    @Test
    public void aWarningTypeWithoutAnIconShowsTheDefaultOne() {
        final WarningBuilder heat = new WarningBuilder("Hitze", "Bis zu 38 Grad.");
        heat.zip = "8010";
        heat.name = "Graz";
        heat.typeCode = 9;
        // The end lies an hour ahead, so the warning is current and gets a row of its own.
        heat.endTime = new Date(System.currentTimeMillis() + 3600000L);
        final Intent intent = new Intent(app, WarnedLocationsActivity.class).putParcelableArrayListExtra("warningsList", list(heat.build()));
        final ListView list = (ListView) Robolectric.buildActivity(WarnedLocationsActivity.class, intent).setup().get().findViewById(android.R.id.list);
        // Row 0 is the place header and row 1 is the warning.
        final ImageView icon = (ImageView) list.getChildAt(1).findViewById(R.id.warning_image);
        assertEquals(R.drawable.unwetter_0, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    private static long timerThreads() {
        // java.util.Timer names its threads Timer-0, Timer-1 and so on by default, and this count
        // relies on that prefix.
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread.getName().startsWith("Timer-")).count();
    }

    /**
     * Each warning has level 1 and type 1 and started an hour ago; endInMinutes sets its end
     * relative to now, so 60 ends in an hour and -60 ended an hour ago.
     */
    private static WeatherWarning warning(String zip, String name, String title, String hash, int endInMinutes) {
        final WarningBuilder builder = new WarningBuilder(title, title + " erwartet");
        builder.zip = zip;
        builder.name = name;
        builder.hash = hash;
        builder.level = 1;
        builder.typeCode = 1;
        builder.startTime = new Date(System.currentTimeMillis() - 3600000L);
        // The int endInMinutes is multiplied by a long constant, so the product is computed as a
        // long.
        builder.endTime = new Date(System.currentTimeMillis() + endInMinutes * 60000L);
        return builder.build();
    }

    private static ArrayList<WeatherWarning> list(WeatherWarning... warnings) {
        return new ArrayList<WeatherWarning>(Arrays.asList(warnings));
    }

    private void broadcast(ArrayList<WeatherWarning> warnings) {
        app.sendBroadcast(new Intent("com.zalmetia.unwetter.SendWarningList").putParcelableArrayListExtra("warnings", warnings));
        // Idling the main looper lets the broadcast be delivered and handled before the caller
        // checks the results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ArrayList<String> shown() {
        // A sorted set, so the list is ordered by text and identical texts count only once.
        final TreeSet<String> shown = new TreeSet<String>();
        for (Notification notification : notifications.getAllNotifications()) {
            shown.add(notification.extras.getCharSequence(Notification.EXTRA_TITLE) + ": " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        return new ArrayList<String>(shown);
    }
}

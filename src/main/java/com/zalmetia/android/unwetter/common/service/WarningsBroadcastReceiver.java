/*
 * Turns a broadcast list of weather warnings into one notification per postal code and keeps each
 * shown notification up to date. When notifications are enabled and the list is not empty, hash
 * records older than 30 days are pruned first. The warnings are then grouped by zip and handed to
 * notifyWarnings. Warning hashes already stored in FavoritesRepository count as seen, so only
 * unseen current warnings make a first-time call post a notification. Each posted location gets a
 * WarningNotificationTask on one shared Timer, every 15 minutes. Refresh callers come back through
 * showNotification with their task, so notifyWarnings can update or cancel the notification and
 * stop that task.
 */
package com.zalmetia.android.unwetter.common.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.zalmetia.android.unwetter.common.activities.WarnedLocationsActivity;
import com.zalmetia.android.unwetter.common.app.UnwetterApplication;
import com.zalmetia.android.unwetter.common.model.WeatherWarning;
import com.zalmetia.unwetter.R;

import com.google.common.base.Joiner;
import com.google.common.collect.LinkedListMultimap;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.DateUtils;
import unnamed.FavoritesRepository;
import unnamed.WarningNotificationTask;
import unnamed.WeatherHashDatabase;

public class WarningsBroadcastReceiver extends BroadcastReceiver {
    /** One timer for all refreshes, and each location's refresh task, which a later broadcast replaces. */
    private static final Timer timer = new Timer();
    /**
     * Static, so the task map outlives each receiver instance and a later broadcast for the same
     * zip can find and cancel the earlier task.
     */
    private static final Map refreshTasks = new HashMap();

    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(UnwetterApplication.getAppContext());

    @Override
    public void onReceive(Context context, Intent intent) {
        ArrayList warnings = intent.getParcelableArrayListExtra("warnings");
        // The notifications preference defaults to true when unset. A missing or empty warnings
        // list does nothing.
        if (this.preferences.getBoolean("notifications", true) && warnings != null && !warnings.isEmpty()) {
            FavoritesRepository repository = FavoritesRepository.INSTANCE;
            // Stores the database handle on the shared repository; the finally block closes it
            // through that same field.
            repository.hashDatabase = WeatherHashDatabase.getInstance(FavoritesRepository.appContext);
            try {
                repository.hashDatabase.openDatabase();
                // Deletes hash rows whose validTo is 30 days old or older, so old hashes stop
                // blocking notifications.
                repository.hashDatabase.getWritableDatabase()
                        .execSQL("DELETE FROM weather_hash_info WHERE validTo <= datetime('now','-30 day')");
            } catch (SQLException e) {
                // cleanup failures are ignored
            } finally {
                if (repository.hashDatabase != null) {
                    repository.hashDatabase.close();
                }
            }
            // Runs whether or not the cleanup succeeded, since SQL failures are swallowed above.
            this.scheduleWarnings(context, warnings);
        }

    }

    /**
     * Groups the warnings by postal code and shows one notification per location. Each shown
     * notification is refreshed every 15 minutes by one task per location.
     */
    private void scheduleWarnings(Context context, List warnings) {
        // LinkedListMultimap keeps keys and values in insertion order. For zips A, B, A the keys
        // are A then B, and A holds two warnings in their original order.
        ListMultimap warningsByLocation = LinkedListMultimap.create();
        Iterator warningIterator = warnings.iterator();

        while (warningIterator.hasNext()) {
            WeatherWarning warning = (WeatherWarning) warningIterator.next();
            warningsByLocation.put(warning.zip, warning);
        }

        Iterator keyIterator = warningsByLocation.keySet().iterator();

        while (keyIterator.hasNext()) {
            String locationKey = (String) keyIterator.next();
            // Copied into an ArrayList because notifyWarnings puts the list into an Intent as a
            // parcelable ArrayList extra.
            ArrayList locationWarnings = Lists.newArrayList(warningsByLocation.get(locationKey));
            // A null task marks a first-time call, which posts only if there is an unseen current
            // warning.
            int notificationId = notifyWarnings(context, locationWarnings, locationKey, null);
            // -1 means nothing was shown, so no refresh task is created for this zip.
            if (notificationId != -1) {
                TimerTask refreshTask = new WarningNotificationTask(this, locationKey, context, notificationId, locationWarnings);
                // put returns the task the zip had before. Cancelling it leaves at most one live
                // refresh task per zip in this map.
                TimerTask previousTask = (TimerTask) refreshTasks.put(locationKey, refreshTask);
                if (previousTask != null) {
                    previousTask.cancel();
                }
                // 900000 ms is 15 minutes. The first refresh runs 15 minutes after scheduling,
                // then every 15 minutes.
                timer.schedule(refreshTask, 900000L, 900000L);
            }
        }

    }

    /**
     * Public way into notifyWarnings for callers that pass their own refresh task, so that task
     * can be cancelled when nothing current is left.
     */
    public static int showNotification(Context context, ArrayList warnings, String locationKey, TimerTask task) {
        return notifyWarnings(context, warnings, locationKey, task);
    }

    /**
     * Shows, updates or cancels the notification for one location.
     *
     * @return the notification id, or -1 if there were no warnings or a first call showed nothing
     */
    private static int notifyWarnings(Context context, ArrayList warnings, String locationKey, TimerTask task) {
        int notificationId = -1;
        // A null or empty list skips everything and returns -1.
        if (warnings != null && !warnings.isEmpty()) {
            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationManagerCompat poster = NotificationManagerCompat.from(context);
            boolean hasNewWarning = false;
            ArrayList titles = new ArrayList();
            String locationName = warnings.isEmpty() ? "" : ((WeatherWarning) warnings.get(0)).name;
            // The id is the hash of zip plus location name. For zip "1010" and name "X" it is
            // "1010X".hashCode(), the same on every call, so a refresh replaces the existing
            // notification instead of adding one.
            notificationId = (locationKey + locationName).hashCode();
            Iterator iterator = warnings.iterator();

            while (iterator.hasNext()) {
                WeatherWarning warning = (WeatherWarning) iterator.next();
                // Expired warnings are skipped entirely: they neither count as new nor add a
                // title.
                if (WarningService.isCurrentWarning(warning)) {
                    // A current warning whose hash is not stored yet counts as new, and its hash
                    // is saved so the next call sees it as known. A null hash is never saved.
                    if (!FavoritesRepository.INSTANCE.hasWeatherHash(warning.hash)) {
                        hasNewWarning = true;
                        if (warning.hash != null) {
                            FavoritesRepository.INSTANCE.saveWeatherHash(warning.hash);
                        }
                    }

                    // Titles include every current warning, whether new or already known.
                    titles.add(warning.typeName);
                }
            }

            // First-time call with no new warning: nothing is posted and -1 is returned. Refresh
            // with no new warning and no current titles: the notification and its task are
            // cancelled. Otherwise the notification is posted; a refresh with known current
            // warnings re-posts it.
            if (!hasNewWarning && (task == null || titles.isEmpty())) {
                if (task != null) {
                    poster.cancel(notificationId);
                    task.cancel();
                } else {
                    notificationId = -1;
                }
            } else {
                Intent activityIntent = new Intent(context, WarnedLocationsActivity.class);
                // Tapping reuses an existing
                // WarnedLocationsActivity instead of stacking a new one.
                activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Passes the full list, expired warnings included, to the activity.
                activityIntent.putParcelableArrayListExtra("warningsList", warnings);
                // notificationId is the request code, so each location keeps its own
                // PendingIntent, whose extras are replaced and which fires once.
                PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, activityIntent,
                        PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_CANCEL_CURRENT);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                // Auto cancel dismisses the notification when it is tapped.
                builder.setAutoCancel(true);
                builder.setSound(soundUri);
                builder.setSmallIcon(R.drawable.ic_warning_default);
                builder.setTicker("Neue Unwetterwarnung für " + locationName);
                builder.setContentTitle("Unwetter-Warnung für " + locationName);
                // Null type names are skipped, so a warning without a type name adds no empty
                // entry.
                builder.setContentText(Joiner.on(", ").skipNulls().join(titles));
                builder.setContentIntent(contentIntent);
                if (task != null) {
                    // Only refreshes show the time of the last update.
                    builder.setSubText("Last Updated: " + DateUtils.format(new Date()));
                }

                Notification notification = builder.build();
                // Posting under an existing id replaces that notification.
                poster.notify(notificationId, notification);
            }
        }

        return notificationId;
    }
}

package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.zalmetia.android.unwetter.common.activities.WarnedLocationsActivity;
import com.zalmetia.android.unwetter.common.service.WarningsBroadcastReceiver;

import java.util.ArrayList;
import java.util.TimerTask;

/**
 * Timer task that keeps showing the warning notification for one zip code while its pending intent
 * still exists.
 */
public final class WarningNotificationTask extends TimerTask {
    final Context context;
    final WarningsBroadcastReceiver receiver;
    final int requestCode;
    final String zip;
    final ArrayList warnings;

    public WarningNotificationTask(WarningsBroadcastReceiver receiver, String zip, Context context, int requestCode, ArrayList warnings) {
        this.receiver = receiver;
        this.zip = zip;
        this.context = context;
        this.requestCode = requestCode;
        this.warnings = warnings;
    }

    public final void run() {
        Intent intent = new Intent(this.context, WarnedLocationsActivity.class);
        // FLAG_NO_CREATE only looks up an existing PendingIntent with this request code. Null
        // means none exists, so the task cancels itself and stops repeating.
        // FLAG_ONE_SHOT as in the notification's PendingIntent, which matches only with it.
        if (PendingIntent.getActivity(this.context, this.requestCode, intent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_ONE_SHOT) == null) {
            cancel();
        } else {
            WarningsBroadcastReceiver.showNotification(this.context, this.warnings, this.zip, this);
        }
    }
}

/*
 * Tells whether the device has an active network that is connected or in the middle of connecting.
 * It uses the application context captured when the class loads.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zalmetia.android.unwetter.common.app.UnwetterApplication;

public final class ConnectivityChecker {
    private static final Context context = UnwetterApplication.getAppContext();

    public static boolean isNetworkAvailable() {
        NetworkInfo networkInfo = ((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // No active network yields null, which counts as unavailable.
        if(networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }
}

/*
 * Reports whether the running Android release is Jelly Bean (API 16) or newer.
 */
package unnamed;

import android.os.Build;

public final class ApiCompat {
    public static boolean isJellyBeanOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }
}

/*
 * Loads five Roboto typefaces from the app's assets once, when the class is first used. Callers
 * can then set one typeface on any number of text views. Loading reads the application context, so
 * that context must be available before Fonts is first touched.
 */
package unnamed;

import android.graphics.Typeface;
import android.widget.TextView;

import com.zalmetia.android.unwetter.common.app.UnwetterApplication;

public final class Fonts {
    public static final Typeface robotoCondensedBold;
    public static final Typeface robotoLight;
    public static final Typeface robotoMedium;
    public static final Typeface robotoRegular;
    public static final Typeface robotoThin;

    static {
        robotoLight = Typeface.createFromAsset(UnwetterApplication.getAppContext().getAssets(), "typeface/Roboto-Light.ttf");
        robotoMedium = Typeface.createFromAsset(UnwetterApplication.getAppContext().getAssets(), "typeface/Roboto-Medium.ttf");
        robotoRegular = Typeface.createFromAsset(UnwetterApplication.getAppContext().getAssets(), "typeface/Roboto-Regular.ttf");
        robotoThin = Typeface.createFromAsset(UnwetterApplication.getAppContext().getAssets(), "typeface/Roboto-Thin.ttf");
        robotoCondensedBold = Typeface.createFromAsset(UnwetterApplication.getAppContext().getAssets(), "typeface/RobotoCondensed-Bold.ttf");
    }

    /**
     * Applies the same typeface to each view in order. With no views nothing happens, and a null
     * entry throws NullPointerException.
     */
    public static void applyTypeface(Typeface typeface, TextView... txtViews) {
        TextView txtView;
        int length = txtViews.length;
        for(int i = 0; i < length; i++) {
            txtView = txtViews[i];
            txtView.setTypeface(typeface);
        }
    }
}

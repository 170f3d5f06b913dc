package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;

import com.zalmetia.android.unwetter.common.app.UnwetterApplication;

import java.io.IOException;

/**
 * Renders SVG assets to ARGB_8888 bitmaps at their intrinsic size.
 */
public final class SvgLoader {
    private static Bitmap sidebarBitmap;
    /**
     * Resolved when the class loads, so the application context must exist before first use.
     */
    private static final Context context = UnwetterApplication.getAppContext();

    /**
     * Cached after the first successful load. A null result is not kept, so the next call tries
     * again.
     */
    public static Bitmap getSidebarBitmap() {
        if(SvgLoader.sidebarBitmap == null) {
            SvgLoader.sidebarBitmap = SvgLoader.loadSvgBitmap("icons/sidebar.svg", false);
        }
        return SvgLoader.sidebarBitmap;
    }

    public static Bitmap loadSvgBitmap(String svgName, boolean skipEditor) {
        PictureDrawable picDrawable;
        // skipEditor selects SvgAssetParser.openAsset instead of loadAsset.
        if(skipEditor) {
            picDrawable = (PictureDrawable)SvgLoader.openSvgAsset(svgName).createDrawable();
        } else {
            picDrawable = (PictureDrawable)SvgLoader.loadSvgDrawable(svgName);
        }
        if(picDrawable == null) {
            return null;
        }
        // The bitmap matches the picture's intrinsic size, e.g. a 48x48 picture gives a 48x48
        // bitmap of 9216 bytes.
        final Bitmap result = Bitmap.createBitmap(picDrawable.getIntrinsicWidth(), picDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(result);
        canvas.drawPicture(picDrawable.getPicture());
        return result;
    }

    /**
     * Parse and IO errors yield null instead of propagating.
     */
    private static Drawable loadSvgDrawable(String svgName) {
        SvgImage svgImg;
        try {
            svgImg = SvgAssetParser.loadAsset(SvgLoader.context.getAssets(), svgName);
        }
        catch(SvgParseError | IOException ex) {
            svgImg = null;
        }
        if(svgImg != null) {
            return svgImg.createDrawable();
        }
        return null;
    }

    /**
     * Parse and IO errors yield null instead of propagating.
     */
    private static SvgImage openSvgAsset(String svgName) {
        SvgImage svgImg = null;
        try {
            svgImg = SvgAssetParser.openAsset(SvgLoader.context.getAssets(), svgName);
        }
        catch(SvgParseError | IOException ex) {
        }
        return svgImg;
    }
}

/*
 * Turns SVG files in the app's assets into ARGB_8888 bitmaps at the picture's intrinsic size, and
 * keeps the sidebar icon bitmap once it is loaded. Both lookup paths parse the asset with
 * AndroidSVG. On the default path a parse or read failure gives a null drawable, which
 * loadSvgBitmap returns as a null bitmap.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;
import com.zalmetia.android.unwetter.common.app.UnwetterApplication;

import java.io.IOException;

public final class SvgLoader {
    private static Bitmap sidebarBitmap;
    private static final Context context = UnwetterApplication.getAppContext();

    public static Bitmap getSidebarBitmap() {
        // Lazy load; a failed load stays null and is tried again on the next call.
        if(SvgLoader.sidebarBitmap == null) {
            SvgLoader.sidebarBitmap = SvgLoader.loadSvgBitmap("icons/sidebar.svg", false);
        }
        return SvgLoader.sidebarBitmap;
    }

    public static Bitmap loadSvgBitmap(String svgName, boolean skipEditor) {
        PictureDrawable picDrawable;
        // skipEditor selects openSvgAsset instead of loadSvgDrawable.
        if(skipEditor) {
            picDrawable = new PictureDrawable(SvgLoader.openSvgAsset(svgName).renderToPicture());
        } else {
            picDrawable = (PictureDrawable)SvgLoader.loadSvgDrawable(svgName);
        }
        // Only the loadSvgDrawable path can produce null here.
        if(picDrawable == null) {
            return null;
        }
        // Size comes from the rendered picture; e.g. a 48 by 48 document gives a 48 by 48 bitmap
        // at 4 bytes per pixel.
        final Bitmap result = Bitmap.createBitmap(picDrawable.getIntrinsicWidth(), picDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(result);
        canvas.drawPicture(picDrawable.getPicture());
        return result;
    }

    /**
     * Parse and read errors are swallowed and reported as a null drawable.
     */
    private static Drawable loadSvgDrawable(String svgName) {
        SVG svgImg;
        try {
            svgImg = SVG.getFromAsset(SvgLoader.context.getAssets(), svgName);
        }
        catch(SVGParseException | IOException ex) {
            svgImg = null;
        }
        if(svgImg != null) {
            return new PictureDrawable(svgImg.renderToPicture());
        }
        return null;
    }

    /**
     * Returns null when the asset cannot be read or parsed.
     */
    private static SVG openSvgAsset(String svgName) {
        SVG svgImg = null;
        try {
            svgImg = SVG.getFromAsset(SvgLoader.context.getAssets(), svgName);
        }
        catch(SVGParseException | IOException ex) {
        }
        return svgImg;
    }
}

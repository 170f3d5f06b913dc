/*
 * Animates a Rect by linearly interpolating each edge separately and returning a new Rect per
 * frame.
 */
package unnamed;

import android.animation.TypeEvaluator;
import android.graphics.Rect;

public final class RectEvaluator implements TypeEvaluator {

    private static int interpolate(int value1, int value2, float fraction) {
        // Truncates toward zero; e.g. from 10 to 20 at fraction 0.55 gives 10 + 5.5 = 15.5, cast
        // to 15.
        return (int)(value1 + (value2 - value1) * fraction);
    }

    public final Object evaluate(float fraction, Object bound1, Object bound2) {
        final Rect rect1 = (Rect)bound1;
        final Rect rect2 = (Rect)bound2;
        return new Rect(RectEvaluator.interpolate(rect1.left, rect2.left, fraction), RectEvaluator.interpolate(rect1.top, rect2.top, fraction), RectEvaluator.interpolate(rect1.right, rect2.right, fraction), RectEvaluator.interpolate(rect1.bottom, rect2.bottom, fraction));
    }
}

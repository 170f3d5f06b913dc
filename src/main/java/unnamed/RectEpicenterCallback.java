/*
 * Gives a transition a fixed epicenter rectangle: the one passed in at construction, returned on
 * every query.
 */
package unnamed;

import android.graphics.Rect;
import android.transition.Transition;

final class RectEpicenterCallback extends Transition.EpicenterCallback {
    final Rect epicenter;

    RectEpicenterCallback(Rect rect) {
        epicenter = rect;
    }

    public final Rect onGetEpicenter(Transition transition) {
        return epicenter;
    }
}

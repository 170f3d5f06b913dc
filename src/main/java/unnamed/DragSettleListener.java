/*
 * One-shot pre-draw hook that slides a moved list row from its old top position to its new layout
 * position. It unregisters itself and passes the position to DynamicListView.addDragOffset. It
 * then offsets the row's view by the old top minus the new top and animates that translation back
 * to zero over 150 ms.
 */
package unnamed;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewTreeObserver;

import com.zalmetia.android.unwetter.common.view.ui.DynamicListView;

public final class DragSettleListener implements ViewTreeObserver.OnPreDrawListener {
    final ViewTreeObserver observer;
    final DynamicListView listView;
    final long itemId;
    final int position;
    final int top;
    
    public DragSettleListener(DynamicListView dragList, ViewTreeObserver observer, long itemId, int pos, int top) {
        this.listView = dragList;
        this.observer = observer;
        this.itemId = itemId;
        this.position = pos;
        this.top = top;
    }

    public final boolean onPreDraw() {
        // Removing the listener first keeps this from running again on later frames.
        this.observer.removeOnPreDrawListener(this);
        final View view = this.listView.getViewForId(this.itemId);
        DynamicListView.addDragOffset(this.listView, this.position);
        final int top = view.getTop();
        // E.g. old top 300 and new top 200 give a translation of 100, which puts the row back
        // where it was before layout.
        view.setTranslationY(this.top - top);
        ObjectAnimator transAnimator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 0.0f);
        transAnimator.setDuration(150);
        transAnimator.start();
        return true;
    }
}

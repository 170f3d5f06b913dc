/*
 * Invalidates the list view on every animator update, so the list redraws once per animation
 * frame.
 */
package unnamed;

import android.animation.ValueAnimator;

import com.zalmetia.android.unwetter.common.view.ui.DynamicListView;

public final class DragAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    final DynamicListView listView;

    public DragAnimationListener(DynamicListView dragList) {
        this.listView = dragList;
    }

    public final void onAnimationUpdate(ValueAnimator valueanimator) {
        listView.invalidate();
    }
}

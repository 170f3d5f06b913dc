/*
 * Listens to the drop animation of a dragged list row. The list is disabled while the animation
 * runs. At the end the drag ids are cleared, the hidden row is shown again, the hover drawable is
 * removed and the list is re-enabled and redrawn.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.zalmetia.android.unwetter.common.view.ui.DynamicListView;

public final class DropAnimationListener extends AnimatorListenerAdapter {
    final DynamicListView listView;
    final View view;
    public DropAnimationListener(DynamicListView listView, View view) {
        this.listView = listView;
        this.view = view;
    }

    public final void onAnimationEnd(Animator animator) {
        DynamicListView.resetAboveItemId(listView);
        // -1 is the id for no moving item, the value the scroll listener tests before acting on a
        // drag.
        DynamicListView.setMobileItemId(listView, -1L);
        DynamicListView.resetBelowItemId(listView);
        this.view.setVisibility(View.VISIBLE);
        DynamicListView.setHoverDrawable(listView, null);
        listView.setEnabled(true);
        listView.invalidate();
    }

    public final void onAnimationStart(Animator animator) {
        listView.setEnabled(false);
    }
}

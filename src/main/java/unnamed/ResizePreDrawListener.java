package unnamed;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;

import com.zalmetia.android.unwetter.common.view.ui.ExpandingListView;
import com.zalmetia.unwetter.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Animates a row of an ExpandingListView that was just given its collapsed height while its
 * expanding layout fades out, then hides that layout.
 */
public final class ResizePreDrawListener extends ExpandPreDrawListener {

    public ResizePreDrawListener(ExpandingListView listView, View view, int oldBottom, int oldTop, ViewTreeObserver observer,
            Map oldBounds, ExpandableListItem listItem) {
        super(listView, view, oldBottom, oldTop, observer, oldBounds, listItem);
    }

    @Override
    boolean isExpanding() {
        // Tells the base class that this listener collapses a row.
        return false;
    }

    /**
     * Rows that were on screen go back to their old bounds, rows that come into view start where
     * they would have been before; then all move towards the collapsed row.
     */
    @Override
    List<Animator> createAnimators(int translateTop, int translateBottom) {
        final int index = listView.indexOfChild(view);
        final int childCount = listView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = listView.getChildAt(i);
            final int[] old = (int[]) oldBounds.get(child);
            if (old != null) {
                // Rows seen before the layout pass go back to their old bounds, so the animation
                // starts from the expanded layout.
                child.setTop(old[0]);
                child.setBottom(old[1]);
                // setHasTransientState exists only from Jelly Bean on.
                if (ApiCompat.isJellyBeanOrLater()) {
                    child.setHasTransientState(false);
                }
            } else {
                // Rows newly on screen shift away from the collapsed row: down by translateBottom
                // below it, up by translateTop above it.
                final int delta = i > index ? translateBottom : -translateTop;
                child.setTop(child.getTop() + delta);
                child.setBottom(child.getBottom() + delta);
            }
        }
        final List<Animator> animators = new ArrayList<Animator>();
        for (int i = 0; i < childCount; i++) {
            final View child = listView.getChildAt(i);
            if (child != view) {
                // The opposite shift, so each other row ends where the collapsed layout puts it.
                final int delta = i > index ? -translateBottom : translateTop;
                animators.add(ExpandingListView.createBoundsAnimator(child, delta, delta));
            }
        }
        // Top moves down by translateTop and bottom up by translateBottom, shrinking the row to
        // its collapsed height.
        animators.add(ExpandingListView.createBoundsAnimator(view, translateTop, -translateBottom));
        animators.add(ObjectAnimator.ofFloat(view.findViewById(R.id.expanding_layout), View.ALPHA, 1, 0));
        return animators;
    }

    @Override
    void finish() {
        // Hidden only here, after the fade, so the content stays visible while the row shrinks.
        view.findViewById(R.id.expanding_layout).setVisibility(View.GONE);
        // Opaque again for when the row view is reused for an expanded item.
        view.findViewById(R.id.expanding_layout).setAlpha(1);
        // WRAP_CONTENT lets the row measure itself again instead of keeping a fixed height.
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        listItem.isExpanded = false;
    }
}

package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewTreeObserver;

import com.zalmetia.android.unwetter.common.view.ui.ExpandingListView;
import com.zalmetia.unwetter.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Animates a row of an ExpandingListView whose expanding layout was just shown. It runs on two
 * draws: the first scrolls the list so that the row will stay visible and lays it out again, the
 * second moves every row from its old bounds to its new ones while the list takes no taps.
 */
public class ExpandPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final ExpandingListView listView;
    final View view;
    final int oldBottom;
    final int oldTop;
    final ViewTreeObserver observer;
    final Map oldBounds;
    final ExpandableListItem listItem;

    public ExpandPreDrawListener(ExpandingListView listView, View view, int oldBottom, int oldTop, ViewTreeObserver observer,
            Map oldBounds, ExpandableListItem listItem) {
        this.listView = listView;
        this.view = view;
        this.oldBottom = oldBottom;
        this.oldTop = oldTop;
        this.observer = observer;
        this.oldBounds = oldBounds;
        this.listItem = listItem;
    }

    /**
     * Always true in this class. When it is false, scrollIntoView negates the height change and
     * flips the sign of the top translation.
     */
    boolean isExpanding() {
        return true;
    }

    @Override
    public final boolean onPreDraw() {
        // The first pass: the flag is not set yet.
        if (!ExpandingListView.isAnimating(listView)) {
            ExpandingListView.setAnimating(listView, true);
            listView.setEnabled(false);
            scrollIntoView();
            listView.requestLayout();
            // False cancels this draw, so the new layout is never shown unanimated. The requested
            // layout brings a second pass through this listener.
            return false;
        }
        // The second pass: the flag is reset and the listener removed, so later draws go ahead
        // normally.
        ExpandingListView.setAnimating(listView, false);
        observer.removeOnPreDrawListener(this);
        // These are the translations saved by scrollIntoView in the first pass: [0] for the top
        // and [1] for the bottom.
        final int[] translations = ExpandingListView.getSavedBounds(listView);
        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(createAnimators(translations[0], translations[1]));
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The row is marked expanded and the detached rows are dropped before taps come
                // back.
                finish();
                listView.setEnabled(true);
            }
        });
        animatorSet.start();
        return true;
    }

    /**
     * Keeps the translations of the row's top and bottom and selects the first visible row so
     * that the row's top lands where the top translation puts it.
     */
    private void scrollIntoView() {
        // For example, old bounds 100..160 and new bounds 100..300 give 200 - 60 = 140.
        final int heightChange = (view.getBottom() - view.getTop()) - (oldBottom - oldTop);
        final int[] translations = ExpandingListView.setSavedBounds(listView, ExpandingListView.computeScrollAdjustment(listView,
                oldTop, oldBottom, isExpanding() ? heightChange : -heightChange, isExpanding()));
        // This is the distance the list still has to scroll. For example, a new top of 500, an
        // oldTop of 500 and a top translation of 120 give 500 - (500 - 120) = 120.
        int deltaTop = view.getTop() - (isExpanding() ? oldTop - translations[0] : oldTop + translations[0]);
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        int firstChildTop = listView.getChildAt(0).getTop();
        int i = 0;
        // Whole rows are used up from the top. Only the visible part of a partly hidden row
        // counts, because of Math.max(0, top).
        for (; i < listView.getChildCount(); i++) {
            final View child = listView.getChildAt(i);
            final int height = child.getBottom() - Math.max(0, child.getTop());
            // Stops at the first row that covers what is left. With 120 left and rows of 80 and
            // 90, the first row leaves 40 and the loop stops at the second.
            if (deltaTop - height <= 0) {
                break;
            }
            firstVisiblePosition++;
            deltaTop -= height;
        }
        // Once a row was skipped, the offset is measured from the list's top rather than from the
        // partly hidden first child.
        if (i > 0) {
            firstChildTop = 0;
        }
        // In the example above, the new first row goes to 0 - 40 = -40.
        listView.setSelectionFromTop(firstVisiblePosition, firstChildTop - deltaTop);
    }

    /**
     * Puts every row back to its old bounds and moves it by the translations: rows above the
     * expanded one up, rows below it down, and the expanded row itself both ways; its expanding
     * layout fades in (animating its bounds would report them to the ExpandableListItem as its
     * expanded height).
     */
    List<Animator> createAnimators(int translateTop, int translateBottom) {
        final List<Animator> animators = new ArrayList<Animator>();
        final int index = listView.indexOfChild(view);
        for (Object entry : oldBounds.entrySet()) {
            final View child = (View) ((Map.Entry) entry).getKey();
            final int[] old = (int[]) ((Map.Entry) entry).getValue();
            // The layout already moved the rows. Each one is put back to its old bounds so that
            // the animators start from there.
            child.setTop(old[0]);
            child.setBottom(old[1]);
            // A row with no parent was pushed out of the list by the layout.
            if (child.getParent() == null) {
                // A row pushed out of the list is drawn by the list itself while it moves away.
                ExpandingListView.getExpandedViews(listView).add(child);
                // A row that started above the old top goes up; any other row goes down.
                final int delta = old[0] < oldTop ? -translateTop : translateBottom;
                animators.add(ExpandingListView.createBoundsAnimator(child, delta, delta));
            } else if (child != view) {
                // Rows after the expanded one by child index go down, and those before it go up.
                final int delta = listView.indexOfChild(child) > index ? translateBottom : -translateTop;
                animators.add(ExpandingListView.createBoundsAnimator(child, delta, delta));
            }
            // setHasTransientState exists only from Jelly Bean on.
            if (ApiCompat.isJellyBeanOrLater()) {
                child.setHasTransientState(false);
            }
        }
        // The expanded row's top moves up by translateTop and its bottom down by translateBottom.
        animators.add(ExpandingListView.createBoundsAnimator(view, -translateTop, translateBottom));
        animators.add(ObjectAnimator.ofFloat(view.findViewById(R.id.expanding_layout), View.ALPHA, 0, 1));
        return animators;
    }

    void finish() {
        // Set only once the animation has ended.
        listItem.isExpanded = true;
        ExpandingListView.getExpandedViews(listView).clear();
    }
}

package com.zalmetia.android.unwetter.common.view.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalmetia.unwetter.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.ApiCompat;
import unnamed.ExpandableListItem;
import unnamed.ExpandPreDrawListener;
import unnamed.ExpandingListClickListener;
import unnamed.ResizePreDrawListener;

/**
 * List view whose items expand and collapse with animated bounds. Every constructor calls init, so
 * item clicks always go to this view's own click listener.
 */
public class ExpandingListView extends ListView {

    /**
     * Read and written only through the static isAnimating and setAnimating accessors.
     */
    private boolean animating = false;

    /**
     * Views in this list are drawn again on top of the regular children in dispatchDraw, in list
     * order.
     */
    private final List expandedViews = new ArrayList();

    private final AdapterView.OnItemClickListener itemClickListener = new ExpandingListClickListener(this);

    private int[] savedBounds;

    public ExpandingListView(Context context) {
        super(context);
        init();
    }

    public ExpandingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ExpandingListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Creates an animator that moves the view's top and bottom edges by the given offsets.
     *
     * @param t offset added to the current 'top' position
     * @param b offset added to the current 'bottom' position
     */
    public static Animator createBoundsAnimator(View view, float t, float b) {
        int top = view.getTop();
        int bottom = view.getBottom();

        // Offsets are truncated toward zero by the int cast. For example, top 100 with t = -12.7
        // ends at 87.
        return ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofInt("top", top, (int)(top + t)),
                        PropertyValuesHolder.ofInt("bottom", bottom, (int)(bottom + b)));
    };

    private void init() {
        setOnItemClickListener(itemClickListener);
    }

    /**
     * Expands the given item by making its expanding layout visible. The current bounds of all
     * visible children are recorded so that a pre-draw listener can animate them.
     *
     * @param listView the list containing the item
     * @param expandableView the expandable view
     */
    public static void expandItem(final ExpandingListView listView, View expandableView) {
        ExpandableListItem listItem = (ExpandableListItem) listView.getItemAtPosition(listView.getPositionForView(expandableView));

        final int top = expandableView.getTop();
        final int bottom = expandableView.getBottom();

        final Map viewHeights = new HashMap();

        // Each visible child's top and bottom are recorded before the expanding layout is shown,
        // so the map holds the old layout. The map is keyed by the child view itself.
        for (int i = 0, len = listView.getChildCount(); i < len; ++i) {
            View child = listView.getChildAt(i);

            // setHasTransientState exists only from Jelly Bean on. It keeps the list from
            // recycling or rebinding a marked child while it is marked.
            if (ApiCompat.isJellyBeanOrLater()) {
                child.setHasTransientState(true);
            }

            viewHeights.put(child, new int[] {
                child.getTop(), child.getBottom()
            });
        }

        // The visibility change requests a new layout. The pre-draw listener added next runs after
        // that layout, when the new bounds are known.
        expandableView.findViewById(R.id.expanding_layout).setVisibility(View.VISIBLE);

        final ViewTreeObserver observer = listView.getViewTreeObserver();

        // The old bottom is passed before the old top.
        observer.addOnPreDrawListener(new ExpandPreDrawListener(listView, expandableView, bottom, top, observer, viewHeights, listItem));
    }

    public static boolean isAnimating(ExpandingListView listView) {
        return listView.animating;
    }

    public static boolean setAnimating(ExpandingListView listView, boolean animating) {
        return listView.animating = animating;
    }

    /**
     * Returns the scroll amount and the adjusted bottom offset so that the item stays visible.
     */
    public static int[] computeScrollAdjustment(final ExpandingListView listView, int top, int bottom, int targetBottom, boolean updated) {
        final int height = bottom - top;
        int offset = targetBottom;
        int scroll = 0;

        // Example where top is -30 and target is 200: the item starts above the list, so scroll is
        // -30 and offset is 230. Example where top is 100, height 80, target 200 and list height
        // 300: the item runs past the bottom, so scroll is 80 and offset is 120. The scroll is
        // capped at top so the item's top stays visible: with top 40 and target 300, scroll is 40
        // and offset is 260.
        if (updated) {
            boolean downRedo = top < 0;
            boolean upRedo = top + height + targetBottom > listView.getHeight();

            if (downRedo) {
                scroll = top;
                offset -= top;
            } else if (upRedo) {
                int extra = top + height + targetBottom - listView.getHeight();

                //But adjust so will be fully visible above
                if (top - extra < 0)
                    extra = top;

                scroll = extra;
                offset -= extra;

            }
        } else {
            // Here range is the scroll distance still left below the visible part. A target past
            // that range scrolls by the excess, and the offset drops to range. If the bottom is
            // smaller than the target, the list scrolls by the difference and the offset becomes
            // bottom.
            int realOffset = listView.computeVerticalScrollOffset();
            int range = listView.computeVerticalScrollRange() - realOffset - listView.computeVerticalScrollExtent();
            boolean downRedo = bottom - targetBottom < 0;

            if (targetBottom > range) {
                int diff = targetBottom - range;
                scroll = diff;
                offset -= diff;
            } else if (downRedo) {
                int diff = targetBottom - bottom;
                scroll = diff;
                offset = bottom;
            }
        }

        // Always returns two values, scroll then offset. If no case applies, the result is {0,
        // targetBottom}.
        return new int[] { scroll, offset };
    }

    public static int[] setSavedBounds(ExpandingListView listView, int[] savedBounds) {
        return listView.savedBounds = savedBounds;
    }

    /**
     * Collapses an item which has been previously expanded through
     * {@link #expandItem(ExpandingListView, View)}.
     *
     * @param listView the list containing the item
     * @param targetView the item to collapse
     */
    public static void collapseItem(final ExpandingListView listView, View targetView) {
     final ExpandableListItem listItem = (ExpandableListItem) listView.getItemAtPosition(listView.getPositionForView(targetView));

     final int top = targetView.getTop();
     final int bottom = targetView.getBottom();

     final Map viewHeights = new HashMap();

     for (int i = 0, len = listView.getChildCount(); i < len; ++i) {
         View child = listView.getChildAt(i);

         if (ApiCompat.isJellyBeanOrLater()) {
             child.setHasTransientState(true);
         }

         viewHeights.put(child, new int[] {
             child.getTop(), child.getBottom()
         });
     }

     // The new height is taken from listItem.collapsedHeight. Setting these params triggers the
     // layout that the resize listener observes, so it must come after the bounds are recorded.
     targetView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, listItem.collapsedHeight));

     final ViewTreeObserver observer = listView.getViewTreeObserver();
     observer.addOnPreDrawListener(new ResizePreDrawListener(listView, targetView, bottom, top, observer, viewHeights, listItem));
    }

    public static int[] getSavedBounds(ExpandingListView listView) {
        return listView.savedBounds;
    }

    public static List getExpandedViews(ExpandingListView listView) {
        return listView.expandedViews;
    }

    /**
     * Draws the views held in the expanded views list on top of the list's children.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        if (expandedViews.size() != 0) {
            Iterator itr = expandedViews.iterator();

            while (itr.hasNext()) {
                View view = (View)itr.next();

                // The canvas is moved to the view's top so the view draws at its own position,
                // then moved back for the next view. The horizontal position is never shifted.
                canvas.translate(0, view.getTop());
                view.draw(canvas);
                canvas.translate(0, -view.getTop());
            }
        }
    }
}

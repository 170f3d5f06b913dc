/*
 * Keeps a drag going while the list scrolls. onScroll compares the first visible item, and the
 * index just past the visible range, with the values from the previous call. When either changes
 * during a drag with a moving item, it recomputes the dragged row's neighbours and tries a swap.
 * onScrollStateChanged passes the state on. Once scrolling goes idle with rows on screen, it
 * either continues auto-scroll during a drag or ends a drag that is waiting for its animation.
 */
package unnamed;

import android.widget.AbsListView;

import com.zalmetia.android.unwetter.common.view.ui.DynamicListView;

public final class DynamicListScrollListener implements AbsListView.OnScrollListener {

    final DynamicListView listView;
    private int lastFirstVisibleItem;
    private int lastVisibleItemCount;
    private int firstVisibleItem;
    private int visibleItemCount;
    private int scrollState;

    public DynamicListScrollListener(DynamicListView dragList) {
        this.listView = dragList;
        // -1 marks that no onScroll has run yet; the first call copies the current values, so it
        // registers no change.
        this.lastFirstVisibleItem = -1;
        this.lastVisibleItemCount = -1;
    }

    public final void onScroll(AbsListView adapterview, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
        this.visibleItemCount = visibleItemCount;
        if(this.lastFirstVisibleItem == -1) {
            this.lastFirstVisibleItem = this.firstVisibleItem;
        }
        if(this.lastVisibleItemCount == -1) {
            this.lastVisibleItemCount = this.visibleItemCount;
        }
        // Top edge moved, meaning rows scrolled in or out above the view.
        if(this.firstVisibleItem != this.lastFirstVisibleItem && DynamicListView.isDragging(this.listView) && DynamicListView.getMobileItemId(this.listView) != -1) {
            DynamicListView.updateNeighborsOf(this.listView, DynamicListView.getMobileItemId(this.listView));
            DynamicListView.triggerSwap(this.listView);
        }
        // Bottom edge check. E.g. first 5 with 8 visible ends at 13, while a previous first 5 with
        // 7 visible ended at 12, so a row appeared below although the first item stayed.
        if(this.firstVisibleItem + this.visibleItemCount != this.lastFirstVisibleItem + this.lastVisibleItemCount && DynamicListView.isDragging(this.listView) && DynamicListView.getMobileItemId(this.listView) != -1) {
            DynamicListView.updateNeighborsOf(this.listView, DynamicListView.getMobileItemId(this.listView));
            DynamicListView.triggerSwap(this.listView);
        }
        // Stored only after both checks, so each check compares against the previous call.
        this.lastFirstVisibleItem = this.firstVisibleItem;
        this.lastVisibleItemCount = this.visibleItemCount;
    }

    public final void onScrollStateChanged(AbsListView abslistview, int scrollState) {
        this.scrollState = scrollState;
        DynamicListView.setPendingAnimations(this.listView, scrollState);
        // visibleItemCount is still 0 before the first onScroll, so no drag action is taken until
        // rows have been reported.
        if(this.visibleItemCount > 0) {
            if(this.scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                // Ending a drag that waits for its animation is only considered when the
                // dragging-with-auto-scroll case does not apply.
                if(DynamicListView.isDragging(this.listView) && DynamicListView.isAutoScrolling(this.listView)) {
                    DynamicListView.triggerAutoScroll(this.listView);
                } else if(DynamicListView.isWaitingForAnimation(this.listView)) {
                    DynamicListView.endDrag(this.listView);
                }
            }
        }
    }
}

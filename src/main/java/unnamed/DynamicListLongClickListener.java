/*
 * Starts a drag on long press. It finds the row under the recorded touch-down point and stores its
 * adapter id as the moving item. It then replaces the row with a hover drawable made from its
 * view, hides the row, marks the list as dragging and works out the row's neighbours.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.zalmetia.android.unwetter.common.view.ui.DynamicListView;

public final class DynamicListLongClickListener implements AdapterView.OnItemLongClickListener {

    final DynamicListView listView;

    public DynamicListLongClickListener(DynamicListView listview) {
        this.listView = listview;
    }

    public final boolean onItemLongClick(AdapterView adapterview, View view, int position, long id) {
        DynamicListView.resetDragOffset(listView);
        // Uses the recorded down coordinates rather than the position argument. pointToPosition
        // gives an adapter position, and subtracting the first visible position turns it into a
        // child index; e.g. position 12 with first visible 10 is child 2.
        final int realPos = listView.pointToPosition(DynamicListView.getDownX(listView), DynamicListView.getDownY(listView));
        final int childIndex = realPos - listView.getFirstVisiblePosition();
        View selectedView = listView.getChildAt(childIndex);
        DynamicListView.setMobileItemId(listView, listView.getAdapter().getItemId(realPos));
        DynamicListView.setHoverDrawable(listView, DynamicListView.createHoverDrawable(listView, selectedView));
        selectedView.setVisibility(View.INVISIBLE);
        DynamicListView.setDragging(listView);
        DynamicListView.updateNeighborsOf(listView, DynamicListView.getMobileItemId(listView));
        // Returning true consumes the long press, so no normal item click follows.
        return true;
    }
}

package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.zalmetia.android.unwetter.common.view.ui.ExpandingListView;

public final class ExpandingListClickListener implements AdapterView.OnItemClickListener {
    final ExpandingListView listView;

    public ExpandingListClickListener(ExpandingListView expandinglistview) {
        this.listView = expandinglistview;
    }

    /**
     * The position comes from the view, not from the click argument. The item's isExpanded flag
     * decides the action: false expands the row, true collapses it.
     */
    public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
        final int position = this.listView.getPositionForView(view);
        final ExpandableListItem item = (ExpandableListItem)this.listView.getItemAtPosition(position);
        if(!item.isExpanded) {
            ExpandingListView.expandItem(this.listView, view);
            return;
        } else {
            ExpandingListView.collapseItem(this.listView, view);
        }
    }
}

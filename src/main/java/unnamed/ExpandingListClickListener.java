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
     * The position comes from the view, not from the click argument. The item's isEnabled flag
     * decides the action: false expands the row, true collapses it.
     */
    public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
        final int position = this.listView.getPositionForView(view);
        final ConfigHolder config = (ConfigHolder)this.listView.getItemAtPosition(position);
        if(!config.isEnabled) {
            ExpandingListView.expandItem(this.listView, view);
            return;
        } else {
            ExpandingListView.collapseItem(this.listView, view);
        }
    }
}

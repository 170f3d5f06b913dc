package unnamed;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * One text row per entry of the "Mehr" page.
 */
public final class MoreListAdapter extends ArrayAdapter {

    public MoreListAdapter(Context context, List items) {
        // As with any ArrayAdapter, each item's toString() becomes its row text.
        super(context, android.R.layout.simple_list_item_1, items);
    }
}

package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.zalmetia.android.unwetter.common.model.Favorite;

import java.util.List;

/**
 * Rows of the favorites list: place, then postal code and country. The row ids are the favorite
 * ids, so the drag list can follow a row while it moves. They are not declared stable: the list
 * then hands each row view back to its item, and the row the drag hid would stay hidden.
 */
public final class FavoritesListAdapter extends ArrayAdapter {

    public FavoritesListAdapter(Context context, List favorites) {
        // super.getView writes the item's toString into text1 and reuses convertView. bindLocation
        // then runs on that same row.
        super(context, android.R.layout.simple_list_item_2, android.R.id.text1, favorites);
    }

    /**
     * Returns -1 for a position outside the list, such as the neighbour above the first row.
     */
    @Override
    public long getItemId(int position) {
        // The int id is widened to long. A favorite whose id is -1 could not be told apart from an
        // out-of-range position.
        return position < 0 || position >= getCount() ? -1 : ((Favorite) getItem(position)).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final View view = super.getView(position, convertView, parent);
        // Every item must be a Favorite; any other type throws here.
        LocationAdapter.bindLocation(view, (Favorite) getItem(position));
        return view;
    }
}

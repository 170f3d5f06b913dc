/*
 * Binds Location items into the platform's two-line list row, name on top and region and country
 * below; bindLocation is static so FavoritesListAdapter binds its rows the same way.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.google.common.base.Joiner;
import com.zalmetia.android.unwetter.common.model.Location;

import java.util.List;

/**
 * Rows of the search results: place, then postal code and country.
 */
public final class LocationAdapter extends ArrayAdapter {

    public LocationAdapter(Context context, List locations) {
        super(context, android.R.layout.simple_list_item_2, android.R.id.text1, locations);
    }

    /**
     * skipNulls drops a missing regionId or country, e.g. a null regionId with country DE gives
     * just "DE".
     */
    static void bindLocation(View row, Location location) {
        ((TextView) row.findViewById(android.R.id.text1)).setText(location.name);
        ((TextView) row.findViewById(android.R.id.text2)).setText(Joiner.on(" ").skipNulls().join(location.regionId, location.country));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // super.getView reuses or inflates the row and fills text1 from the item's toString;
        // bindLocation then overwrites both lines.
        final View view = super.getView(position, convertView, parent);
        bindLocation(view, (Location) getItem(position));
        return view;
    }
}

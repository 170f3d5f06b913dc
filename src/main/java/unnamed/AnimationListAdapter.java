/*
 * Adapts a mixed list of AnimationContentSubheader and AnimationContentEntry items for a ListView.
 * Two view types keep recycled views apart: headings use list_subheader, entries the platform's
 * one-line row, and a convertView only ever comes back for its own type. isEnabled and
 * areAllItemsEnabled make headings untappable.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zalmetia.android.unwetter.common.model.AnimationContentSubheader;
import com.zalmetia.android.unwetter.common.model.AnimationContentEntry;
import com.zalmetia.unwetter.R;

import java.util.List;

/**
 * Lists the animation categories as headings with their entries beneath; only the entries can be
 * chosen.
 */
public final class AnimationListAdapter extends ArrayAdapter {

    private final LayoutInflater inflater;

    public AnimationListAdapter(Context context, List entries) {
        super(context, android.R.layout.simple_list_item_1, entries);
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 for headings, 1 for everything else; both must stay below getViewTypeCount, which
        // is 2.
        return getItem(position) instanceof AnimationContentSubheader ? 0 : 1;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItem(position) instanceof AnimationContentEntry;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Object item = getItem(position);
        if (item instanceof AnimationContentSubheader) {
            final View view = convertView != null ? convertView : inflater.inflate(R.layout.list_subheader, parent, false);
            ((TextView) view.findViewById(R.id.subheader)).setText(((AnimationContentSubheader) item).title);
            return view;
        }
        // Any item that is not a heading is cast to AnimationContentEntry, so another element type
        // in the list would throw a ClassCastException here.
        final TextView view = (TextView) (convertView != null ? convertView
                : inflater.inflate(android.R.layout.simple_list_item_1, parent, false));
        view.setText(((AnimationContentEntry) item).title);
        return view;
    }
}

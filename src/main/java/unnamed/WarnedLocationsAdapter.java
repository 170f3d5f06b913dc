/*
 * Shows one list in which subheader elements get a plain title row inflated here, while every
 * other element is drawn by a WarningListAdapter. That adapter holds the same list, so a position
 * names the same element in both adapters.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zalmetia.android.unwetter.common.model.WarnedLocationSubheader;
import com.zalmetia.unwetter.R;

import java.util.List;

/**
 * Lists a heading followed by weather warnings; the warnings are drawn as in the warnings screen,
 * and the heading cannot be chosen.
 */
public final class WarnedLocationsAdapter extends ArrayAdapter {

    private final LayoutInflater inflater;
    private final WarningListAdapter warningRows;

    public WarnedLocationsAdapter(Context context, List elements) {
        super(context, R.layout.list_subheader, elements);
        this.inflater = LayoutInflater.from(context);
        this.warningRows = new WarningListAdapter(context, elements);
    }

    @Override
    public int getViewTypeCount() {
        // Two view types keep ListView from handing a warning row to a subheader position or the
        // reverse, which lets getView reuse convertView as a subheader layout without checking it.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position) instanceof WarnedLocationSubheader ? 0 : 1;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // False makes ListView ask isEnabled for each row, so subheaders cannot be clicked or
        // selected.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return !(getItem(position) instanceof WarnedLocationSubheader);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Object item = getItem(position);
        if (!(item instanceof WarnedLocationSubheader)) {
            return warningRows.getView(position, convertView, parent);
        }
        final View view = convertView != null ? convertView : inflater.inflate(R.layout.list_subheader, parent, false);
        ((TextView) view.findViewById(R.id.subheader)).setText(((WarnedLocationSubheader) item).title);
        return view;
    }
}

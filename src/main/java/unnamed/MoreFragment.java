package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalmetia.android.unwetter.common.activities.ImpressumActivity;
import com.zalmetia.android.unwetter.common.activities.WeatherAnimationsListActivity;
import com.zalmetia.unwetter.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a fixed list of two entries; the click positions in onItemClick depend on the order in
 * which they are added here.
 */
public class MoreFragment extends Fragment implements AdapterView.OnItemClickListener {

    private ListView listView;
    private List items;

    private MoreListAdapter adapter;

    private void startActivityForClass(Class clazz) {
        Intent intent = new Intent(D, clazz);
        // NEW_TASK lets the activity be started from the context held in D.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        a(intent);
    }

    @Override
    public final View a(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_content, container,
            false);
    }

    @Override
    public final void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);

        // Position 0 is the animations entry and position 1 the legal notice; reordering these
        // needs matching changes in onItemClick.
        items = new ArrayList();
        items.add(a(R.string.content_title_weather_animations));
        items.add(a(R.string.content_title_legal_notice));

        adapter = new MoreListAdapter(D, items);
    }

    @Override
    public final void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);

        listView = (ListView) view.findViewById(android.R.id.list);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        switch (position) {
            case 0:
                // Weather Animations
                startActivityForClass(WeatherAnimationsListActivity.class);
                break;

            case 1:
                // Legal Notice
                startActivityForClass(ImpressumActivity.class);
                break;

            default:
                break;
        }
    }

}

/*
 * Shows a fixed two-entry menu list and opens a separate activity for each entry. Titles are built
 * in onCreate, bound through MoreListAdapter in onViewCreated, and clicks are dispatched by row
 * index, so the order of items and the switch cases must stay in step.
 */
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

public class MoreFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Bound in onViewCreated to the adapter built in onCreate.
     */
    private ListView listView;
    private List items;

    private MoreListAdapter adapter;

    private void startActivityForClass(Class clazz) {
        Intent intent = new Intent(getActivity(), clazz);
        // NEW_TASK lets the activity be started from the context held in getActivity().
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain a ListView with android.R.id.list, which onViewCreated looks up.
        return inflater.inflate(R.layout.fragment_content, container,
            false);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Row 0 is the weather animations entry and row 1 the legal notice; onItemClick relies on
        // this order.
        items = new ArrayList();
        items.add(getString(R.string.content_title_weather_animations));
        items.add(getString(R.string.content_title_legal_notice));

        adapter = new MoreListAdapter(getActivity(), items);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listView = (ListView) view.findViewById(android.R.id.list);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Positions beyond 1 do nothing, so a new item needs both an entry in onCreate and a case
        // here.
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

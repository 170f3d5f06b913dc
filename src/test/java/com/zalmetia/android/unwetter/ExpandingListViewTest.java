/*
 * Checks in Robolectric that a tap on a row of an ExpandingListView shows the row's hidden part
 * and scrolls the whole row into view, and that a second tap hides it again. tapMidway samples the
 * row halfway through each animation and taps the first visible row at that moment; the final
 * asserts expect item 1 to stay collapsed.
 */
package com.zalmetia.android.unwetter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import com.zalmetia.android.unwetter.common.view.ui.ExpandingLayout;
import com.zalmetia.android.unwetter.common.view.ui.ExpandingListView;
import com.zalmetia.unwetter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import unnamed.ExpandableListItem;

@RunWith(RobolectricTestRunner.class)
public class ExpandingListViewTest {

    @Test
    public void tapExpandsThenCollapsesARow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ExpandableListItem[] items = new ExpandableListItem[8];
        for (int i = 0; i < 8; i++) {
            items[i] = new ExpandableListItem();
            items[i].collapsedHeight = 100; // the collapsed height
        }
        ExpandingListView list = new ExpandingListView(activity);
        list.setAdapter(new ArrayAdapter<ExpandableListItem>(activity, 0, items) {
            @Override
            public View getView(int position, View recycled, ViewGroup parent) {
                ExpandingLayout more = new ExpandingLayout(activity);
                more.setId(R.id.expanding_layout);
                more.addView(new View(activity), -1, 150);
                // The item hears the layout's size changes, and the layout's 150 px child is why
                // expandedHeight ends at 150.
                more.setSizeChangedListener(items[position]);
                // Visibility follows the item, so a row that the list builds anew keeps its
                // expanded state.
                more.setVisibility(items[position].isExpanded ? View.VISIBLE : View.GONE);
                LinearLayout row = new LinearLayout(activity);
                row.setOrientation(LinearLayout.VERTICAL);
                row.addView(new View(activity), -1, 100);
                row.addView(more);
                return row;
            }
        });
        activity.setContentView(list); // 422 px high, 1 px dividers
        shadowOf(Looper.getMainLooper()).idle();
        // With 100 px rows and 1 px dividers, row 3 starts at 3 × 101 = 303.
        View row = list.getChildAt(3); // at 303-403

        int[] mid = tapMidway(list, row);
        assertTrue(mid[0] < 303 && mid[0] > 172 && mid[2] == View.VISIBLE);
        // Expanded, the row is 100 + 150 = 250 px high; with its bottom at the list's 422 px edge,
        // its top is 422 − 250 = 172.
        assertEquals(172, row.getTop()); // scrolled up so that the whole row shows
        assertEquals(list.getHeight(), row.getBottom());
        assertTrue(items[3].isExpanded && !items[1].isExpanded);
        assertEquals(150, items[3].expandedHeight);

        mid = tapMidway(list, row);
        // Midway through collapsing, the height lies between the collapsed 100 and the expanded
        // 250.
        assertTrue(mid[1] < 250 && mid[1] > 100 && mid[2] == View.VISIBLE);
        assertEquals(100, row.getHeight());
        assertEquals(View.GONE, row.findViewById(R.id.expanding_layout).getVisibility());
        assertFalse(items[3].isExpanded || items[1].isExpanded);
    }

    /** Taps the row, then row 1 midway; returns what the row shows then. */
    private static int[] tapMidway(ExpandingListView list, View row) {
        int[] mid = new int[3];
        // Fires 400 ms into the one second that idleFor below runs the main looper, recording the
        // row before tapping the list's first visible child.
        list.postDelayed(() -> {
            mid[0] = row.getTop();
            mid[1] = row.getHeight();
            mid[2] = row.findViewById(R.id.expanding_layout).getVisibility();
            tap(list, list.getChildAt(0));
        }, 400);
        tap(list, row);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return mid;
    }

    private static void tap(ExpandingListView list, View row) { // through the list's own touch handling
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Down and up share time 0 and land 10 px in and 50 px below the row's top, inside its
            // always visible 100 px part, so the list sees a tap.
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, row.getTop() + 50, 0));
        }
    }
}

/*
 * Pages through NamedDrawable items with one fragment per item, using each item's name as the page
 * title. FragmentStatePagerAdapter creates, saves and drops those fragments as pages come and go.
 */
package unnamed;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public final class WeatherPagerAdapter extends FragmentStatePagerAdapter {

  private Context context;

  public List items;

  public WeatherPagerAdapter(FragmentManager fragmentManager, Context context,
      List items) {
    super(fragmentManager);
    this.context = context;
    this.items = items;
  }

  @Override public final Fragment getItem(int position) {
    // The item's key is taken as the fragment's class name, and Fragment.instantiate creates that
    // class with no arguments.
    return Fragment.instantiate(context, ((NamedDrawable) this.items.get(position)).key);
  }

  @Override public final CharSequence getPageTitle(int position) {
    return this.items != null ? ((NamedDrawable) this.items.get(position)).name
        : "Seite 1";
  }

  @Override public final int getCount() {
    // A null list counts as zero pages, so the pager shows nothing until items are set.
    return this.items != null ? this.items.size() : 0;
  }

  @Override public final int getItemPosition(Object object) {
    // Every page counts as changed on each notify, so pages are rebuilt when the item list is
    // swapped.
    return POSITION_NONE;
  }

}

/*
 * Plain holder that ties a tab tag to its fragment class, arguments and fragment.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public final class TabInfo {

  public String tag;
  public Class clazz;
  public Bundle args;
  public Fragment fragment;

}

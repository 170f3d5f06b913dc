/*
 * Base for fragments that keep their Activity in a field from onAttach and leave view creation to
 * createView, which gets only the inflater and the container.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment that keeps its activity at hand and builds its view through createView.
 */
public abstract class BaseFragment extends Fragment {

    protected Activity activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    /**
     * Final, so subclasses build views only through createView; the saved state is not passed on.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(inflater, container);
    }

    public abstract View createView(LayoutInflater inflater, ViewGroup container);

    protected final void enableOptionsMenu() {
        setHasOptionsMenu(true);
    }
}

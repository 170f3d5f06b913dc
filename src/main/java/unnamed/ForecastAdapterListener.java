package unnamed;

import java.util.List;

/**
 * Events of the forecast list that its fragment handles.
 */
public interface ForecastAdapterListener {
    void onRefreshRequested();

    /**
     * The list is raw, so whoever handles it casts the elements.
     */
    void onWarningsLoaded(boolean flag, List list);
}

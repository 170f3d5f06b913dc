/*
 * Relays ForecastAdapter callbacks into ForecastFragment: a refresh request reloads the forecast,
 * and loaded warnings are stored, with the button shown only for a true flag and a non-empty list.
 */
package unnamed;

import java.util.List;

final class ForecastCallbackAdapter implements ForecastAdapterListener {

    final ForecastFragment fragment;

    ForecastCallbackAdapter(ForecastFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefreshRequested() {
        ForecastFragment.reloadForecast(fragment);
    }

    @Override
    public final void onWarningsLoaded(boolean flag, List list) {
        fragment.warnings = list;
        ForecastFragment.showWarningButton(fragment, flag && !list.isEmpty());
    }
}

/*
 * Feeds the home-screen widget's collection view, with one page per favorite location.
 * onDataSetChanged takes copies of the favorites and fetched snapshots from WidgetFetchService's
 * static caches and empties the view cache. getViewAt then reuses or creates a RemoteViews for the
 * favorite's id and fills it from the snapshot stored under the favorite's position. Pages with an
 * active warning get a warning background, dark text colours and a warning icon. onCreate must run
 * before the other calls, since it creates the view cache that they read and clear.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import com.zalmetia.android.unwetter.common.control.access.WidgetFetchService;
import com.zalmetia.android.unwetter.common.model.Favorite;
import com.zalmetia.android.unwetter.common.model.Location;
import com.zalmetia.android.unwetter.common.model.WeatherWarning;
import com.zalmetia.android.unwetter.common.service.WarningService;
import com.zalmetia.unwetter.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A factory for RemoteViews for the forecast page view in the widget, as well as the loading view.
 */
public class WidgetRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {

    private static final String TAG = WidgetRemoteViewsFactory.class.getSimpleName();
    /**
     * Starts empty, so getCount reports zero pages until the first data change.
     */
    private List<Favorite> favorites = new ArrayList<>();
    private final Context context;
    /**
     * Keyed by favorite id; created in onCreate and emptied on every data change, so views are
     * rebuilt after each fetch.
     */
    private Map<Integer, RemoteViews> remoteViewCache;
    /**
     * Stays null until onDataSetChanged runs, and is keyed by favorite position, the same key
     * WeatherLoadCallback uses when storing results.
     */
    private Map<Integer, WeatherDataSnapshot> forecasts;

    public WidgetRemoteViewsFactory(Context ctx) {
        super();
        this.context = ctx;
    }

    /** Removes inactive warnings from the list and tells whether any are left. */
    private static boolean hasActiveWarnings(List<WeatherWarning> warnings) {
        // A snapshot without a warning list counts as having no active warnings.
        if (warnings == null) {
            return false;
        } else {
            // The iterator's own remove is used so that entries can be dropped while looping
            // without a ConcurrentModificationException. The list belongs to the snapshot, so the
            // pruning stays: [expired, current] becomes [current], and true is returned.
            Iterator<WeatherWarning> it = warnings.iterator();
            while (it.hasNext()) {
                WeatherWarning o = it.next();
                if (!WarningService.isCurrentWarning(o)) {
                    it.remove();
                }
            }
            return !warnings.isEmpty();
        }
    }

    @Override
    public int getCount() {
        return this.favorites == null ? 0 : this.favorites.size();
    }

    @Override
    public long getItemId(int position) {
        // An empty list gives -1. Because hasStableIds is true, the host tells pages apart by
        // these ids, so each favorite needs its own id.
        return this.favorites.isEmpty() ? -1L : this.favorites.get(position).id;
    }

    @Override
    public RemoteViews getLoadingView() {
        // The loading view uses the flipper layout with its empty view showing the loading text.
        final RemoteViews loadingView = new RemoteViews(this.context.getPackageName(), R.layout.widget_flipper);
        loadingView.setEmptyView(R.id.forecast_flipper, R.id.empty_view);
        loadingView.setTextViewText(R.id.empty_view_text, this.context.getResources().getString(R.string.loading_data));
        // Until SvgLoader has a rendered sidebar bitmap, a packaged drawable is shown in its
        // place.
        if (SvgLoader.getSidebarBitmap() == null) {
            loadingView.setImageViewResource(R.id.sidebar, R.drawable.ic_stumb);
        } else {
            loadingView.setImageViewBitmap(R.id.sidebar, SvgLoader.getSidebarBitmap());
        }
        return loadingView;
    }

    @Override
    public RemoteViews getViewAt(final int position) {
        // A fresh view is built on each call but replaced by the cached one when this favorite id
        // has one. The chosen view is then updated in place with the current data. With no
        // favorites, the blank layout is returned.
        RemoteViews rv = new RemoteViews(this.context.getPackageName(), R.layout.widget_content);
        if (!this.favorites.isEmpty()) {
            Favorite favorite = this.favorites.get(position);
            if (remoteViewCache.containsKey(favorite.id)) {
                rv = this.remoteViewCache.get(favorite.id);
            } else {
                // Cached before it is filled, so later calls reuse it; the sidebar is set only
                // when the view is first created.
                this.remoteViewCache.put(favorite.id, rv);
                if (SvgLoader.getSidebarBitmap() == null) {
                    rv.setImageViewResource(R.id.sidebar, R.drawable.ic_stumb);
                } else {
                    rv.setImageViewBitmap(R.id.sidebar, SvgLoader.getSidebarBitmap());
                }
            }

            WeatherDataSnapshot data = null;
            // The forecasts are keyed by the favorite's own position.
            if (forecasts.containsKey(favorite.position)) {
                data = this.forecasts.get(favorite.position);
            }

            final int pos = favorite.position;
            // With no snapshot for this position, the view keeps only what it already had, such as
            // the sidebar.
            if (data != null) {
                // Must run before the first warning is read below, so that index 0 is always an
                // active warning.
                boolean isWarning = hasActiveWarnings(data.warnings);
                if (isWarning) {
                    rv.setInt(R.id.widget_main_content,
                            "setBackgroundResource", R.drawable.widget_background_warning);
                    rv.setTextColor(R.id.current_temperature,
                            this.context.getResources().getColor(R.color.abc_primary_text_material_dark));
                    rv.setTextColor(R.id.forecast_wind,
                            this.context.getResources().getColor(R.color.abc_primary_text_material_dark));
                    rv.setTextColor(R.id.place,
                            this.context.getResources().getColor(R.color.abc_primary_text_material_dark));
                    rv.setTextColor(R.id.last_updated,
                            this.context.getResources().getColor(R.color.button_material_light));
                    // Type code 5 of the first active warning looks up the drawable unwetter_5;
                    // the -999 missing marker gives unwetter_0.
                    int weatherImageId = this.context.getResources().getIdentifier(
                            Joiner.on("")
                                    .join("unwetter_",
                                            ((WeatherWarning) data.warnings.get(0)).typeCode != -999 ? ((WeatherWarning) data.warnings.get(0)).typeCode : 0),
                            "drawable", this.context.getPackageName());
                    rv.setImageViewResource(R.id.weather_icon, weatherImageId);
                } else {
                    rv.setInt(R.id.widget_main_content, "setBackgroundResource", R.drawable.widget_background);
                    rv.setTextColor(R.id.current_temperature,
                            this.context.getResources().getColor(R.color.abc_primary_text_material_light));
                    rv.setTextColor(R.id.forecast_wind,
                            this.context.getResources().getColor(R.color.primary_material_light));
                    rv.setTextColor(R.id.place,
                            this.context.getResources().getColor(R.color.abc_primary_text_material_light));
                    rv.setTextColor(R.id.last_updated,
                            this.context.getResources().getColor(R.color.dim_foreground_material_dark));
                    // Without warnings, the condition icon is rendered from the SVG at the
                    // snapshot's icon URL.
                    rv.setImageViewBitmap(R.id.weather_icon, SvgLoader.loadSvgBitmap(data.icon.getIconUrl(), false));
                }
                rv.setViewVisibility(R.id.statusbar, View.VISIBLE);
                // Uses the favorite's own position, so position 2 of 4 favorites shows as "2/4".
                rv.setTextViewText(R.id.position, pos + "/" + this.favorites.size());
                rv.setTextViewText(R.id.place, data.location.name);
                rv.setTextViewText(R.id.current_condition, data.icon.getDisplayName());
                // A current temperature of 18 shows as "18°C".
                rv.setTextViewText(R.id.current_temperature,
                        Joiner.on("")
                                .useForNull("-")
                                .join(Integer.valueOf(data.temperature.getCurrent()), "\u00b0C"));
                // A wind speed of zero, or the -999 default for a missing speed, hides the wind row.
                if (data.wind.speed == 0 || data.wind.speed == -999) {
                    rv.setViewVisibility(R.id.wind, View.GONE);
                } else {
                    rv.setViewVisibility(R.id.wind, View.VISIBLE);
                    // A direction of "NW" loads icons/wind/nw.svg, and the warning flag is passed
                    // along to the loader.
                    rv.setImageViewBitmap(R.id.forecast_wind_icon,
                            SvgLoader.loadSvgBitmap(
                                    Joiner.on("")
                                            .useForNull("unknown")
                                            .join("icons/wind/",
                                                    data.wind.getDirection().toLowerCase(),
                                                    ".svg"),
                                    isWarning));
                    // A speed of 25 shows as "25 km/h".
                    rv.setTextViewText(R.id.forecast_wind,
                            Joiner.on(" ")
                                    .skipNulls()
                                    .join(Integer.valueOf(data.wind.speed), "km/h"));
                }

                final Location terminus = data.location;
                final Intent fillInIntent = new Intent();
                // When any of the three views below is tapped, these extras are merged into the
                // collection's pending intent template, so all three open the same location and
                // page.
                fillInIntent.putExtra("location", terminus);
                fillInIntent.putExtra("position", pos);
                fillInIntent.putExtra("widgetLocation", true);
                rv.setOnClickFillInIntent(R.id.weather_icon, fillInIntent);
                rv.setOnClickFillInIntent(R.id.place, fillInIntent);
                rv.setOnClickFillInIntent(R.id.current_temperature, fillInIntent);
            }
        }
        return rv;
    }

    @Override
    public int getViewTypeCount() {
        // Every page uses the same layout, so the host needs only one view type.
        return 1;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public void onCreate() {
        // Creating the cache here lets onDataSetChanged and getViewAt assume it exists.
        this.remoteViewCache = Maps.newHashMap();
    }

    @Override
    public void onDataSetChanged() {
        // Copying both collections means later fetch results do not change them while the host is
        // rendering this data set.
        this.forecasts = Maps.newHashMap(WidgetFetchService.getRequestCache());
        this.favorites = Lists.newArrayList(WidgetFetchService.getFavorites());
        // Cleared last so that every page is rebuilt against the data just copied.
        this.remoteViewCache.clear();
    }

    @Override
    public void onDestroy() {
    }
}

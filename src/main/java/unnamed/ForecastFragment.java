/*
 * Keeps a list whose entry 0 tracks the device position, followed by saved favorites, and shows
 * the forecast either for the entry at selectedIndex or for coordinates passed in through
 * MainActivity's shared bundle. onCreate builds the adapter, the tracker and the refresh task, and
 * onStart connects the LocationTracker. onLocationConnected then builds the list, restores the
 * selection and starts the first load; until then the list is empty and the paging handlers ignore
 * clicks. A load either replays a weather backup younger than 15 minutes or queues a Volley
 * request with a FavoriteResultCallback for this fragment. refreshForecast and reloadForecast push
 * refreshTask 15 minutes ahead, and onStop cancels queued requests, the timer and location
 * updates.
 */
package unnamed;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.StringRequest;
import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import com.zalmetia.android.unwetter.MainActivity;
import com.zalmetia.android.unwetter.common.activities.WeatherWarningActivity;
import com.zalmetia.android.unwetter.common.app.UnwetterApplication;
import com.zalmetia.android.unwetter.common.appwidget.ForecastFlipperWidgetProvider;
import com.zalmetia.android.unwetter.common.control.access.WidgetFetchService;
import com.zalmetia.android.unwetter.common.model.Favorite;
import com.zalmetia.android.unwetter.common.model.Location;
import com.zalmetia.android.unwetter.common.model.WeatherWarning;
import com.zalmetia.unwetter.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Shows the forecast for one entry of locations, paged with next and previous buttons, and keeps
 * the selection in MainActivity's shared bundle so it survives recreation.
 */
public class ForecastFragment extends BaseFragment implements LocationUpdateListener, View.OnClickListener {

    /**
     * Bound to the looper of the thread that constructs the fragment; scheduleRefresh posts
     * refreshTask through it and onStop removes it.
     */
    private final Handler handler = new Handler();
    /**
     * -1 means an externally supplied location kept only in the shared bundle; 0 is the GPS entry;
     * higher values index favorites.
     */
    int selectedIndex;

    /**
     * the current location at index 0, followed by the user's favorites
     */
    List<Location> locations;

    /**
     * holds a list of weather warnings that needs to be shown to the user
     * when the user presses the button_weather_warning
     * inside the forecast
     */
    List warnings;

    /**
     * Made visible with an animation by showWarningButton; its click opens WeatherWarningActivity
     * with the stored warnings.
     */
    ImageButton warningButton;

    /**
     * Built in onCreate over an empty list. setForecastDate clears it and sets its date and page
     * label, and showForecast then adds the parsed items.
     */
    private ForecastAdapter forecastAdapter;
    /**
     * progressView and dataView are shown alternately: loadForecast shows progress when it queues
     * a request, and showForecast switches back to the data view.
     */
    RelativeLayout progressView;
    RelativeLayout dataView;

    private TextView locationView;
    /**
     * Holds the reason nothing is listed: no connection, no position fix or no data.
     */
    TextView emptyView;
    /**
     * Set by onCreateOptionsMenu and null before that, which is why reloadForecast and
     * refreshForecast check it.
     */
    Menu menu;

    /**
     * Read once in onCreate. When false, refreshLocationList drops favorites from the list,
     * although onLocationConnected always adds them.
     */
    private boolean showFavorites;

    /**
     * Created in onCreate with this fragment as listener. Updates are requested in onStart,
     * onResume, onLocationConnected and on returning to entry 0, and removed in onPause, onStop
     * and when a favorite is loaded.
     */
    private LocationTracker forecastUpdater;
    /**
     * Wraps a DelayedRefreshRunnable for this fragment; scheduleRefresh posts it 900000 ms (15
     * minutes) ahead.
     */
    private RunnableDelegate refreshTask;

    /**
     * Clears the shared bundle first, so only the selection keys written here remain; a stored
     * location is carried over only while selectedIndex is -1.
     */
    private void saveSelection(double lat, double lon) {
        // The stored Location has to be read before clear() removes it, and it is carried over
        // only for the -1 selection.
        Location location = null;
        if (selectedIndex == -1 && MainActivity.getSharedBundle().containsKey("location")) {
            location = MainActivity.getSharedBundle().getParcelable("location");
        }
        // Removes every other key, so choosing a list entry also discards the coordinates and
        // Location of an earlier -1 selection.
        MainActivity.getSharedBundle().clear();
        MainActivity.getSharedBundle().putInt("position", selectedIndex);
        if (selectedIndex == -1) {
            MainActivity.getSharedBundle().putDouble("locationLat", lat);
            MainActivity.getSharedBundle().putDouble("locationLon", lon);
            MainActivity.getSharedBundle().putParcelable("location", location);
        }
    }

    /**
     * Parses the reply, labels it according to the selection, fills the adapter and shows the data
     * view. For example, with selectedIndex 0 and a first snapshot named "Berlin" in region
     * "10115", the label reads "Berlin, 10115".
     */
    private void showForecast(String modelJson, Date date) {
        List<WeatherDataSnapshot> items = WeatherParser.parseForecast(modelJson);
        switch (selectedIndex) {
            // For an outside selection the name of the Location in the shared bundle is preferred;
            // without that key the first snapshot's place is used.
            case -1:
                if (MainActivity.getSharedBundle().containsKey("location")) {
                    Location location = MainActivity.getSharedBundle().getParcelable("location");
                    if (location != null) {
                        locationView.setText(location.name);
                    }
                } else {
                    locationView.setText(items.get(0).location.name);
                }
                break;
            // For the GPS entry the label is "-" when the reply has no snapshots or the first one
            // has no place.
            case 0:
                String locationLabel = "-";
                if (items.size() > 0) {
                    if (items.get(0).location != null) {
                        locationLabel = Joiner.on(", ").join(items.get(0).location.name, items.get(0).location.regionId);
                    }
                }
                locationView.setText(locationLabel);
                break;
            // For a favorite its saved name is used; an index past the end of the list falls back
            // to the first snapshot's name.
            default:
                try {
                    locationView.setText(locations.get(selectedIndex).name);
                } catch (IndexOutOfBoundsException indexOutOfBoundsException) {
                    locationView.setText(items.get(0).location.name);
                }
                break;
        }

        // Must run before addAll, because setForecastDate clears the adapter.
        setForecastDate(date);
        forecastAdapter.addAll(items);
        forecastAdapter.notifyDataSetChanged();

        // Checked after the add, so an empty adapter here means the reply parsed to no items.
        if (forecastAdapter.isEmpty()) {
            emptyView.setText(getResources().getString(R.string.no_data));
        }

        // Copies the resolved name and postal code onto the GPS entry; adding it as a favorite
        // requires a non-null postal code. A reply without a place leaves the entry as it is.
        if (selectedIndex == 0 && items.size() > 0 && items.get(0).location != null) {
            (locations.get(selectedIndex)).name = items.get(0).location.name;
            (locations.get(selectedIndex)).regionId = items.get(0).location.regionId;
            // WarningService asks for the warnings of this postal code when there are no favorites.
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("currentLocation", items.get(0).location.regionId).apply();
        }

        // Reverses the switch made in loadForecast.
        progressView.setVisibility(View.GONE);
        dataView.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the 1-based page label: selectedIndex 2 with 4 entries gives "3/4", and the -1
     * selection gives "0/4".
     */
    private void setForecastDate(Date date) {
        if (!forecastAdapter.isEmpty()) {
            forecastAdapter.clear();
        }

        forecastAdapter.date = date;
        forecastAdapter.pageLabel = String.format("%s/%s", selectedIndex + 1, locations.size());
    }

    /**
     * Reloads the forecast for the selected entry, or for the last stored coordinates, and schedules
     * the next reload.
     */
    static void reloadForecast(ForecastFragment fragment) {
        MenuItem menuitem = null;
        if (fragment.menu != null)
            menuitem = fragment.menu.findItem(R.id.action_add_favorite);

        // -1.0 for both values means no position, and loadForecast then only empties the view.
        double longitude = -1.0;
        double latitude = -1.0;

        if (fragment.selectedIndex >= 0) {
            latitude = (fragment.locations.get(fragment.selectedIndex)).latitude;
            longitude = (fragment.locations.get(fragment.selectedIndex)).longitude;
            // The add-favorite action is shown only for entries whose gpsLocation flag is set.
            if (menuitem != null)
                menuitem.setVisible((fragment.locations.get(fragment.selectedIndex)).gpsLocation);
        } else if (MainActivity.getSharedBundle().containsKey("position")) {
            if (MainActivity.getSharedBundle().getInt("position") == -1) {
                latitude = MainActivity.getSharedBundle().getDouble("locationLat");
                longitude = MainActivity.getSharedBundle().getDouble("locationLon");
                if (menuitem != null)
                    menuitem.setVisible(false);
            }
        }

        // Unlike requestForecast, this path skips the connectivity and coordinate checks.
        fragment.loadForecast(latitude, longitude);
        fragment.scheduleRefresh();
    }

    /**
     * Gives classes in the package a way to reach the private showForecast.
     */
    static void deliverForecast(ForecastFragment fragment, String modelJson, Date date) {
        fragment.showForecast(modelJson, date);
    }

    /**
     * Called from ForecastCallbackAdapter. Each time the button is made visible,
     * warning_button_animation plays again; GONE removes the button from the layout.
     */
    static void showWarningButton(ForecastFragment fragment, boolean visible) {
        Animation animation;
        if (visible) {
            fragment.warningButton.setVisibility(View.VISIBLE);
            animation = AnimationUtils.loadAnimation(fragment.activity, R.anim.warning_button_animation);
            fragment.warningButton.startAnimation(animation);
        } else {
            fragment.warningButton.setVisibility(View.GONE);
        }
    }

    /**
     * Network is checked first. After that, a 0.0 or -1.0 in either coordinate counts as no fix.
     * Example: (0.0, 13.4) is rejected here, although loadForecast alone would accept it, because
     * it rejects only when both values match.
     */
    private void requestForecast(double lat, double lon) {
        if (!ConnectivityChecker.isNetworkAvailable()) {
            emptyView.setText(getResources().getString(R.string.no_connection));
        } else if (lat == 0.0 || lon == 0.0 || lat == -1.0 || lon == -1.0) {
            emptyView.setText(getResources().getString(R.string.no_gps));
        } else {
            loadForecast(lat, lon);
        }
    }

    /**
     * Writes into entry 0, so the list must already hold the GPS entry. A null fix stores -1.0,
     * -1.0, which the loaders read as no position.
     */
    private void updateGpsLocation(android.location.Location location) {
        locations.get(0).latitude = (location != null) ? location.getLatitude() : -1.0;
        locations.get(0).longitude = (location != null) ? location.getLongitude() : -1.0;
    }

    final void loadForecast(double lat, double lon) {
        // Only empties the adapter and the label; the progress and data views are left as they
        // are.
        if ((lat == -1.0 && lon == -1.0) || (lat == 0.0 && lon == 0.0)) {
            setForecastDate(new Date());
            locationView.setText(null);
        } else {
            // A favorite needs no position fixes, so updates stop here. The paging buttons and
            // action_show_gps request them again when entry 0 is selected.
            if (selectedIndex > 0) {
                if (forecastUpdater != null)
                    forecastUpdater.removeLocationUpdates();
            }

            progressView.setVisibility(View.VISIBLE);
            dataView.setVisibility(View.GONE);

            // The callback is bound to this fragment. onStop calls cancelAll on the same queue
            // with the application context as tag.
            StringRequest weatherRequest = WeatherRequestFactory.createWeatherRequest("YOUR_API_KEY", lat, lon, new FavoriteResultCallback(this));
            UnwetterApplication.getRequestQueue().add(weatherRequest);
        }
    }

    /**
     * Keeps the existing entry 0 object, so its coordinates and resolved name survive, and reloads
     * favorites from the repository only when showFavorites is set.
     */
    private void refreshLocationList() {
        Location self = locations.get(0);

        if (!locations.isEmpty())
            locations.clear();

        locations.add(self);

        if (showFavorites) {
            locations.addAll(FavoritesRepository.INSTANCE.getFavorites());
        }
    }

    /**
     * Picks the backup or the network for the selected entry, then updates the icon, the saved
     * selection, the menu and the refresh timer.
     */
    private void refreshForecast() {
        boolean showGps = true;

        // The GPS entry's backup uses id 0 and a favorite uses its own id. A backup at most 900000
        // ms old is shown as it is: one stored 10 minutes ago gives 600000, so no request is made.
        if (selectedIndex >= 0) {
            int id = (selectedIndex == 0) ? 0 : ((Favorite) locations.get(selectedIndex)).id;
            CachedWeather weather = FavoritesRepository.INSTANCE.loadWeatherBackup(id);
            if (weather != null) {
                Date date = weather.getDate();
                long cacheTime = (new Date()).getTime() - date.getTime();
                showGps = (cacheTime > 900000);
            } else {
                showGps = true;
            }
        }

        // The backup is loaded a second time to read its JSON and date.
        if (!showGps) {
            int id = (selectedIndex == 0) ? 0 : ((Favorite) this.locations.get(this.selectedIndex)).id;
            CachedWeather oldWeather = FavoritesRepository.INSTANCE.loadWeatherBackup(id);
            showForecast(oldWeather.json, oldWeather.getDate());
        } else {
            // An index past the end, or -1, falls back to the GPS entry.
            try {
                requestForecast((this.locations.get(this.selectedIndex)).latitude, (this.locations.get(this.selectedIndex)).longitude);
            } catch (IndexOutOfBoundsException e) {
                this.selectedIndex = 0;
                requestForecast((this.locations.get(this.selectedIndex)).latitude, (this.locations.get(this.selectedIndex)).longitude);
            }
        }

        updateLocationIcon();
        // By this point selectedIndex is at least 0, so the -1.0 arguments are never stored and
        // only the position is kept.
        saveSelection(-1.0, -1.0);

        // Since selectedIndex is not negative here, the action is visible only for the GPS entry.
        if (menu != null)
            if (menu.findItem(R.id.action_add_favorite) != null) {
                MenuItem menuitem = menu.findItem(R.id.action_add_favorite);
                menuitem.setVisible(selectedIndex <= 0);
            }

        scheduleRefresh();
    }

    /**
     * Shows the location-off icon for the GPS entry without a fix (0,0 or -1,-1), the GPS icon for
     * entries flagged gpsLocation, and no icon for the -1 selection.
     */
    private void updateLocationIcon() {
        if (selectedIndex == 0 && (((locations.get(selectedIndex)).latitude == 0.0 && (locations.get(selectedIndex)).longitude == 0.0) || ((locations.get(selectedIndex)).latitude == -1.0 && (locations.get(selectedIndex)).longitude == -1.0)))
            locationView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_access_location_off), null);
        else if (selectedIndex >= 0)
            locationView.setCompoundDrawablesWithIntrinsicBounds(null, null, (locations.get(selectedIndex)).gpsLocation ? activity.getResources().getDrawable(R.drawable.ic_gps_location) : null, null);
        else
            locationView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }

    /**
     * Removing the task first keeps a single pending refresh, so each load moves the next one to
     * 15 minutes from now instead of adding another.
     */
    private void scheduleRefresh() {
        if (handler != null) {
            handler.removeCallbacks(refreshTask);
            handler.postDelayed(refreshTask, 900000);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_forecast, container, false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onLocationConnected() {
        // The updates that onStart asked for before the client was connected.
        forecastUpdater.requestLocationUpdates();
        // These stay 0.0 only if no branch below assigns them; Bundle.getDouble also yields 0.0
        // for a missing key.
        double latitude = 0.0;
        double longitude = 0.0;

        // A launch from the widget brings a position and an optional Location. They are copied
        // into the shared bundle, and the marker extra is removed so a later connect does not
        // apply them again. getInt gives 0 if no position was sent.
        if (activity != null && activity.getIntent().hasExtra("widgetLocation")) {
            int newPosition = activity.getIntent().getExtras().getInt("position");
            Location location = activity.getIntent().getExtras().getParcelable("location");
            MainActivity.getSharedBundle().putInt("position", newPosition);
            if (location != null) {
                MainActivity.getSharedBundle().putParcelable("location", location);
                MainActivity.getSharedBundle().putDouble("locationLat", location.latitude);
                MainActivity.getSharedBundle().putDouble("locationLon", location.longitude);
            }

            activity.getIntent().removeExtra("widgetLocation");
        }

        // The list exists only from here on, which is why the paging and menu handlers check
        // isEmpty.
        locations = new ArrayList<>();
        // Entry 0 starts with empty strings and 0.0, 0.0, which reads as no fix until
        // updateGpsLocation overwrites it.
        Location currentLocation = new SimpleLocationBuilder("", "", 0.0, 0.0).
                markStateOne().
                markFlagged().
                toLocation();

        locations.add(currentLocation);
        locations.addAll(FavoritesRepository.INSTANCE.getFavorites());

        selectedIndex = -1;

        // A stored position decides the selection; without one, the GPS entry is chosen.
        if (MainActivity.getSharedBundle().containsKey("position")) {
            if (MainActivity.getSharedBundle().getInt("position") == -1) {
                latitude = MainActivity.getSharedBundle().getDouble("locationLat");
                longitude = MainActivity.getSharedBundle().getDouble("locationLon");
            } else {
                selectedIndex = MainActivity.getSharedBundle().getInt("position");
                latitude = locations.get(selectedIndex).latitude;
                longitude = locations.get(selectedIndex).longitude;
            }
        } else {
            selectedIndex = 0;
            latitude = locations.get(0).latitude;
            longitude = locations.get(0).longitude;
        }

        // A favorite is loaded right away. The -1 selection requests its stored coordinates and
        // saves them back. The GPS entry waits for the last known fix below.
        if (selectedIndex > 0) {
            refreshForecast();
        } else if (selectedIndex == -1) {
            requestForecast(latitude, longitude);
            updateLocationIcon();
            saveSelection(latitude, longitude);
            scheduleRefresh();
        }

        // Entry 0 gets the last fix before it is loaded, so refreshForecast sees real coordinates
        // or -1.0.
        updateGpsLocation(forecastUpdater.getLastLocation());

        if (selectedIndex == 0) {
            refreshForecast();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onLocationChanged(android.location.Location location) {
        // Entry 0 is always updated, but a reload happens only while the GPS entry is selected.
        updateGpsLocation(location);
        if (selectedIndex == 0) {
            refreshForecast();
        }
    }

    @Override
    public final void onCreate(Bundle args) {
        super.onCreate(args);
        enableOptionsMenu();

        forecastUpdater = new LocationTracker(this);
        // Only here is showFavorites set; locations stays empty until onLocationConnected.
        showFavorites = FavoritesRepository.INSTANCE.hasFavorites();
        locations = new ArrayList<>();
        forecastAdapter = new ForecastAdapter(activity, new ArrayList(), new ForecastCallbackAdapter(this));
        refreshTask = new RunnableDelegate(new DelayedRefreshRunnable(this));
    }

    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem menuitem = menu.findItem(R.id.action_add_favorite);
        // Visible for selections 0 and -1; action_add_favorite has a branch for each.
        menuitem.setVisible(selectedIndex <= 0);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater menuinflater) {
        super.onCreateOptionsMenu(menu, menuinflater);
        menuinflater.inflate(R.menu.menu_forecast, menu);
        this.menu = menu;
    }

    @Override
    public final void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        progressView = (RelativeLayout) v.findViewById(R.id.progress_view);
        dataView = (RelativeLayout) v.findViewById(R.id.data_view);
        locationView = (TextView) v.findViewById(R.id.location);
        emptyView = (TextView) v.findViewById(android.R.id.empty);
        ListView listView = (ListView) v.findViewById(android.R.id.list);
        ImageButton buttonNext = (ImageButton) v.findViewById(R.id.button_next);
        ImageButton buttonPrevious = (ImageButton) v.findViewById(R.id.button_previous);
        warningButton = (ImageButton) v.findViewById(R.id.button_weather_warning);
        Fonts.applyTypeface(Fonts.robotoLight, locationView);
        listView.setAdapter(forecastAdapter);
        buttonNext.setOnClickListener(this);
        buttonPrevious.setOnClickListener(this);
        warningButton.setOnClickListener(this);

        locationView.setSelected(true);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case R.id.action_show_gps:
                // The list is built once the location client has connected.
                if (locations.isEmpty())
                    break;
                // Reloads favorites before jumping to the GPS entry.
                refreshLocationList();
                if (ConnectivityChecker.isNetworkAvailable()) {
                    selectedIndex = 0;
                    // Updates may have been removed while a favorite was shown.
                    if (forecastUpdater != null)
                        forecastUpdater.requestLocationUpdates();
                    refreshForecast();
                } else {
                    Toast.makeText(activity, getResources().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
                }

                handled = true;
                break;

            case R.id.action_add_favorite:
                // The labelled block lets a failed case skip the widget refresh below while the
                // item is still reported as handled.
                addFavorite:
                {
                    if (selectedIndex == 0) {
                        Location location = locations.get(0);

                        // regionId is copied from a reply in showForecast; while it is null the
                        // entry cannot be saved.
                        if (location.regionId == null) {
                            Toast.makeText(activity, activity.getResources().getString(R.string.unable_add_to_favorite), Toast.LENGTH_SHORT).show();
                            break addFavorite;
                        } else {
                            FavoritesRepository.INSTANCE.saveFavorite(locations.get(0));
                            Toast.makeText(activity, activity.getResources().getString(R.string.item_add_to_favorite), Toast.LENGTH_SHORT).show();
                        }
                    } else if (MainActivity.getSharedBundle().containsKey("location")) {
                        Location location = MainActivity.getSharedBundle().getParcelable("location");
                        FavoritesRepository.INSTANCE.saveFavorite(location);
                        Toast.makeText(activity, activity.getResources().getString(R.string.item_add_to_favorite), Toast.LENGTH_SHORT).show();
                    } else {
                        break addFavorite;
                    }

                    // Refreshes MainActivity's pager, then starts WidgetFetchService once for each
                    // ForecastFlipperWidgetProvider instance, passing that widget's id.
                    MainActivity.getViewPager().getAdapter().notifyDataSetChanged();
                    ComponentName widget = new ComponentName(UnwetterApplication.getAppContext(), ForecastFlipperWidgetProvider.class);
                    AppWidgetManager manager = AppWidgetManager.getInstance(UnwetterApplication.getAppContext());
                    int[] allWidgets = manager.getAppWidgetIds(widget);

                    for (int allWidget : allWidgets) {
                        Intent widgetUpdateIntent = new Intent(UnwetterApplication.getAppContext(), WidgetFetchService.class);
                        widgetUpdateIntent.putExtra("appWidgetId", allWidget);
                        UnwetterApplication.getAppContext().startService(widgetUpdateIntent);
                    }
                }

                handled = true;
                break;
        }

        return handled;
    }

    @Override
    public final void onStart() {
        super.onStart();
        if (forecastUpdater != null) {
            forecastUpdater.connect();
            forecastUpdater.requestLocationUpdates();
        }
    }

    @Override
    public final void onStop() {
        // Volley's cancelAll drops queued requests carrying the application context as tag. The
        // pending refresh and location updates also stop until onStart reconnects.
        UnwetterApplication.getRequestQueue().cancelAll(UnwetterApplication.getAppContext());

        if (handler != null)
            handler.removeCallbacks(refreshTask);

        if (forecastUpdater != null) {
            forecastUpdater.removeLocationUpdates();
            forecastUpdater.disconnect();
        }

        super.onStop();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Paired with onPause, so updates are requested only between resume and pause.
        if (forecastUpdater != null)
            forecastUpdater.requestLocationUpdates();
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (forecastUpdater != null)
            forecastUpdater.removeLocationUpdates();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_next:
                // Ignored until onLocationConnected has built the list.
                if (locations.isEmpty())
                    break;
                // Reloads favorites first, so the wrap-around uses the current count.
                refreshLocationList();

                if (!ConnectivityChecker.isNetworkAvailable()) {
                    Toast.makeText(activity, getResources().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
                } else {
                    // Wraps past the last entry back to the GPS entry: with 3 entries, 2 goes to
                    // 0, and -1 also goes to 0.
                    selectedIndex = (selectedIndex >= locations.size() - 1) ? 0 : selectedIndex + 1;
                    // Back on the GPS entry, the updates that a favorite stopped start again.
                    if (selectedIndex == 0 && forecastUpdater != null)
                        forecastUpdater.requestLocationUpdates();
                    refreshForecast();
                }

                break;
            case R.id.button_previous:
                if (locations.isEmpty())
                    break;
                refreshLocationList();

                if (!ConnectivityChecker.isNetworkAvailable()) {
                    Toast.makeText(activity, getResources().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
                } else {
                    // Wraps backwards: with 3 entries, both 0 and -1 go to 2.
                    selectedIndex = (selectedIndex <= 0) ? locations.size() - 1 : selectedIndex - 1;
                    if (selectedIndex == 0 && forecastUpdater != null)
                        forecastUpdater.requestLocationUpdates();
                    refreshForecast();
                }

                break;
            case R.id.button_refresh:
                requestForecast(-1.0, -1.0);
                break;
            case R.id.button_weather_warning:
                // warnings stays null until ForecastCallbackAdapter stores a list; in that case
                // the activity opens with an empty list.
                List<WeatherWarning> items = warnings != null ? warnings : Collections.emptyList();
                Intent warningActivityIntent = new Intent(activity, WeatherWarningActivity.class);
                warningActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                warningActivityIntent.putParcelableArrayListExtra("warnings", Lists.newArrayList(items));

                // Every warning passed to the activity has its hash saved in the repository.
                for (WeatherWarning item : items) {
                    FavoritesRepository.INSTANCE.saveWeatherHash(item.hash);
                }

                startActivity(warningActivityIntent);
                break;
        }
    }

}

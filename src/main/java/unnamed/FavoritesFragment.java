/*
 * Shows the stored favorites in a list and opens a popup menu when a row is clicked. The list is
 * loaded from FavoritesRepository in onCreate and bound to the DynamicListView in onViewCreated,
 * so refreshFavorites only works after the view exists. Selecting a favorite writes its position
 * into MainActivity's shared bundle and switches to the first pager page; deleting one rewrites
 * the table and restarts widget fetches; showing one in the widget stores it in default
 * preferences and broadcasts a widget update.
 */
package unnamed;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.zalmetia.android.unwetter.MainActivity;
import com.zalmetia.android.unwetter.common.appwidget.ForecastFlipperWidgetProvider;
import com.zalmetia.android.unwetter.common.appwidget.ForecastWidgetProvider;
import com.zalmetia.android.unwetter.common.control.access.WidgetFetchService;
import com.zalmetia.android.unwetter.common.model.Favorite;
import com.zalmetia.android.unwetter.common.view.ui.DynamicListView;
import com.zalmetia.unwetter.R;

import java.util.Iterator;
import java.util.List;

public class FavoritesFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Set in onViewCreated; null before that.
     */
    private DynamicListView listView;

    /**
     * Favorite objects in ascending position order, as returned by getFavorites; replaced on every
     * refresh.
     */
    List favorites;
    FavoritesListAdapter adapter;

    /**
     * Looks up the favorite by database id, scanning the freshly reloaded list and stopping at the
     * first match; an unknown id leaves position 0.
     */
    static void selectFavorite (FavoritesFragment fragment, int favoriteId) {
        fragment.refreshFavorites();
        Iterator iterator = fragment.favorites.iterator();
        boolean found = false;
        int position = 0;
        while (iterator.hasNext() && !found) {
            Favorite favorite = (Favorite) iterator.next();
            if (favorite.id == favoriteId) {
                position = favorite.position;
                found = true;
            }
        }
        // The bundle is cleared first so "position" is its only entry before page 0 is shown and
        // the pager adapter is notified.
        MainActivity.getSharedBundle().clear();
        MainActivity.getSharedBundle().putInt("position", position);
        MainActivity.getViewPager().setCurrentItem(0);
        MainActivity.getViewPager().getAdapter().notifyDataSetChanged();
    }

    /**
     * Removes a favorite and its weather backup, closes the gap in positions, then refreshes the
     * list and starts WidgetFetchService for each flipper widget.
     */
    static void deleteFavorite (FavoritesFragment fragment, Favorite favorite) {
        FavoritesRepository repository = FavoritesRepository.INSTANCE;
        int id = favorite.id;
        repository.database = WeatherDatabase.getInstance(FavoritesRepository.appContext);
        try {
            repository.database.open();
            WeatherDatabase database = repository.database;
            String[] args = {String.valueOf(id)};
            // An unknown id leaves position null, so the delete and the shift below are skipped.
            Cursor cursor = database.getWritableDatabase().rawQuery("SELECT * FROM favorites WHERE _id = ?", args);
            Integer position = null;
            while (cursor.moveToNext()) {
                position = cursor.getInt(cursor.getColumnIndex("position"));
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (position != null) {
                // remove the favorite with its weather backup and close the gap in the ordering
                String[] whereArgs = {String.valueOf(id)};
                repository.database.delete("favorites", "_id = ?", whereArgs);
                repository.database.delete("weather_info_backup", "_id = ?", whereArgs);
                // Example: with positions 1, 2, 3, 4, deleting position 2 turns 3 and 4 into 2 and
                // 3.
                String sql = String.format("UPDATE favorites SET position = position - 1 WHERE position > %s",
                        position);
                repository.database.getWritableDatabase().execSQL(sql);
            }
        } catch (SQLException e) {
        } finally {
            if (repository.database != null) {
                repository.database.close();
            }
        }
        // Runs even when the delete failed or found nothing: the bundle points back to position 0
        // and the list is reloaded from the database.
        MainActivity.getSharedBundle().clear();
        MainActivity.getSharedBundle().putInt("position", 0);
        fragment.refreshFavorites();
        ComponentName name = new ComponentName(fragment.getActivity(), ForecastFlipperWidgetProvider.class);
        int[] appWidgetIds = AppWidgetManager.getInstance(fragment.getActivity()).getAppWidgetIds(name);
        // Each flipper widget instance gets its own service start, carrying its id in the
        // "appWidgetId" extra.
        for (int appWidgetId : appWidgetIds) {
            Intent intent = new Intent(fragment.getActivity(), WidgetFetchService.class);
            intent.putExtra("appWidgetId", appWidgetId);
            fragment.getActivity().startService(intent);
        }
    }

    /**
     * Needs listView from onViewCreated; a call before it throws NullPointerException. A new
     * adapter is built on each call and handed to the list view along with the list.
     */
    final void refreshFavorites () {
        favorites = FavoritesRepository.INSTANCE.getFavorites();
        adapter = new FavoritesListAdapter(getActivity(), favorites);
        listView.setFavoritesList(favorites);
        adapter.notifyDataSetChanged();
        listView.setAdapter(adapter);
    }

    /**
     * A null favorite does nothing. The values are stored as strings, e.g. latitude 52.5 as
     * "52.5", and the broadcast targets every ForecastWidgetProvider instance at once.
     */
    static void showInWidget (FavoritesFragment fragment, Favorite favorite) {
        if (favorite != null) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(fragment.getActivity()).edit();
            editor.putString("place", favorite.name);
            editor.putString("latitude", String.valueOf(favorite.latitude));
            editor.putString("longitude", String.valueOf(favorite.longitude));
            editor.apply();
            Intent intent = new Intent(fragment.getActivity(), ForecastWidgetProvider.class);
            intent.setAction("android.appwidget.action.APPWIDGET_UPDATE");
            intent.putExtra("appWidgetIds",
                    AppWidgetManager.getInstance(fragment.getActivity())
                    .getAppWidgetIds(new ComponentName(fragment.getActivity(), ForecastWidgetProvider.class)));
            fragment.getActivity().sendBroadcast(intent);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_favorites, container, false);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Loaded before any view exists so onViewCreated can bind the list and adapter right away.
        favorites = FavoritesRepository.INSTANCE.getFavorites();

        adapter = new FavoritesListAdapter(getActivity(), favorites);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listView = (DynamicListView) view.findViewById(android.R.id.list);
        TextView emptyView = (TextView) view.findViewById(android.R.id.empty);

        // The empty view shows instead of the list while the adapter has no entries.
        listView.setEmptyView(emptyView);
        listView.setFavoritesList(favorites);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        PopupMenu popup = new PopupMenu(getActivity(), view);
        popup.getMenuInflater().inflate(R.menu.favorites_popup_menu, popup.getMenu());
        // The menu listener receives this fragment and the clicked row index.
        popup.setOnMenuItemClickListener(new FavoriteMenuListener(this, position));
        popup.show();
    }

}

/*
 * Handles the popup menu of one row in the favorites list. For a known item id it reads the
 * Favorite at the stored position from the owner fragment's adapter and hands it, or its id, to a
 * static action on FavoritesFragment. The position is fixed when the listener is built, so it must
 * still match that row when the click arrives.
 */
package unnamed;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.zalmetia.android.unwetter.common.model.Favorite;
import com.zalmetia.unwetter.R;

final class FavoriteMenuListener implements PopupMenu.OnMenuItemClickListener {

    final FavoritesFragment owner;
    final int position;

    FavoriteMenuListener(FavoritesFragment owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        boolean handled = false;
        Favorite favorite;
        switch (item.getItemId()) {
            case R.id.popup_action_show_forecast:
                favorite = (Favorite) this.owner.adapter.getItem(position);
                FavoritesFragment.selectFavorite(this.owner, favorite.id);
                handled = true;
                break;
            case R.id.popup_action_display_on_widget:
                favorite = (Favorite) this.owner.adapter.getItem(position);
                FavoritesFragment.showInWidget(this.owner, favorite);
                handled = true;
                break;
            case R.id.popup_action_delete_favorite:
                favorite = (Favorite) this.owner.adapter.getItem(position);
                FavoritesFragment.deleteFavorite(this.owner, favorite);
                handled = true;
                break;
        }

        // False for any other item id, so the click is not consumed.
        return handled;
    }
}

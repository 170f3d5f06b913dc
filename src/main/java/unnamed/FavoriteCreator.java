/*
 * Recreates Favorite objects by passing the parcel to Favorite's constructor, and allocates
 * Favorite arrays of the requested size.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmetia.android.unwetter.common.model.Favorite;

public final class FavoriteCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel in) {
		return new Favorite(in);
	}

	@Override
	public Object[] newArray(int size) {
		return new Favorite[size];
	}
}

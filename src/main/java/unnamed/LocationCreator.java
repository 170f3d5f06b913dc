/*
 * Recreates Location objects by passing the parcel to Location's constructor, and allocates
 * Location arrays of the requested size.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmetia.android.unwetter.common.model.Location;

public final class LocationCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel in) {
		return new Location(in);
	}

	@Override
	public Object[] newArray(int size) {
		return new Location[size];
	}
}

/*
 * Builds AnimationContentEntry instances through the model's parcel constructor and allocates
 * typed arrays of the requested size for the framework to fill.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmetia.android.unwetter.common.model.AnimationContentEntry;

/**
 * Parcelable creator that rebuilds AnimationContentEntry objects from a parcel.
 */
public final class AnimationContentEntryCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel in) {
		return new AnimationContentEntry(in);
	}

	@Override
	public Object[] newArray(int size) {
		return new AnimationContentEntry[size];
	}

}

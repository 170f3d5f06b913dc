package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmetia.android.unwetter.common.model.AnimationContnetEntry;

/**
 * Parcelable creator that rebuilds AnimationContnetEntry objects from a parcel.
 */
public final class AnimationContentEntryCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel in) {
		return new AnimationContnetEntry(in);
	}

	@Override
	public Object[] newArray(int size) {
		return new AnimationContnetEntry[size];
	}

}

/*
 * Rebuilds AnimationContentSubheader objects by passing the parcel to the model's constructor, and
 * allocates AnimationContentSubheader arrays of the requested length.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmetia.android.unwetter.common.model.AnimationContentSubheader;

public final class AnimationContentSubheaderCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel parcel) {
		return new AnimationContentSubheader(parcel);
	}

	@Override
	public Object[] newArray(int size) {
		return new AnimationContentSubheader[size];
	}

}

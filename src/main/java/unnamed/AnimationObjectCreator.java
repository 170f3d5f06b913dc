/*
 * Rebuilds AnimationObject instances by handing the parcel to their constructor, and creates
 * AnimationObject arrays of the size asked for.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmetia.android.unwetter.common.model.AnimationObject;

public final class AnimationObjectCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel in) {
		return new AnimationObject(in);
	}

	@Override
	public Object[] newArray(int size) {
		return new AnimationObject[size];
	}

}

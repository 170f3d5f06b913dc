/*
 * Rebuilds WeatherWarning objects from a Parcel through the WeatherWarning(Parcel) constructor,
 * and makes arrays of them for Parcelable unmarshalling.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmetia.android.unwetter.common.model.WeatherWarning;

public final class WeatherWarningCreator implements Parcelable.Creator {
    public final WeatherWarning createFromParcel(Parcel source) {
        return new WeatherWarning(source);
    }

    public final WeatherWarning[] newArray(int size) {
        return new WeatherWarning[size];
    }
}

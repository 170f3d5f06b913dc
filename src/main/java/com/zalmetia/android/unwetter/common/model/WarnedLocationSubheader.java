package com.zalmetia.android.unwetter.common.model;

import android.os.Parcel;

/**
 * The heading row of the warned-locations list.
 */
public class WarnedLocationSubheader implements WarnedLocationElement {
    /**
     * Final, so a heading keeps the text it was built with.
     */
    public final String title;

    public WarnedLocationSubheader(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The title is the whole parcel content of a heading.
        parcel.writeString(this.title);
    }

    /**
     * A heading cannot be chosen.
     */
    @Override
    public final boolean isSelected() {
        return false;
    }
}

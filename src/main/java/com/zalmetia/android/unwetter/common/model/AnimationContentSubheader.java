/*
 * A parcelable heading for the animation list that carries only its title and reports itself as
 * not enabled, so the list never treats it as a choice.
 */
package com.zalmetia.android.unwetter.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.AnimationContentSubheaderCreator;

/**
 * The heading row of one animation category.
 */
public class AnimationContentSubheader implements AnimationContentElement {
    public static final Parcelable.Creator CREATOR = new AnimationContentSubheaderCreator();
    public String title;

    public AnimationContentSubheader(String title) {
        this.title = title;
    }

    /**
     * Counterpart of writeToParcel: reads back the single title string it wrote.
     */
    public AnimationContentSubheader(Parcel parcel) {
        this.title = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.title);
    }

    /**
     * A heading cannot be chosen.
     */
    @Override
    public final boolean isEnabled() {
        return false;
    }
}

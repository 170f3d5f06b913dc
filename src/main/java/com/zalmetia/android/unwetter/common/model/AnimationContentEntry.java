package com.zalmetia.android.unwetter.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import unnamed.AnimationContentEntryCreator;

public class AnimationContentEntry implements AnimationContentElement {
    /**
     * Set only by the constructor that takes a country, as 1 or 2; it is not written to the
     * parcel.
     */
    int countryCode;
    public String title;
    public String subtitle;
    public String text;
    public List entries = new ArrayList();
    public static final Parcelable.Creator CREATOR = new AnimationContentEntryCreator();

    public AnimationContentEntry(String country, String title, String subtitle, String text, List entries) {
        // 1 when the country contains "österreich" in any case, otherwise 2. Throws on a null
        // country.
        this.countryCode = country.toLowerCase().contains("österreich")?1:2;
        this.title = title;
        this.subtitle = subtitle;
        this.text = text;
        this.entries = entries;
    }

    /**
     * Reads in the same order writeToParcel writes: title, subtitle, text, entries.
     */
    public AnimationContentEntry(Parcel parcel) {
        this.title = parcel.readString();
        this.subtitle = parcel.readString();
        this.text = parcel.readString();
        // readList appends to the list created at the field initializer, so entries must be
        // non-null before this call.
        parcel.readList(this.entries, AnimationContentEntry.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.title);
        parcel.writeString(this.subtitle);
        parcel.writeString(this.text);
        parcel.writeList(this.entries);
    }

    @Override
    public final boolean isEnabled() {
        return false;
    }
}

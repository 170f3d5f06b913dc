/*
 * Holds one animation content item: a title, overlay and legend URLs, and a list of animation
 * objects. The field constructor builds it from raw values. The Parcel constructor rebuilds it
 * from the fields that writeToParcel writes, read back in the same order. CREATOR is the entry
 * point the platform uses to unparcel entries, through AnimationContentEntryCreator. isEnabled
 * reports false for every entry.
 */
package com.zalmetia.android.unwetter.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import unnamed.AnimationContentEntryCreator;

public class AnimationContentEntry implements AnimationContentElement {
    /**
     * Set only by the field constructor, to 1 or 2.
     */
    int countryCode;
    public String title;
    public String overlayUrl;
    public String legendUrl;
    /**
     * Initialized to an empty list so the Parcel constructor has a non-null list to read into.
     */
    public List animationObjects = new ArrayList();
    public static final Parcelable.Creator CREATOR = new AnimationContentEntryCreator();

    public AnimationContentEntry(String country, String title, String overlayUrl, String legendUrl, List animationObjects) {
        // The result is 1 when the lower-cased country contains the literal checked here and 2
        // otherwise; a null country throws NullPointerException before any field is set.
        this.countryCode = country.toLowerCase().contains("österreich")?1:2;
        this.title = title;
        this.overlayUrl = overlayUrl;
        this.legendUrl = legendUrl;
        // Stores the caller's list reference rather than a copy.
        this.animationObjects = animationObjects;
    }

    /**
     * Reads in the same order writeToParcel writes: title, overlayUrl, legendUrl, animationObjects.
     */
    public AnimationContentEntry(Parcel parcel) {
        this.title = parcel.readString();
        this.overlayUrl = parcel.readString();
        this.legendUrl = parcel.readString();
        // readList appends to the list created at the field initializer, so animationObjects
        // must be non-null before this call.
        parcel.readList(this.animationObjects, AnimationContentEntry.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.title);
        parcel.writeString(this.overlayUrl);
        parcel.writeString(this.legendUrl);
        parcel.writeList(this.animationObjects);
    }

    @Override
    public final boolean isEnabled() {
        // Final and constant, so no subclass can report an entry as enabled.
        return false;
    }
}

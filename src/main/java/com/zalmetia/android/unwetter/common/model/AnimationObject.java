/*
 * Holds one animation frame as a parcelable pair of strings, image address then label, so lists of
 * frames can travel in a Parcel.
 */
package com.zalmetia.android.unwetter.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.AnimationObjectCreator;

/**
 * One frame of an animation: the image address and the time label shown with it.
 */
public class AnimationObject implements Parcelable {
    public static final Parcelable.Creator CREATOR = new AnimationObjectCreator();
    public String imageUrl;
    public String label;

    public AnimationObject(String imageUrl, String label) {
        this.imageUrl = imageUrl;
        this.label = label;
    }

    /**
     * Reads imageUrl before label, the order writeToParcel writes them; changing the order on one
     * side only would swap the two fields.
     */
    public AnimationObject(Parcel parcel) {
        this.imageUrl = parcel.readString();
        this.label = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.imageUrl);
        parcel.writeString(this.label);
    }
}

/*
 * Describes a saved place: name, coordinates, country, city, region id, capture timestamp, list
 * position and whether it came from GPS. A Location is built either from a LocationBuilder or from
 * a Parcel. The Parcel round trip covers name, country, city, latitude, longitude, regionId and
 * the GPS flag, in that order. A Location read back from a Parcel therefore keeps timestamp 0 and
 * position -1.
 */
package com.zalmetia.android.unwetter.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.LocationBuilder;
import unnamed.LocationCreator;

public class Location implements Parcelable {
    public static final Parcelable.Creator CREATOR = new LocationCreator();
    public String name;
    public double latitude;
    public double longitude;
    public long timestamp;
    public boolean gpsLocation;
    public String country;
    public String city;
    public String regionId;
    /**
     * -1 until a builder supplies a position.
     */
    public int position = -1;

    /**
     * Builder fields map across names: id to name, title to country, street to city, description to
     * regionId, state to position, flagged to gpsLocation.
     */
    public Location(LocationBuilder builder) {
        this.name = builder.id;
        this.country = builder.title;
        this.city = builder.street;
        this.latitude = builder.latitude;
        this.longitude = builder.longitude;
        this.timestamp = builder.timestamp;
        this.regionId = builder.description;
        this.position = builder.state;
        this.gpsLocation = builder.flagged;
    }

    /**
     * A null parcel leaves every field at its default: null strings, zero coordinates, false flag
     * and position -1.
     */
    public Location(Parcel parcel) {
        if (parcel != null) {
            this.name = parcel.readString();
            this.country = parcel.readString();
            this.city = parcel.readString();
            this.latitude = parcel.readDouble();
            this.longitude = parcel.readDouble();
            this.regionId = parcel.readString();
            // The flag is stored as one byte, so any non-zero byte reads back as true.
            this.gpsLocation = parcel.readByte() != 0;
        }

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.name);
        parcel.writeString(this.country);
        parcel.writeString(this.city);
        parcel.writeDouble(this.latitude);
        parcel.writeDouble(this.longitude);
        parcel.writeString(this.regionId);
        // Writes true as 1 and false as 0, in the same order the Parcel constructor reads.
        parcel.writeByte((byte) (this.gpsLocation ? 1 : 0));
    }
}

/*
 * Holds one weather warning as an immutable record of ten fields, filled either from a
 * WarningBuilder or from a Parcel. writeToParcel and the Parcel constructor walk the fields in one
 * fixed order: strings and ints as declared, then the three dates as serializables. As a
 * WarnedLocationElement it can sit in a warning list beside subheadings, and it never reports
 * itself selected.
 */
package com.zalmetia.android.unwetter.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import unnamed.WarningBuilder;
import unnamed.WeatherWarningCreator;

/**
 * One weather warning for a place, as the warning service and the forecast reply send it.
 */
public class WeatherWarning implements WarnedLocationElement {
    public static final Parcelable.Creator CREATOR = new WeatherWarningCreator();
    public final String typeName;
    public final String infoText;
    public final int level;
    public final int typeCode;
    public final String zip;
    public final String name;
    public final String hash;
    public final Date updateTime;
    public final Date startTime;
    public final Date endTime;

    /**
     * Copies the builder's fields as they are; nothing is checked here, so any reference field may
     * be null.
     */
    public WeatherWarning(WarningBuilder builder) {
        this.typeName = builder.typeName;
        this.infoText = builder.infoText;
        this.level = builder.level;
        this.typeCode = builder.typeCode;
        this.zip = builder.zip;
        this.name = builder.name;
        this.hash = builder.hash;
        this.updateTime = builder.updateTime;
        this.startTime = builder.startTime;
        this.endTime = builder.endTime;
    }

    /**
     * The read order must match writeToParcel exactly.
     */
    public WeatherWarning(Parcel parcel) {
        this.typeName = parcel.readString();
        this.infoText = parcel.readString();
        this.level = parcel.readInt();
        this.typeCode = parcel.readInt();
        this.zip = parcel.readString();
        this.name = parcel.readString();
        this.hash = parcel.readString();
        // Dates go through Java serialization, so a null date written by writeToParcel comes back
        // as null; the cast holds because that slot was written from a Date field.
        this.updateTime = (Date) parcel.readSerializable();
        this.startTime = (Date) parcel.readSerializable();
        this.endTime = (Date) parcel.readSerializable();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.typeName);
        parcel.writeString(this.infoText);
        // level and typeCode sit between the two string groups; moving either write needs the same
        // move in the Parcel constructor.
        parcel.writeInt(this.level);
        parcel.writeInt(this.typeCode);
        parcel.writeString(this.zip);
        parcel.writeString(this.name);
        parcel.writeString(this.hash);
        parcel.writeSerializable(this.updateTime);
        parcel.writeSerializable(this.startTime);
        parcel.writeSerializable(this.endTime);
    }

    /**
     * The warning lists choose no rows.
     */
    @Override
    public final boolean isSelected() {
        return false;
    }
}

package com.zalmetia.android.unwetter.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.BaseLocationBuilder;
import unnamed.FavoriteCreator;

/**
 * A stored location: the row id of the favorites table and its place in the list come on top of
 * the location fields.
 */
public class Favorite extends Location {
    public static final Parcelable.Creator CREATOR = new FavoriteCreator();
    /**
     * FavoritesListAdapter hands this out as the row id.
     */
    public int id;

    public Favorite(BaseLocationBuilder builder) {
        super(builder);
        this.id = builder.favoriteId;
        // position is a Location field. It is set here from the builder, not by the Location
        // constructor.
        this.position = builder.position;
    }

    /**
     * Reads the location fields first, then id and position, as writeToParcel writes them.
     */
    public Favorite(Parcel parcel) {
        super(parcel);
        this.id = parcel.readInt();
        this.position = parcel.readInt();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The Location fields go first, because Favorite(Parcel) reads them through super before
        // id and position.
        super.writeToParcel(parcel, flags);
        parcel.writeInt(this.id);
        parcel.writeInt(this.position);
    }
}

/*
 * Marks parcelable warned-location items that report whether they are selected.
 */
package com.zalmetia.android.unwetter.common.model;

import android.os.Parcelable;

public interface WarnedLocationElement extends Parcelable {
    boolean isSelected();
}

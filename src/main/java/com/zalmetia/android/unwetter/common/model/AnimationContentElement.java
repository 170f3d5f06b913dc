/*
 * Marks animation content items that can travel in a Parcel and report whether they are enabled.
 */
package com.zalmetia.android.unwetter.common.model;

import android.os.Parcelable;

public interface AnimationContentElement extends Parcelable {
    boolean isEnabled();
}

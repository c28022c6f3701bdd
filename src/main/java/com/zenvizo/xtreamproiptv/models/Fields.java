/*
 * Parcelable with no fields. writeToParcel writes nothing and the parcel constructor reads
 * nothing, so a parcelled copy is always a fresh empty instance and adds no data of its own to the
 * Parcel.
 */
package com.zenvizo.xtreamproiptv.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.jetbrains.annotations.NotNull;

/**
 * data model class without attributes
 */

public final class Fields implements Parcelable {

    public Fields() {
    }

    public Fields(@NotNull Parcel in) {
    }

    public static final Creator<Fields> CREATOR = new Creator<Fields>() {
        @Override
        @NotNull
        public Fields createFromParcel(@NotNull Parcel in) {
            return new Fields(in);
        }

        @Override
        @NotNull
        public Fields[] newArray(int size) {
            return new Fields[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NotNull Parcel dest, int flags) {
    }
}

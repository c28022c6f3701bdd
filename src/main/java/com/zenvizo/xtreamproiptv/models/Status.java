/*
 * Wraps a single nullable string that Gson reads from the "stringValue" key and that travels
 * through a Parcel as one string, so a round trip returns the same value or null.
 */
package com.zenvizo.xtreamproiptv.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Has no getter or setter, so in code stringValue is set only by Gson or by the parcel
 * constructor.
 */
public final class Status implements Parcelable {

    public Status() {
    }

    @Expose
    @SerializedName("stringValue")
    @Nullable
    private String stringValue;

    public Status(@NotNull Parcel in) {
        stringValue = in.readString();
    }

    public static final Creator<Status> CREATOR = new Creator<Status>() {
        @Override
        @NotNull
        public Status createFromParcel(@NotNull Parcel in) {
            return new Status(in);
        }

        @Override
        @NotNull
        public Status[] newArray(int size) {
            return new Status[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NotNull Parcel dest, int flags) {
        dest.writeString(stringValue);
    }


}

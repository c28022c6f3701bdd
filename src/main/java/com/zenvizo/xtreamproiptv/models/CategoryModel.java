/*
 * Holds one IPTV category as read from JSON by Gson and passes it between Android components as a
 * Parcelable. Gson fills categoryId and categoryName through their serialized names, while
 * selected, extraInfo and label are set in code. Only the id, the name and extraInfo travel
 * through a Parcel, written and read back in that same order, so selected and label return to
 * their defaults after a round trip.
 */
package com.zenvizo.xtreamproiptv.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Categories Model class
 * It contains the required attributes of IPTV category
 * This class will be utilized to store data from Category apis
 */

public final class CategoryModel implements Parcelable {
    @Expose
    @SerializedName("category_id")
    @Nullable
    private String categoryId;

    @Expose
    @SerializedName("category_name")
    @Nullable
    private String categoryName;

    /**
     * UI-side state that has no Gson annotations and is not parcelled, so a copy made from a
     * Parcel always starts as false.
     */
    private boolean selected = false;
    @Nullable
    private String extraInfo;
    /**
     * Starts as an empty string rather than null, and copies built from a Parcel get that default
     * too because label is not parcelled; setLabel can still store null.
     */
    @Nullable
    private String label = "";

    public CategoryModel() {
    }

    /**
     * Reads in the order writeToParcel writes, which is id, name, extraInfo; reordering either
     * side would put values into the wrong fields.
     */
    public CategoryModel(@NotNull Parcel parcel) {
        categoryId = parcel.readString();
        categoryName = parcel.readString();
        extraInfo = parcel.readString();

    }

    @Override
    public void writeToParcel(@NotNull Parcel parcel, int flags) {
        parcel.writeString(categoryId);
        parcel.writeString(categoryName);
        parcel.writeString(extraInfo);

    }

    @Override
    public int describeContents() {
        // Returns zero flags because none of the parcelled fields is a file descriptor.
        return 0;
    }

    @Nullable
    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(@Nullable String categoryName) {
        this.categoryName = categoryName;
    }

    @Nullable
    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(@Nullable String categoryId) {
        this.categoryId = categoryId;
    }

    @Nullable
    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(@Nullable String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean isSelected) {
        selected = isSelected;
    }

    public void setLabel(@Nullable String label) {
        this.label = label;
    }

    @Nullable
    public String getLabel() {
        return label;
    }

    /**
     * Android looks up this static field to rebuild instances from a Parcel, and newArray supplies
     * typed arrays when lists of categories are unparcelled.
     */
    public static final Creator<CategoryModel> CREATOR = new Creator<CategoryModel>() {
        @Override
        @NotNull
        public CategoryModel createFromParcel(@NotNull Parcel parcel) {
            return new CategoryModel(parcel);
        }

        @Override
        @NotNull
        public CategoryModel[] newArray(int size) {
            return new CategoryModel[size];
        }
    };


}

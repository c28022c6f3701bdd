/*
 * Carries one folder's name, path, item count, label and description between components as a
 * Parcelable; writeToParcel writes the five fields in the order the Parcel constructor reads them.
 */
package com.zenvizo.xtreamproiptv.ndplayer.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.jetbrains.annotations.NotNull;

public final class FolderModel implements Parcelable {

    @NotNull
    private String name;
    @NotNull
    private String path;

    private int count;
    @NotNull
    private String label;

    @NotNull
    private String description;

    /**
     * Static field that Android finds by name to rebuild FolderModel instances from a parcel.
     */
    public static final FolderCreator CREATOR = new FolderCreator();
    /**
     * Strings start empty and count starts at 0, so a fresh instance has no null fields.
     */
    public FolderModel() {
        this.name = "";
        this.path = "";
        this.label = "";
        this.description = "";
    }

    /**
     * Each string goes through String.valueOf, so a null read becomes the text "null". The count
     * sits between path and label, exactly where writeToParcel puts it.
     */
    public FolderModel(@NotNull Parcel parcel) {
        this();
        this.name = String.valueOf(parcel.readString());
        this.path = String.valueOf(parcel.readString());
        this.count = parcel.readInt();
        this.label = String.valueOf(parcel.readString());
        this.description = String.valueOf(parcel.readString());
    }

    @NotNull
    public final String getDescription() {
        return this.description;
    }

    public final int getCount() {
        return this.count;
    }

    @NotNull
    public final String getName() {
        return this.name;
    }

    @NotNull
    public final String getPath() {
        return this.path;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final void setDescription(@NotNull String str) {
        this.description = str;
    }

    public final void setName(@NotNull String str) {
        this.name = str;
    }

    public final void setPath(@NotNull String str) {
        this.path = str;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order must stay in step with the Parcel constructor. label has no setter here, so it
     * carries only what the default constructor or a parcel put there.
     */
    @Override
    public void writeToParcel(@NotNull Parcel parcel, int flags) {
        parcel.writeString(this.name);
        parcel.writeString(this.path);
        parcel.writeInt(this.count);
        parcel.writeString(this.label);
        parcel.writeString(this.description);
    }

    public static final class FolderCreator implements Parcelable.Creator<FolderModel> {
        private FolderCreator() {
        }

        @Override
        @NotNull
        public FolderModel createFromParcel(@NotNull Parcel parcel) {
            return new FolderModel(parcel);
        }

        @Override
        @NotNull
        public FolderModel[] newArray(int size) {
            return new FolderModel[size];
        }
    }
}

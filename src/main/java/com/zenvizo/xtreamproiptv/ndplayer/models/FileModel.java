/*
 * Holds one media file's description and moves it between components as a Parcelable.
 * writeToParcel writes ten fields in a fixed order, and the Parcel constructor, reached through
 * CREATOR, reads them back in that same order. The File handle is kept only in memory and never
 * written, so an unparcelled copy has a null file. Besides the plain getters and setters, several
 * accessors expose the same fields under player-facing names.
 */
package com.zenvizo.xtreamproiptv.ndplayer.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FileModel implements Parcelable {

    @NotNull
    private String name;
    @NotNull
    private String label;
    @NotNull
    private String path;
    @Nullable
    private String parentPath;

    @NotNull
    private String sizeLabel;

    private long timestamp;

    @NotNull
    private String modified;

    @NotNull
    private String extension;

    @Nullable
    private File file;

    @Nullable
    private Long extraValue;

    @Nullable
    private String subtitle;

    /**
     * Android finds this static field by its name when rebuilding instances; without it, reading a
     * FileModel from a parcel fails.
     */
    public static final FileCreator CREATOR = new FileCreator();
    public static final class FileCreator implements Parcelable.Creator<FileModel> {
        private FileCreator() {
        }

        @Override
        @NotNull
        public FileModel createFromParcel(@NotNull Parcel parcel) {
            return new FileModel(parcel);
        }

        @Override
        @NotNull
        public FileModel[] newArray(int size) {
            return new FileModel[size];
        }
    }

    /**
     * Non-null string fields start empty; timestamp starts at 0 and the nullable fields start as
     * null.
     */
    public FileModel() {
        this.name = "";
        this.label = "";
        this.path = "";
        this.sizeLabel = "";
        this.modified = "";
        this.extension = "";
    }

    /**
     * Reads must match writeToParcel's order exactly; inserting or moving a field on one side
     * shifts every later value.
     */
    public FileModel(@NotNull Parcel parcel) {
        this();
        // String.valueOf turns a null read into the text "null", so these fields never come back
        // as null. parentPath and subtitle are read directly and keep a null.
        this.name = String.valueOf(parcel.readString());
        this.label = String.valueOf(parcel.readString());
        this.path = String.valueOf(parcel.readString());
        this.parentPath = parcel.readString();
        this.sizeLabel = String.valueOf(parcel.readString());
        this.timestamp = parcel.readLong();
        this.modified = String.valueOf(parcel.readString());
        this.extension = String.valueOf(parcel.readString());
        // readValue gives back the boxed Long that writeValue stored, or null; the instanceof test
        // turns any other type into null instead of failing the cast.
        Object readValue = parcel.readValue(Long.TYPE.getClassLoader());
        this.extraValue = (Long) (!(readValue instanceof Long) ? null : readValue);
        this.subtitle = parcel.readString();
    }

    @Nullable
    public final File getFile() {
        return this.file;
    }

    @NotNull
    public final String getModified() {
        return this.modified;
    }

    @NotNull
    public final String getName() {
        return this.name;
    }

    @NotNull
    public final String getPath() {
        return this.path;
    }

    @Nullable
    public final String getParentPath() {
        return this.parentPath;
    }

    @NotNull
    public final String getSizeLabel() {
        return this.sizeLabel;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final void setExtension(@NotNull String str) {
        this.extension = str;
    }

    public final void setFile(@Nullable File file) {
        this.file = file;
    }

    public final void setModified(@NotNull String str) {
        this.modified = str;
    }

    public final void setName(@NotNull String str) {
        this.name = str;
    }

    public final void setParentPath(@Nullable String str) {
        this.parentPath = str;
    }

    public final void setPath(@NotNull String str) {
        this.path = str;
    }

    public final void setSizeLabel(@NotNull String str) {
        this.sizeLabel = str;
    }

    public final void setSubtitle(@Nullable String str) {
        this.subtitle = str;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @NotNull
    public final String getExtension() {
        return this.extension;
    }

    @Nullable
    public final String getSubtitle() {
        return this.subtitle;
    }

    // Role names the players read: id = sizeLabel (the starter's "id"), type = label
    // ("type_video"/"type_audio"), title = name, folderName = extension, lastPosition = extraValue.
    @NotNull
    public final String getId() {
        return this.sizeLabel;
    }

    @NotNull
    public final String getType() {
        return this.label;
    }

    public final void setType(@NotNull String str) {
        this.label = str;
    }

    @NotNull
    public final String getTitle() {
        return this.name;
    }

    @NotNull
    public final String getFolderName() {
        return this.extension;
    }

    @Nullable
    public final Long getLastPosition() {
        return this.extraValue;
    }

    public final void setLastPosition(@Nullable Long position) {
        this.extraValue = position;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NotNull Parcel parcel, int flags) {
        parcel.writeString(this.name);
        parcel.writeString(this.label);
        parcel.writeString(this.path);
        parcel.writeString(this.parentPath);
        parcel.writeString(this.sizeLabel);
        parcel.writeLong(this.timestamp);
        parcel.writeString(this.modified);
        parcel.writeString(this.extension);
        // writeValue stores a type tag with the value, so a null position survives the round trip
        // as null.
        parcel.writeValue(this.extraValue);
        parcel.writeString(this.subtitle);
    }
}

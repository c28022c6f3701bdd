/*
 * Holds one stored user profile and passes it between Android components as a Parcelable: a
 * numeric row id, login name, password, auth token, device id and server URL. It has no Gson
 * annotations and is filled through its setters. writeToParcel and the parcel constructor use the
 * same order: username, dbId, serverUrl, deviceId, password, authToken. The constructor turns a
 * null username into an empty string, so the @NotNull getter still holds after a round trip.
 */
package com.zenvizo.xtreamproiptv.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * MultiUser Db Model
 * this class will hold multiUser instance current attributes
 */

public final class MultiUserDBModel implements Parcelable {

    /**
     * A plain int that stays 0 until setDbId is called; it is written with writeInt, so unlike the
     * string fields it cannot carry null through a Parcel.
     */
    private int dbId;

    @NotNull
    private String username = "";
    /**
     * Starts as an empty string, but both the parcel constructor and setPassword can store null,
     * so callers cannot rely on the initial value.
     */
    @Nullable
    private String password = "";

    @Nullable
    private String authToken;

    @Nullable
    private String deviceId;

    @Nullable
    private String serverUrl;

    public MultiUserDBModel() {
    }

    public MultiUserDBModel(@NotNull Parcel in) {
        username = in.readString();
        // readString returns null when null was written, and falling back to an empty string keeps
        // username matching its @NotNull declaration.
        if (username == null)
            username = "";
        // dbId is read second because writeToParcel writes it right after username; a mismatch
        // here would shift every later string into the wrong field.
        dbId = in.readInt();
        serverUrl = in.readString();
        deviceId = in.readString();
        password = in.readString();
        authToken = in.readString();
    }

    public static final Creator<MultiUserDBModel> CREATOR = new Creator<MultiUserDBModel>() {
        @Override
        @NotNull
        public MultiUserDBModel createFromParcel(@NotNull Parcel in) {
            return new MultiUserDBModel(in);
        }

        @Override
        @NotNull
        public MultiUserDBModel[] newArray(int size) {
            return new MultiUserDBModel[size];
        }
    };

    @NotNull
    public String getUsername() {
        return username;
    }

    public void setUsername(@NotNull String username) {
        this.username = username;
    }

    @Nullable
    public String getPassword() {
        return password;
    }

    @Nullable
    public String getAuthToken() {
        return authToken;
    }

    public void setPassword(@Nullable String password) {
        this.password = password;
    }

    public void setAuthToken(@Nullable String authToken) {
        this.authToken = authToken;
    }

    @Nullable
    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(@Nullable String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getDbId() {
        return dbId;
    }

    public void setDbId(int dbId) {
        this.dbId = dbId;
    }

    @Nullable
    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(@Nullable String serverUrl) {
        this.serverUrl = serverUrl;
    }

    @Override
    public void writeToParcel(@NotNull Parcel dest, int flags) {
        dest.writeString(username);
        dest.writeInt(dbId);
        dest.writeString(serverUrl);
        dest.writeString(deviceId);
        dest.writeString(password);
        dest.writeString(authToken);
    }
}

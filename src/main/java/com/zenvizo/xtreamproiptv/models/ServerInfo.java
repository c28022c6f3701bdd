/*
 * Holds server connection details returned as JSON, including the URL, ports, protocol, timezone
 * and current time. Gson fills each field through its serialized name, and the object is passed on
 * as a Parcelable. The parcel constructor reads back in exactly the order writeToParcel uses, with
 * timestampNow and process sent as nullable boxed values through writeValue and readValue. Only
 * url, port and serverProtocol have getters.
 */
package com.zenvizo.xtreamproiptv.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Server information model class
 */
public final class ServerInfo implements Parcelable {

    @Expose
    @SerializedName("url")
    private String url;
    @Expose
    @SerializedName("port")
    private String port;
    @Expose
    @SerializedName("https_port")
    private String httpsPort;
    @Expose
    @SerializedName("server_protocol")
    private String serverProtocol;
    @Expose
    @SerializedName("rtmp_port")
    private String rtmpPort;
    @Expose
    @SerializedName("timezone")
    private String timezone;
    /**
     * Boxed so that a missing "timestamp_now" stays null, and the parcel carries it with
     * writeValue so that the null is preserved.
     */
    @Expose
    @SerializedName("timestamp_now")
    private Integer timestampNow;
    @Expose
    @SerializedName("time_now")
    private String timeNow;
    /**
     * Mapped from the capitalised JSON key "Id". Gson builds the object with the no-argument
     * constructor, so an absent key leaves the empty default, and the parcel constructor also
     * turns a null into an empty string.
     */
    @Expose
    @SerializedName("Id")
    @NotNull
    private String serverId = "";
    /**
     * A boxed Boolean, so an absent "process" key stays null and can be told apart from false.
     */
    @SerializedName("process")
    @Expose
    private Boolean process;

    public ServerInfo() {
    }

    public ServerInfo(@NotNull Parcel in) {
        url = in.readString();
        // serverId is parcelled second, right after url, to match the order in writeToParcel.
        serverId = in.readString();
        if (serverId == null)
            serverId = "";
        port = in.readString();
        httpsPort = in.readString();
        serverProtocol = in.readString();
        rtmpPort = in.readString();
        timezone = in.readString();
        // An Integer written by writeValue comes back as an Integer and a null comes back as null;
        // the instanceof check maps anything else to null instead of throwing.
        Object os = in.readValue(int.class.getClassLoader());
        timestampNow = os instanceof Integer ? (Integer) os : null;
        timeNow = in.readString();
        // process is the last value written, so it is read last, with the same null handling as
        // timestampNow.
        Object readProcess = in.readValue(boolean.class.getClassLoader());
        process = readProcess instanceof Boolean ? (Boolean) readProcess : null;
    }

    public static final Creator<ServerInfo> CREATOR = new Creator<ServerInfo>() {
        @Override
        @NotNull
        public ServerInfo createFromParcel(@NotNull Parcel in) {
            return new ServerInfo(in);
        }

        @Override
        @NotNull
        public ServerInfo[] newArray(int size) {
            return new ServerInfo[size];
        }
    };

    @Nullable
    public String getPort() {
        return port;
    }

    @Nullable
    public String getServerProtocol() {
        return serverProtocol;
    }

    @Nullable
    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NotNull Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(serverId);
        dest.writeString(port);
        dest.writeString(httpsPort);
        dest.writeString(serverProtocol);
        dest.writeString(rtmpPort);
        dest.writeString(timezone);
        dest.writeValue(timestampNow);
        dest.writeString(timeNow);
        dest.writeValue(process);
    }
}

/*
 * Plain Gson-bound holder for one EPG entry, with setters only for the text and time fields. Every
 * value stays a string, so any decoding or date parsing is left to the code that reads it.
 */
package com.zenvizo.xtreamproiptv.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.Nullable;

/**
 * One programme of a channel's EPG as player_api.php answers get_short_epg and
 * get_simple_data_table: title and description come base64-encoded, start and stop as
 * "yyyy-MM-dd HH:mm:ss" server time.
 */
public final class CatchUpItem {
    @Expose
    @SerializedName("id")
    @Nullable
    private String id;

    @Expose
    @SerializedName("epg_id")
    @Nullable
    private String epgId;

    @Expose
    @SerializedName("title")
    @Nullable
    private String title;

    @Expose
    @SerializedName("description")
    @Nullable
    private String description;

    @Expose
    @SerializedName("start")
    @Nullable
    private String start;

    /**
     * Gson reads either key "end" or "stop" into this field, and writes it back as "end".
     */
    @Expose
    @SerializedName(value = "end", alternate = {"stop"})
    @Nullable
    private String stop;

    @Expose
    @SerializedName("channel_id")
    @Nullable
    private String channelId;

    /**
     * Kept as the raw string the server sends; no conversion to a boolean happens here.
     */
    @Expose
    @SerializedName("has_archive")
    @Nullable
    private String hasArchive;

    @Nullable
    public String getId() {
        return id;
    }

    @Nullable
    public String getEpgId() {
        return epgId;
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    public void setTitle(@Nullable String title) {
        this.title = title;
    }

    @Nullable
    public String getDescription() {
        return description;
    }

    public void setDescription(@Nullable String description) {
        this.description = description;
    }

    @Nullable
    public String getStart() {
        return start;
    }

    public void setStart(@Nullable String start) {
        this.start = start;
    }

    @Nullable
    public String getStop() {
        return stop;
    }

    public void setStop(@Nullable String stop) {
        this.stop = stop;
    }

    @Nullable
    public String getChannelId() {
        return channelId;
    }

    @Nullable
    public String getHasArchive() {
        return hasArchive;
    }
}

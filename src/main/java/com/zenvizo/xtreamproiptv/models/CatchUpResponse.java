/*
 * Gson wrapper for the EPG answer.
 */
package com.zenvizo.xtreamproiptv.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.Nullable;

import java.util.List;

/**
 * player_api.php answer to get_short_epg / get_simple_data_table: {"epg_listings": [...]}.
 */
public final class CatchUpResponse {
    /**
     * Stays null when "epg_listings" is missing from the JSON, so callers check it before
     * iterating.
     */
    @Expose
    @SerializedName("epg_listings")
    @Nullable
    private List<CatchUpItem> items;

    @Nullable
    public List<CatchUpItem> getItems() {
        return items;
    }

    public void setItems(@Nullable List<CatchUpItem> items) {
        this.items = items;
    }
}

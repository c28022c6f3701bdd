package com.zenvizo.xtreamproiptv.models;

import org.jetbrains.annotations.Nullable;

/**
 * One programme of the XMLTV guide (xmltv.php): &lt;programme start stop channel&gt; with its
 * &lt;title&gt; and &lt;desc&gt;. Start and stop keep the XMLTV form ("yyyyMMddHHmmss +zzzz").
 */
public final class EpgListing {
    /**
     * Plain holder filled by EpgResponse.parse; any field stays null when the guide omits that
     * element or attribute.
     */
    @Nullable
    private String title;
    @Nullable
    private String start;
    /**
     * Start and stop are not parsed into times here; callers convert the XMLTV string themselves.
     */
    @Nullable
    private String stop;
    @Nullable
    private String description;
    @Nullable
    private String channelId;

    @Nullable
    public String getTitle() {
        return title;
    }

    public void setTitle(@Nullable String title) {
        this.title = title;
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
    public String getDescription() {
        return description;
    }

    public void setDescription(@Nullable String description) {
        this.description = description;
    }

    @Nullable
    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(@Nullable String channelId) {
        this.channelId = channelId;
    }
}

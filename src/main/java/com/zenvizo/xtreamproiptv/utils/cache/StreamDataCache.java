/*
 * Keeps one static list of StreamDataModel entries for shared access. Companion.getInstance
 * creates the instance when the field is null, whereas the static getInstance returns the field
 * unchanged, which is null before that. setStreamData keeps the given list object, so changes made
 * to it later are visible to readers.
 */
package com.zenvizo.xtreamproiptv.utils.cache;

import com.zenvizo.xtreamproiptv.models.StreamDataModel;

import java.util.ArrayList;

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.Nullable;

@Metadata
public final class StreamDataCache {

    public static final Companion Companion = new Companion(null);
    private static StreamDataCache instance;
    @Nullable
    private ArrayList<StreamDataModel> streamData;

    private StreamDataCache() {
    }

    public StreamDataCache(DefaultConstructorMarker defaultConstructorMarker) {
        this();
    }

    /**
     * Setting null clears the stored data; the next Companion.getInstance call then creates a
     * holder whose list is null.
     */
    public static final void setInstance(StreamDataCache instance) {
        StreamDataCache.instance = instance;
    }

    public static final StreamDataCache getInstance() {
        return instance;
    }

    @Nullable
    public final ArrayList<StreamDataModel> getStreamData() {
        return this.streamData;
    }

    public final void setStreamData(@Nullable ArrayList<StreamDataModel> arrayList) {
        this.streamData = arrayList;
    }

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        // Creates the shared instance on first use.
        @Nullable
        public final StreamDataCache getInstance() {
            if (StreamDataCache.getInstance() == null) {
                StreamDataCache.setInstance(new StreamDataCache(null));
            }
            return StreamDataCache.getInstance();
        }
    }
}

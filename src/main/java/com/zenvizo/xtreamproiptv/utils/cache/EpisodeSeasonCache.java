/*
 * Holds one static list of EpisodeSeasonModel entries. Companion.getInstance builds the single
 * instance when the field is empty. The static getInstance only reads the field and returns null
 * until that happens, and setInstance can replace or clear it. The list starts as null and is kept
 * by reference: setEpisodeSeasons stores the caller's list itself, so later edits to that list
 * show through getEpisodeSeasons.
 */
package com.zenvizo.xtreamproiptv.utils.cache;

import com.zenvizo.xtreamproiptv.models.EpisodeSeasonModel;

import java.util.ArrayList;

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.Nullable;

@Metadata
public final class EpisodeSeasonCache {

    public static final Companion Companion = new Companion(null);
    private static EpisodeSeasonCache instance;
    @Nullable
    private ArrayList<EpisodeSeasonModel> episodeSeasons;

    private EpisodeSeasonCache() {
    }

    public EpisodeSeasonCache(DefaultConstructorMarker defaultConstructorMarker) {
        this();
    }

    /**
     * Setting null here makes the next Companion.getInstance call build a fresh instance whose
     * list is null.
     */
    public static final void setInstance(EpisodeSeasonCache instance) {
        EpisodeSeasonCache.instance = instance;
    }

    public static final EpisodeSeasonCache getInstance() {
        return instance;
    }

    @Nullable
    public final ArrayList<EpisodeSeasonModel> getEpisodeSeasons() {
        return this.episodeSeasons;
    }

    public final void setEpisodeSeasons(@Nullable ArrayList<EpisodeSeasonModel> arrayList) {
        this.episodeSeasons = arrayList;
    }

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        // Creates the shared instance on first use.
        @Nullable
        public final EpisodeSeasonCache getInstance() {
            if (EpisodeSeasonCache.getInstance() == null) {
                EpisodeSeasonCache.setInstance(new EpisodeSeasonCache(null));
            }
            return EpisodeSeasonCache.getInstance();
        }
    }
}

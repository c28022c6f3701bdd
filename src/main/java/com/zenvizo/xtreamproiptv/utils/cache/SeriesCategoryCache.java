/*
 * Shares one list of CategoryModel entries through a static field. Only Companion.getInstance
 * creates the instance; the static getInstance just returns the field and yields null before that.
 * The list is null until setCategories runs, and it holds the given list object rather than a
 * copy.
 */
package com.zenvizo.xtreamproiptv.utils.cache;

import com.zenvizo.xtreamproiptv.models.CategoryModel;

import java.util.ArrayList;

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.Nullable;

@Metadata
public final class SeriesCategoryCache {
    public static final Companion Companion = new Companion(null);
    private static SeriesCategoryCache instance;
    @Nullable
    private ArrayList<CategoryModel> categories;

    private SeriesCategoryCache() {
    }

    public SeriesCategoryCache(DefaultConstructorMarker defaultConstructorMarker) {
        this();
    }

    /**
     * A null argument clears the cache, and the next Companion.getInstance call builds a new
     * holder with no list.
     */
    public static final void setInstance(SeriesCategoryCache instance) {
        SeriesCategoryCache.instance = instance;
    }

    public static final SeriesCategoryCache getInstance() {
        return instance;
    }

    @Nullable
    public final ArrayList<CategoryModel> getCategories() {
        return this.categories;
    }

    public final void setCategories(@Nullable ArrayList<CategoryModel> arrayList) {
        this.categories = arrayList;
    }

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        // Creates the shared instance on first use.
        @Nullable
        public final SeriesCategoryCache getInstance() {
            if (SeriesCategoryCache.getInstance() == null) {
                SeriesCategoryCache.setInstance(new SeriesCategoryCache(null));
            }
            return SeriesCategoryCache.getInstance();
        }
    }
}

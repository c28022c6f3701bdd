package com.zenvizo.xtreamproiptv.models;

import org.jetbrains.annotations.Nullable;

/**
 * A player app: the built-in ones ("Native Player", ...) or an installed external player saved
 * by the user, with its display name and package name.
 */
public final class PlayerModel {
    @Nullable
    private String name;
    /**
     * When sent as the package_name extra of PlayExternalPlayerActivity, a null or empty value
     * lets any video app take the stream.
     */
    @Nullable
    private String packageName;

    /**
     * Leaves name and package name null.
     */
    public PlayerModel() {
    }

    public PlayerModel(@Nullable String name, @Nullable String packageName) {
        this.name = name;
        this.packageName = packageName;
    }

    @Nullable
    public String getName() {
        return name;
    }

    public void setName(@Nullable String name) {
        this.name = name;
    }

    @Nullable
    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(@Nullable String packageName) {
        this.packageName = packageName;
    }
}

package com.zenvizo.xtreamproiptv.models;

import android.graphics.drawable.Drawable;

import org.jetbrains.annotations.Nullable;

/**
 * One entry of the side menu: an id the click handler switches on, its title and icon.
 */
public final class MenuItemModel {
    /**
     * The click handler switches on this value, so each menu entry needs its own id. It is 0 until
     * set.
     */
    private int id;
    @Nullable
    private String title;
    @Nullable
    private Drawable icon;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    public void setTitle(@Nullable String title) {
        this.title = title;
    }

    @Nullable
    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(@Nullable Drawable icon) {
        this.icon = icon;
    }
}

/*
 * Holds process-wide UI and search state in static fields, reached through the single instance
 * created at class load. Each getter and setter reads or writes a shared static directly, with no
 * synchronization, so the last write from any thread wins. Every value returns to its initializer
 * when the process restarts, because nothing here stores it elsewhere.
 */
package com.zenvizo.xtreamproiptv.utils;

import org.jetbrains.annotations.NotNull;

public final class AppSettings {

    private static boolean defaultEnabled = true;

    /**
     * Has no setter, so getSearchAction always returns this initial value.
     */
    @NotNull
    private static String searchAction = "action_search";
    private static boolean flagOne;
    private static boolean flagTwo;
    /**
     * Starts at 5, and setLimit stores any int, including zero or negatives, without a range
     * check.
     */
    private static int limit = 5;

    private static boolean flagThree;
    private static boolean flagFour;

    /**
     * Stays empty until setSearchText replaces it; the setter keeps the reference it is given.
     */
    @NotNull
    private static String searchText = "";

    @NotNull
    public static final AppSettings instance = new AppSettings();

    private static boolean flagFive;
    private static boolean themeChanged;

    private AppSettings() {}

    public final boolean isDefaultEnabled() {
        return defaultEnabled;
    }

    public final void ignoreFlag(boolean value) {}

    @NotNull
    public final String getSearchAction() {
        return searchAction;
    }

    public final boolean isFlagOne() {
        return flagOne;
    }

    public final void setFlagOne(boolean value) {
        flagOne = value;
    }

    public final boolean isFlagTwo() {
        return flagTwo;
    }

    public final void setFlagTwo(boolean value) {
        flagTwo = value;
    }

    public final int getLimit() {
        return limit;
    }

    public final void setLimit(int value) {
        limit = value;
    }

    public final boolean isFlagThree() {
        return flagThree;
    }

    public final void setFlagThree(boolean value) {
        flagThree = value;
    }

    public final boolean isFlagFour() {
        return flagFour;
    }

    public final void setFlagFour(boolean value) {
        flagFour = value;
    }

    @NotNull
    public final String getSearchText() {
        return searchText;
    }

    public final void setSearchText(@NotNull String value) {
        searchText = value;
    }

    public final boolean isFlagFive() {
        return flagFive;
    }

    public final void setFlagFive(boolean value) {
        flagFive = value;
    }

    /** Set when the user picked another theme, so screens built before can restyle. */
    public final boolean isThemeChanged() {
        return themeChanged;
    }

    /**
     * Nothing in this class clears the flag, so it stays true until a caller passes false.
     */
    public final void setThemeChanged(boolean value) {
        themeChanged = value;
    }

}

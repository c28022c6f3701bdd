/*
 * Keeps the app's user settings and status flags in one private Android preference file, opened by
 * initPrefs and shared through the static singleton INSTANCE. Each getter reads one key and falls
 * back to a fixed default, both when the key is absent and when initPrefs has not run. Each setter
 * writes one key, or a pair of keys for the per-content player choice, through a single shared
 * editor and then calls apply(). initPrefs must therefore run, usually with the application
 * context, before any setter is used. readAutoBootEnable is the one read that opens the file
 * itself.
 */
package app.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenvizo.xtreamproiptv.models.PlayerModel;
import com.zenvizo.xtreamproiptv.utils.DateHelper;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Centralises all SharedPreferences access. Until [initPrefs] has run,
 * getters return their defaults and setters do nothing.
 */
public final class PrefsStore {

    /**
     * Sole instance. The preference handles are static, so this object only gives callers a way to
     * reach the methods.
     */
    public static final PrefsStore INSTANCE = new PrefsStore();

    /**
     * Private so INSTANCE stays the only object; all state lives in the static fields below.
     */
    private PrefsStore() {}

    /**
     * Null until initPrefs runs. Every getter tests it and returns its hard-coded default while it
     * is null.
     */
    private static SharedPreferences prefs;
    /**
     * One editor shared by every setter. Each setter calls apply() straight after its puts, which
     * updates the in-memory values at once and writes the file to disk asynchronously.
     */
    private static SharedPreferences.Editor editor;

    /** Loads the preference file and its editor. */
    public final void initPrefs(@NotNull Context context) {
        // The file name must stay identical to the one in readAutoBootEnable, or the two would
        // read different files. Android returns the same SharedPreferences object for a given name
        // within a process, so calling initPrefs again reuses that object rather than resetting
        // it.
        prefs = context.getSharedPreferences("zenvizoPreference_helper", Context.MODE_PRIVATE);
        // The editor is derived from prefs, so it exists only when prefs does. Setters test only
        // the editor because of this.
        editor = prefs != null ? prefs.edit() : null;
    }

    public final int getFavSort() {
        // Returns 0 both before initPrefs and when the key was never written. If the key had been
        // stored as another type, the platform's getInt would throw ClassCastException.
        return prefs != null ? prefs.getInt("favsort", 0) : 0;
    }

    public final void setFavSort(int value) {
        // Before initPrefs the value is dropped, not queued, so a later initPrefs does not recover
        // it.
        if (editor != null) {
            editor.putInt("favsort", value);
            editor.apply();
        }
    }

    @NotNull
    public final String getLiveSort() {
        // Two-step fallback: getString returns the stored value or "1", so the result is null only
        // when prefs is null, and the next line then maps that null to the same "1".
        final String result = prefs != null ? prefs.getString("LiveSort", "1") : null;
        return result != null ? result : "1";
    }

    public final void setLiveSort(@NotNull String value) {
        if (editor != null) {
            editor.putString("LiveSort", value);
            editor.apply();
        }
    }

    @NotNull
    public final String getLiveCatSort() {
        final String result = prefs != null ? prefs.getString("livecatsort", "0") : null;
        return result != null ? result : "0";
    }

    /**
     * This setter accepts null. On Android, putString with a null value removes the key, so the
     * next getLiveCatSort returns "0" again.
     */
    public final void setLiveCatSort(@Nullable String value) {
        if (editor != null) {
            editor.putString("livecatsort", value);
            editor.apply();
        }
    }

    @NotNull
    public final String getMovieCatSort() {
        final String result = prefs != null ? prefs.getString("Moviecatsort", "0") : null;
        return result != null ? result : "0";
    }

    public final void setMovieCatSort(@Nullable String value) {
        if (editor != null) {
            editor.putString("Moviecatsort", value);
            editor.apply();
        }
    }

    @NotNull
    public final String getPlaylistCatSort() {
        final String result = prefs != null ? prefs.getString("playlistcatsort", "0") : null;
        return result != null ? result : "0";
    }

    public final void setPlaylistCatSort(@Nullable String value) {
        if (editor != null) {
            editor.putString("playlistcatsort", value);
            editor.apply();
        }
    }

    @NotNull
    public final String getPlaylistSubCatSort() {
        // Unlike the other category sort keys, this one defaults to "1".
        final String result = prefs != null ? prefs.getString("playlistsubcatsort", "1") : null;
        return result != null ? result : "1";
    }

    public final void setPlaylistSubCatSort(@Nullable String value) {
        if (editor != null) {
            editor.putString("playlistsubcatsort", value);
            editor.apply();
        }
    }

    @NotNull
    public final String getSeriesCatSort() {
        final String result = prefs != null ? prefs.getString("Seriescatsort", "0") : null;
        return result != null ? result : "0";
    }

    public final void setSeriesCatSort(@Nullable String value) {
        if (editor != null) {
            editor.putString("Seriescatsort", value);
            editor.apply();
        }
    }

    @NotNull
    public final String getSeriesSort() {
        final String result = prefs != null ? prefs.getString("SeriesSort", "1") : null;
        return result != null ? result : "1";
    }

    public final void setSeriesSort(@NotNull String value) {
        if (editor != null) {
            editor.putString("SeriesSort", value);
            editor.apply();
        }
    }

    @NotNull
    public final String getMovieCatStatus() {
        // The six *Status keys in this stretch all default to "0", so a fresh install reads "0"
        // for each of them, whether or not initPrefs has run.
        final String result = prefs != null ? prefs.getString("MovieCatStatus", "0") : null;
        return result != null ? result : "0";
    }

    public final void setMovieCatStatus(@Nullable String value) {
        if (editor != null) {
            editor.putString("MovieCatStatus", value);
            editor.apply();
        }
    }

    @NotNull
    public final String getSeriesCatStatus() {
        final String result = prefs != null ? prefs.getString("SeriesCatStatus", "0") : null;
        return result != null ? result : "0";
    }

    public final void setSeriesCatStatus(@Nullable String value) {
        if (editor != null) {
            editor.putString("SeriesCatStatus", value);
            editor.apply();
        }
    }

    @NotNull
    public final String getLiveCatStatus() {
        final String result = prefs != null ? prefs.getString("liveCatStatus", "0") : null;
        return result != null ? result : "0";
    }

    public final void setLiveCatStatus(@Nullable String value) {
        if (editor != null) {
            editor.putString("liveCatStatus", value);
            editor.apply();
        }
    }

    @NotNull
    public final String getMovieDataStatus() {
        final String result = prefs != null ? prefs.getString("MovieDataStatus", "0") : null;
        return result != null ? result : "0";
    }

    public final void setMovieDataStatus(@Nullable String value) {
        if (editor != null) {
            editor.putString("MovieDataStatus", value);
            editor.apply();
        }
    }

    @NotNull
    public final String getSeriesDataStatus() {
        final String result = prefs != null ? prefs.getString("SeriesDataStatus", "0") : null;
        return result != null ? result : "0";
    }

    public final void setSeriesDataStatus(@Nullable String value) {
        if (editor != null) {
            editor.putString("SeriesDataStatus", value);
            editor.apply();
        }
    }

    @NotNull
    public final String getLiveDataStatus() {
        final String result = prefs != null ? prefs.getString("liveDataStatus", "0") : null;
        return result != null ? result : "0";
    }

    public final void setLiveDataStatus(@Nullable String value) {
        if (editor != null) {
            editor.putString("liveDataStatus", value);
            editor.apply();
        }
    }

    @NotNull
    public final String getBackdropDataStatus() {
        final String result = prefs != null ? prefs.getString("backdropDataStatus", "0") : null;
        return result != null ? result : "0";
    }

    public final void setBackdropDataStatus(@Nullable String value) {
        if (editor != null) {
            editor.putString("backdropDataStatus", value);
            editor.apply();
        }
    }

    @NotNull
    public final String getVodSort() {
        // Defaults to "1", the same default as the LiveSort and SeriesSort keys.
        final String result = prefs != null ? prefs.getString("VODSort", "1") : null;
        return result != null ? result : "1";
    }

    public final void setVodSort(@NotNull String value) {
        if (editor != null) {
            editor.putString("VODSort", value);
            editor.apply();
        }
    }

    public final int getAspectRatio() {
        // Example: on a fresh install, or before initPrefs, this returns 3; after
        // setAspectRatio(1) it returns 1.
        return prefs != null ? prefs.getInt("aspectratio", 3) : 3;
    }

    public final void setAspectRatio(int value) {
        if (editor != null) {
            editor.putInt("aspectratio", value);
            editor.apply();
        }
    }

    @NotNull
    public final String getMovieCatAnimation() {
        final String result = prefs != null ? prefs.getString("moviecatanimation", "SlideInBottom") : null;
        return result != null ? result : "";
    }

    public final int getAspectRatioIjk() {
        // Stored under its own key, separate from aspectratio, so the two ratios change
        // independently; both default to 3.
        return prefs != null ? prefs.getInt("aspectratioIJK", 3) : 3;
    }

    public final void setAspectRatioIjk(int value) {
        if (editor != null) {
            editor.putInt("aspectratioIJK", value);
            editor.apply();
        }
    }

    public final boolean isAutoPlayEnable() {
        return prefs != null ? prefs.getBoolean("autoPlayEnable", true) : true;
    }

    public final void setAutoPlayEnable(boolean value) {
        if (editor != null) {
            editor.putBoolean("autoPlayEnable", value);
            editor.apply();
        }
    }

    public final int getSelectedVideoId() {
        // The default -2 comes back both before initPrefs and when no id was ever stored, so
        // callers cannot tell these two cases apart. The audio and subtitle id getters below
        // behave the same way.
        return prefs != null ? prefs.getInt("selected_video_id", -2) : -2;
    }

    public final void setSelectedVideoId(int value) {
        if (editor != null) {
            editor.putInt("selected_video_id", value);
            editor.apply();
        }
    }

    public final int getSelectedAudioId() {
        return prefs != null ? prefs.getInt("selected_audio_id", -2) : -2;
    }

    public final void setSelectedAudioId(int value) {
        if (editor != null) {
            editor.putInt("selected_audio_id", value);
            editor.apply();
        }
    }

    public final int getSelectedSubtitleId() {
        return prefs != null ? prefs.getInt("selected_subtitle_id", -2) : -2;
    }

    public final void setSelectedSubtitleId(int value) {
        if (editor != null) {
            editor.putInt("selected_subtitle_id", value);
            editor.apply();
        }
    }

    public final int getSubtitleFontSize() {
        // Defaults to 20 when unset or before initPrefs.
        return prefs != null ? prefs.getInt("subtitleFontSize", 20) : 20;
    }

    public final void setSubtitleFontSize(int value) {
        if (editor != null) {
            editor.putInt("subtitleFontSize", value);
            editor.apply();
        }
    }

    public final int getThemes() {
        // Defaults to 4 when unset or before initPrefs.
        return prefs != null ? prefs.getInt("themes", 4) : 4;
    }

    public final void setThemes(int value) {
        if (editor != null) {
            editor.putInt("themes", value);
            editor.apply();
        }
    }

    @NotNull
    public final String getSelectedPlayer() {
        // "Native Player" is also the default for every per-content player name and package key
        // below.
        final String result = prefs != null ? prefs.getString("selectedplayer", "Native Player") : null;
        return result != null ? result : "Native Player";
    }

    public final void setSelectedPlayer(@Nullable String value) {
        if (editor != null) {
            editor.putString("selectedplayer", value);
            editor.apply();
        }
    }

    @NotNull
    public final String getLiveFormat() {
        // Defaults to ".m3u8"; the value is returned as stored, with no check on its form.
        final String result = prefs != null ? prefs.getString("live_format", ".m3u8") : null;
        return result != null ? result : ".m3u8";
    }

    public final void setLiveFormat(@NotNull String value) {
        if (editor != null) {
            editor.putString("live_format", value);
            editor.apply();
        }
    }

    @NotNull
    public final String getMoviePlayerName() {
        final String result = prefs != null ? prefs.getString("movie_player_name", "Native Player") : null;
        return result != null ? result : "Native Player";
    }

    @NotNull
    public final String getMoviePlayerPackageName() {
        // The package-name default is the same display string as the name default. A caller
        // comparing against "Native Player" therefore also matches the case where nothing was ever
        // stored.
        final String result = prefs != null ? prefs.getString("movie_player_package_name", "Native Player") : null;
        return result != null ? result : "Native Player";
    }

    @NotNull
    public final String getSeriesPlayerName() {
        final String result = prefs != null ? prefs.getString("series_player_name", "Native Player") : null;
        return result != null ? result : "Native Player";
    }

    @NotNull
    public final String getSeriesPlayerPackageName() {
        final String result = prefs != null ? prefs.getString("series_player_package_name", "Native Player") : null;
        return result != null ? result : "Native Player";
    }

    @NotNull
    public final String getLivePlayerName() {
        final String result = prefs != null ? prefs.getString("live_player_name", "Native Player") : null;
        return result != null ? result : "Native Player";
    }

    @NotNull
    public final String getLivePlayerPackageName() {
        final String result = prefs != null ? prefs.getString("live_player_package_name", "Native Player") : null;
        return result != null ? result : "Native Player";
    }

    @NotNull
    public final String getCatchupPlayerName() {
        final String result = prefs != null ? prefs.getString("catchup_player_name", "Native Player") : null;
        return result != null ? result : "Native Player";
    }

    @NotNull
    public final String getCatchupPlayerPackageName() {
        final String result = prefs != null ? prefs.getString("catchup_player_package_name", "Native Player") : null;
        return result != null ? result : "Native Player";
    }

    /**
     * Writes the name and the package together and applies them once. A null name is stored as "",
     * but a null package name removes its key. Example: a model with name null and package null
     * reads back as "" from getMoviePlayerName and "Native Player" from getMoviePlayerPackageName.
     */
    public final void setMoviePlayer(@NotNull PlayerModel model) {
        if (editor != null) {
            final String name = model.getName();
            editor.putString("movie_player_name", name != null ? name : "");
            editor.putString("movie_player_package_name", model.getPackageName());
            editor.apply();
        }
    }

    /**
     * Same pairing and null handling as setMoviePlayer, under the series_ keys.
     */
    public final void setSeriesPlayer(@NotNull PlayerModel model) {
        if (editor != null) {
            final String name = model.getName();
            editor.putString("series_player_name", name != null ? name : "");
            editor.putString("series_player_package_name", model.getPackageName());
            editor.apply();
        }
    }

    /**
     * Same pairing and null handling as setMoviePlayer, under the live_ keys.
     */
    public final void setLivePlayer(@NotNull PlayerModel model) {
        if (editor != null) {
            final String name = model.getName();
            editor.putString("live_player_name", name != null ? name : "");
            editor.putString("live_player_package_name", model.getPackageName());
            editor.apply();
        }
    }

    /**
     * Same pairing and null handling as setMoviePlayer, under the catchup_ keys.
     */
    public final void setCatchupPlayer(@NotNull PlayerModel model) {
        if (editor != null) {
            final String name = model.getName();
            editor.putString("catchup_player_name", name != null ? name : "");
            editor.putString("catchup_player_package_name", model.getPackageName());
            editor.apply();
        }
    }

    public final boolean isDecoder() {
        // Defaults to true when unset or before initPrefs.
        return prefs != null ? prefs.getBoolean("decoder", true) : true;
    }

    public final void setDecoder(boolean value) {
        if (editor != null) {
            editor.putBoolean("decoder", value);
            editor.apply();
        }
    }

    public final boolean isOpenSles() {
        // Defaults to false when unset or before initPrefs.
        return prefs != null ? prefs.getBoolean("OpenSLES", false) : false;
    }

    public final void setOpenSles(boolean value) {
        if (editor != null) {
            editor.putBoolean("OpenSLES", value);
            editor.apply();
        }
    }

    public final boolean isMediacodecAutoRotate() {
        // The key contains hyphens and has no setter in this class. It defaults to false.
        return prefs != null ? prefs.getBoolean("mediacodec-auto-rotate", false) : false;
    }

    public final boolean isOpenGlPixelFormat() {
        return prefs != null ? prefs.getBoolean("openGLPixelFormat", false) : false;
    }

    public final void setOpenGlPixelFormat(boolean value) {
        if (editor != null) {
            editor.putBoolean("openGLPixelFormat", value);
            editor.apply();
        }
    }

    @NotNull
    public final String getAppSorting() {
        // The default is a fixed digit string returned verbatim; this class does not parse or
        // split it.
        final String result = prefs != null ? prefs.getString("app_sorting", "31513116169141511616914151913118201612125518") : null;
        return result != null ? result : "31513116169141511616914151913118201612125518";
    }

    @NotNull
    public final String getRecordingCurrentStatus() {
        // An empty string means no status was ever stored, or initPrefs has not run.
        final String result = prefs != null ? prefs.getString("recording_current_status", "") : null;
        return result != null ? result : "";
    }

    public final void setRecordingCurrentStatus(@NotNull String value) {
        if (editor != null) {
            editor.putString("recording_current_status", value);
            editor.apply();
        }
    }

    public final boolean isRecordingStatus() {
        // Defaults to true, unlike most flags in this class.
        return prefs != null ? prefs.getBoolean("recording_status", true) : true;
    }

    public final void setRecordingStatus(boolean value) {
        if (editor != null) {
            editor.putBoolean("recording_status", value);
            editor.apply();
        }
    }

    @NotNull
    public final String getLoginType() {
        // When nothing is stored, returns the fixed default login type string.
        final String result = prefs != null ? prefs.getString("login_type", "xtream code api") : null;
        return result != null ? result : "xtream code api";
    }

    public final void setLoginType(@NotNull String value) {
        if (editor != null) {
            editor.putString("login_type", value);
            editor.apply();
        }
    }

    @NotNull
    public final String getEpgTimeShift() {
        // Stored and returned as a string, so callers must parse it themselves; the default is
        // "0".
        final String result = prefs != null ? prefs.getString("epg_time_shift", "0") : null;
        return result != null ? result : "0";
    }

    public final void setEpgTimeShift(@NotNull String value) {
        if (editor != null) {
            editor.putString("epg_time_shift", value);
            editor.apply();
        }
    }

    @NotNull
    public final String getTimeFormat() {
        // The default is a date-format pattern for 12-hour time with an AM/PM marker, for example
        // "09:05 PM".
        final String result = prefs != null ? prefs.getString("time_format", "hh:mm a") : null;
        return result != null ? result : "hh:mm a";
    }

    public final void setTimeFormat(@NotNull String value) {
        if (editor != null) {
            editor.putString("time_format", value);
            editor.apply();
        }
    }

    public final int getUserId() {
        // The default -1 covers both the case where no user was stored and the case before
        // initPrefs.
        return prefs != null ? prefs.getInt("userID", -1) : -1;
    }

    public final void setUserId(int value) {
        if (editor != null) {
            editor.putInt("userID", value);
            editor.apply();
        }
    }

    public final boolean isUserLogin() {
        // Defaults to false, so an uninitialised store reads as logged out.
        return prefs != null ? prefs.getBoolean("userLogin", false) : false;
    }

    public final void setUserLogin(boolean value) {
        if (editor != null) {
            editor.putBoolean("userLogin", value);
            editor.apply();
        }
    }

    public final boolean isLiveType() {
        // Defaults to true when unset or before initPrefs.
        return prefs != null ? prefs.getBoolean("live_type", true) : true;
    }

    public final void setLiveType(boolean value) {
        if (editor != null) {
            editor.putBoolean("live_type", value);
            editor.apply();
        }
    }

    public final boolean isLiveTypeGridList() {
        // Defaults to true when unset or before initPrefs.
        return prefs != null ? prefs.getBoolean("liveTypeGridList", true) : true;
    }

    public final void setLiveTypeGridList(boolean value) {
        if (editor != null) {
            editor.putBoolean("liveTypeGridList", value);
            editor.apply();
        }
    }

    public final boolean isAutoPlayLiveChannel() {
        // Defaults to false when unset or before initPrefs.
        return prefs != null ? prefs.getBoolean("auto_play_live_channel", false) : false;
    }

    public final void setAutoPlayLiveChannel(boolean value) {
        if (editor != null) {
            editor.putBoolean("auto_play_live_channel", value);
            editor.apply();
        }
    }

    public final boolean isSubTitleEnable() {
        // Defaults to true when unset or before initPrefs.
        return prefs != null ? prefs.getBoolean("subTitleEnable", true) : true;
    }

    public final void setSubTitleEnable(boolean value) {
        if (editor != null) {
            editor.putBoolean("subTitleEnable", value);
            editor.apply();
        }
    }

    public final boolean isEnableBackgroundPlay() {
        // Defaults to false; this class has no setter for it.
        return prefs != null ? prefs.getBoolean("enableBackgroundPlay", false) : false;
    }

    @NotNull
    public final String getEncodedOne() {
        // This getter and the four after it return the stored string, or a fixed default, exactly
        // as given. No decoding happens in this class.
        final String result = prefs != null ? prefs.getString("n1", "UEhBTlRPTQ==") : null;
        return result != null ? result : "UEhBTlRPTQ==";
    }

    @NotNull
    public final String getEncodedTwo() {
        final String result = prefs != null ? prefs.getString("n2", "UDJQ") : null;
        return result != null ? result : "UDJQ";
    }

    @NotNull
    public final String getEncodedThree() {
        final String result = prefs != null ? prefs.getString("p1", "Y29t") : null;
        return result != null ? result : "Y29t";
    }

    @NotNull
    public final String getEncodedFour() {
        final String result = prefs != null ? prefs.getString("p2", "YXBwaW5v") : null;
        return result != null ? result : "YXBwaW5v";
    }

    @NotNull
    public final String getEncodedFive() {
        final String result = prefs != null ? prefs.getString("p3", "YXBwaW5vc21hcnRwbGF5ZXI=") : null;
        return result != null ? result : "YXBwaW5vc21hcnRwbGF5ZXI===";
    }

    public final boolean isAutoDataUpdateEnable() {
        // Defaults to true when unset or before initPrefs.
        return prefs != null ? prefs.getBoolean("autoDataUpdateEnable", true) : true;
    }

    public final void setAutoDataUpdateEnable(boolean value) {
        if (editor != null) {
            editor.putBoolean("autoDataUpdateEnable", value);
            editor.apply();
        }
    }

    public final boolean isAutoBootEnable() {
        // Shares its key with readAutoBootEnable, so both methods see the same stored value and
        // the same default, true.
        return prefs != null ? prefs.getBoolean("autoBootEnable", true) : true;
    }

    public final void setAutoBootEnable(boolean value) {
        if (editor != null) {
            editor.putBoolean("autoBootEnable", value);
            editor.apply();
        }
    }

    @NotNull
    public final String getDataLoadedDate() {
        // Empty until saveDataLoadedDate has run at least once after initPrefs.
        final String result = prefs != null ? prefs.getString("dataloadeddate", "") : null;
        return result != null ? result : "";
    }

    public final void saveDataLoadedDate() {
        if (editor != null) {
            // Stores whatever DateHelper.getCurrentDateTime returns at the moment of the call; the
            // text format is decided there, not here.
            editor.putString("dataloadeddate",
                    DateHelper.getCurrentDateTime());
            editor.apply();
        }
    }

    public final void setEpgDataStatus(@Nullable String value) {
        if (editor != null) {
            // A null value removes the key rather than storing "null".
            editor.putString("EPGDataStatus", value);
            editor.apply();
        }
    }

    public final void setEpgDataLoadedDate(@Nullable String value) {
        if (editor != null) {
            // Unlike saveDataLoadedDate, the caller supplies the date text. A null value removes
            // the key.
            editor.putString("epgdataloadeddate", value);
            editor.apply();
        }
    }

    public final boolean isShowAgreement() {
        // Defaults to false when unset or before initPrefs.
        return prefs != null ? prefs.getBoolean("showAgreement", false) : false;
    }

    public final void setShowAgreement(boolean value) {
        if (editor != null) {
            editor.putBoolean("showAgreement", value);
            editor.apply();
        }
    }

    public final boolean isAppStatus() {
        // Defaults to false; this class has no setter for it.
        return prefs != null ? prefs.getBoolean("app_status", false) : false;
    }

    public final boolean isActive() {
        // Defaults to true; this class has no setter for it.
        return prefs != null ? prefs.getBoolean("isActive", true) : true;
    }

    @NotNull
    public final String getLanguage() {
        // Defaults to "pt" when unset or before initPrefs.
        final String result = prefs != null ? prefs.getString("language", "pt") : null;
        return result != null ? result : "pt";
    }

    public final void setLanguage(@Nullable String value) {
        if (editor != null) {
            editor.putString("language", value);
            editor.apply();
        }
    }

    public final boolean isStatusChecked() {
        // Defaults to false when unset or before initPrefs.
        return prefs != null ? prefs.getBoolean("statusChecked", false) : false;
    }

    public final void setStatusChecked(boolean value) {
        if (editor != null) {
            editor.putBoolean("statusChecked", value);
            editor.apply();
        }
    }

    public final boolean isHideAllLiveCat() {
        // Each content type has its own hide flag, all defaulting to false, so hiding live
        // categories leaves movie and series categories unaffected.
        return prefs != null ? prefs.getBoolean("hideAllLiveCat", false) : false;
    }

    public final void setHideAllLiveCat(boolean value) {
        if (editor != null) {
            editor.putBoolean("hideAllLiveCat", value);
            editor.apply();
        }
    }

    public final boolean isHideAllMovieCat() {
        return prefs != null ? prefs.getBoolean("hideAllMovieCat", false) : false;
    }

    public final void setHideAllMovieCat(boolean value) {
        if (editor != null) {
            editor.putBoolean("hideAllMovieCat", value);
            editor.apply();
        }
    }

    public final boolean isHideAllSeriesCat() {
        return prefs != null ? prefs.getBoolean("hideAllSeriesCat", false) : false;
    }

    public final void setHideAllSeriesCat(boolean value) {
        if (editor != null) {
            editor.putBoolean("hideAllSeriesCat", value);
            editor.apply();
        }
    }

    public final boolean isHideParentalLockedCat() {
        // Defaults to false, so locked categories are shown until this flag is set.
        return prefs != null ? prefs.getBoolean("hideParentalLockedCat", false) : false;
    }

    public final void setHideParentalLockedCat(boolean value) {
        if (editor != null) {
            editor.putBoolean("hideParentalLockedCat", value);
            editor.apply();
        }
    }

    public final void setSeekTime(long value) {
        if (editor != null) {
            // Stored as a long, so any code reading this key with getInt instead of getLong would
            // get a ClassCastException from the platform.
            editor.putLong("seekTime", value);
            editor.apply();
        }
    }

    /** Reads the boot flag straight from the preference file, without needing [initPrefs]. */
    public final boolean readAutoBootEnable(@NotNull Context context) {
        // Opens the file itself and does not assign prefs or editor, so this call does not count
        // as initialising the store.
        SharedPreferences pref = context.getSharedPreferences("zenvizoPreference_helper", Context.MODE_PRIVATE);
        return pref.getBoolean("autoBootEnable", true);
    }
    /** Whether the remote's PLAY key starts playback in the VOD player (no screen writes it yet). */
    public final boolean isRemoteControlEnabled() {
        // Returns true both when the key is absent and before initPrefs.
        return prefs != null ? prefs.getBoolean("remoteControlEnable", true) : true;
    }
}

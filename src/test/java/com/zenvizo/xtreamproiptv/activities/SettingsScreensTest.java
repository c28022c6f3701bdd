/*
 * Opens each settings screen, makes a choice by click or selection, and checks the value stored in
 * PrefsStore. Where the screen can be reopened or is recreated, it also checks that the choice is
 * shown again. The default Locale is saved for each test and restored afterwards, because the
 * language test changes it.
 */
package com.zenvizo.xtreamproiptv.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.p2p.meuapp.R;
import com.zenvizo.xtreamproiptv.models.PlayerModel;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import app.data.ExternalPlayerDb;
import app.data.PrefsStore;

/** Settings, theme, language and player screens: a choice lands in PrefsStore and is applied. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    /**
     * Captured when JUnit creates the instance for a test, so it holds the locale as it was before
     * that test.
     */
    private final Locale before = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(before);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settingTogglesLandInPrefsAndShowOnReopen() {
        Activity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Read first because a click toggles the checkbox; comparing with the flipped value makes
        // the assertion hold whatever the starting state was.
        boolean subtitles = PrefsStore.INSTANCE.isSubTitleEnable();
        screen.findViewById(R.id.checkbox_subtitle).performClick();
        screen.findViewById(R.id.radio_vlc).performClick();
        screen.findViewById(R.id.radio_24).performClick();
        screen.findViewById(R.id.radio_m3u8).performClick();
        screen.findViewById(R.id.radio_software_decoder).performClick();
        // The expected mapping: radio_24 stores "HH:mm", radio_m3u8 stores ".m3u8", and the
        // software decoder choice makes isDecoder false.
        assertEquals(!subtitles, PrefsStore.INSTANCE.isSubTitleEnable());
        assertEquals("vlc", PrefsStore.INSTANCE.getSelectedPlayer());
        assertEquals("HH:mm", PrefsStore.INSTANCE.getTimeFormat());
        assertEquals(".m3u8", PrefsStore.INSTANCE.getLiveFormat());
        assertFalse(PrefsStore.INSTANCE.isDecoder());
        // A later player click replaces the earlier vlc choice.
        screen.findViewById(R.id.radio_default_player).performClick();
        assertEquals("Default Player", PrefsStore.INSTANCE.getSelectedPlayer());

        // A new instance reads its initial state from PrefsStore, so the checked boxes show what
        // was stored.
        Activity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(!subtitles, ((CheckBox) again.findViewById(R.id.checkbox_subtitle)).isChecked());
        assertTrue(((RadioButton) again.findViewById(R.id.radio_24)).isChecked());
        assertTrue(((RadioButton) again.findViewById(R.id.radio_m3u8)).isChecked());
        assertTrue(((RadioButton) again.findViewById(R.id.radio_default_player)).isChecked());
    }

    @Test
    public void themeChoiceIsStoredAndApplied() {
        // The controller is kept because choosing a theme recreates the activity, and
        // controller.get() then returns the new instance.
        ActivityController<ThemeActivity> controller = Robolectric.buildActivity(ThemeActivity.class).setup();
        ThemeActivity first = controller.get();
        first.findViewById(R.id.radio_theme3).performClick();
        idle();
        assertEquals(3, PrefsStore.INSTANCE.getThemes());
        ThemeActivity recreated = controller.get();
        assertNotSame(first, recreated);
        // getThemeResId is called by reflection because it is not public; theme 3 is expected to
        // map to style000f.
        assertEquals(R.style.style000f, (int) ReflectionHelpers.callInstanceMethod(recreated, "getThemeResId"));
        assertTrue(((RadioButton) recreated.findViewById(R.id.radio_theme3)).isChecked());
    }

    @Test
    public void languageChoiceIsStoredAndApplied() {
        Activity screen = Robolectric.buildActivity(AppLanguageActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.lv_languages);
        // The position comes from the supported-language list, so the test still works if the
        // order changes; it is -1 if "de" is absent.
        int german = java.util.Arrays.asList(com.zenvizo.xtreamproiptv.utils.LocaleHelper.getSupportedLanguages()).indexOf("de");
        // A null view is passed; the screen gets the position and id from the call.
        list.performItemClick(null, german, german);
        idle();
        assertEquals("de", PrefsStore.INSTANCE.getLanguage());
        // Besides the stored preference, the application's resource configuration must now use
        // German.
        assertEquals("de", RuntimeEnvironment.getApplication().getResources().getConfiguration().locale.getLanguage());
    }

    @Test
    public void playerSelectionPicksThePlayer() {
        // An external player is saved and set as the live player before the screen opens, so its
        // spinner must show it.
        new ExternalPlayerDb(RuntimeEnvironment.getApplication()).savePlayer("org.videolan.vlc", "VLC");
        PrefsStore.INSTANCE.setLivePlayer(new PlayerModel("VLC", "org.videolan.vlc"));
        Activity screen = Robolectric.buildActivity(PlayerSelectionActivity.class).setup().get();
        idle();
        // Native Player, Default Player, then the saved external players.
        assertEquals(2, ((Spinner) screen.findViewById(R.id.spinner_live)).getSelectedItemPosition());
        Spinner movie = screen.findViewById(R.id.spinner_movie);
        assertEquals(0, movie.getSelectedItemPosition());
        // The selection callback runs as posted work, hence the idle before the movie player is
        // read back.
        movie.setSelection(2);
        idle();
        assertEquals("VLC", PrefsStore.INSTANCE.getMoviePlayerName());
        assertEquals("org.videolan.vlc", PrefsStore.INSTANCE.getMoviePlayerPackageName());
    }
}

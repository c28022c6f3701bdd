/*
 * Drives the M3U login flow end to end under Robolectric, against a panel server started once for
 * the class. A name and playlist URL are typed and submitted, the activity started next is
 * captured, and each later screen is built from that captured intent. The first test follows the
 * accepted path through the profile list and the importer to the dashboard, checking the stored
 * profile, account store and preferences on the way. The second test checks that an unlisted host,
 * a URL that fails the check, and a blank URL are each refused without starting anything or saving
 * a profile.
 */
package com.zenvizo.xtreamproiptv.activities;

import static com.p2p.meuapp.TestPanel.PLAYLIST;
import static com.p2p.meuapp.TestPanel.awaitIdle;
import static com.p2p.meuapp.TestPanel.lastToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.p2p.meuapp.R;
import com.p2p.meuapp.TestPanel;
import com.zenvizo.xtreamproiptv.models.CategoryModel;
import com.zenvizo.xtreamproiptv.models.MultiUserDBModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import app.data.AccountInfoStore;
import app.data.MultiUserDb;
import app.data.PrefsStore;
import app.data.StreamDatabase;
import panel.PanelServer;

/** M3U login: a provider playlist URL is checked, saved as a profile, imported into the database, and the dashboard opens. */
@RunWith(RobolectricTestRunner.class)
public class M3uLoginActivityTest {
    /**
     * Shared by both tests: start creates it before the first test and stop shuts it down after
     * the last one.
     */
    private static PanelServer panel;

    @BeforeClass
    public static void start() throws Exception {
        panel = TestPanel.start();
    }

    @AfterClass
    public static void stop() {
        TestPanel.stop(panel);
    }

    /**
     * Builds a fresh M3uLoginActivity through create, start and resume, fills its name and URL
     * fields, and presses btn_negative, the button these tests use to submit. The result of the
     * check may arrive later, so callers wait before asserting anything that depends on it.
     */
    private static M3uLoginActivity submit(String name, String url) {
        M3uLoginActivity login = Robolectric.buildActivity(M3uLoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), M3uLoginActivity.class)).setup().get();
        ((EditText) login.findViewById(R.id.et_name)).setText(name);
        ((EditText) login.findViewById(R.id.et_url)).setText(url);
        login.findViewById(R.id.btn_negative).performClick();
        return login;
    }

    /**
     * Waits until the activity has queued a start, then removes that intent from the queue and
     * returns it, so a second call on the same activity waits for a later start.
     */
    private static Intent awaitStarted(Activity from) throws InterruptedException {
        ShadowActivity shadow = shadowOf(from);
        // The condition only peeks, so the intent stays queued for the get on the next line.
        awaitIdle("an activity started by " + from.getClass().getSimpleName(), 20, () -> shadow.peekNextStartedActivity() != null);
        return shadow.getNextStartedActivity();
    }

    @Test
    public void providerPlaylistIsSavedThenImportedAndOpensDashboard() throws Exception {
        M3uLoginActivity login = submit("Family", PLAYLIST);
        Intent next = awaitStarted(login);
        // An accepted playlist leads first to the profile list, not straight to the import.
        assertEquals(MultiUserActivity.class.getName(), next.getComponent().getClassName());
        ArrayList<MultiUserDBModel> users = new MultiUserDb(login).getUsers();
        assertEquals(1, users.size());
        MultiUserDBModel saved = users.get(0);
        assertEquals("Family", saved.getUsername());
        // The expected values show how the profile fields are reused: serverUrl holds the account
        // username, password the account password, deviceId the whole playlist URL, and authToken
        // the login type.
        assertEquals("demo", saved.getServerUrl());
        assertEquals("demo123", saved.getPassword());
        assertEquals(PLAYLIST, saved.getDeviceId());
        assertEquals("xtream code m3u", saved.getAuthToken());

        // The saved profile is listed; a tap on it checks the URL again and starts the import.
        MultiUserActivity profiles = Robolectric.buildActivity(MultiUserActivity.class, next).setup().get();
        RecyclerView list = profiles.findViewById(R.id.recyclerView);
        // The list has no window here, so it is measured and laid out by hand at 1080x1920;
        // without this no row is bound and findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // id03ae is the row view that, when tapped, logs in with the saved profile.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.id03ae).performClick();
        Intent importIntent = awaitStarted(profiles);
        assertEquals(ImportM3uActivity.class.getName(), importIntent.getComponent().getClassName());
        // The tap stores the playlist URL in the account store and makes the saved profile's
        // database id the current user id.
        assertEquals(PLAYLIST, AccountInfoStore.INSTANCE.getUrl());
        assertEquals(saved.getDbId(), PrefsStore.INSTANCE.getUserId());

        // The importer is built from the captured intent and starts the dashboard once the import
        // is done.
        Activity importer = Robolectric.buildActivity(ImportM3uActivity.class, importIntent).setup().get();
        assertEquals(DashboardActivity.class.getName(), awaitStarted(importer).getComponent().getClassName());
        StreamDatabase db = new StreamDatabase(importer);
        // The test panel's playlist is expected to yield four movie streams and the live
        // categories News and Sports, in that order.
        assertEquals(4, db.getStreamsByType("movie").size());
        List<String> live = new ArrayList<>();
        for (CategoryModel c : db.getCategories("live")) live.add(c.getCategoryName());
        assertEquals(List.of("News", "Sports"), live);
        assertTrue(PrefsStore.INSTANCE.isUserLogin());
        assertEquals("xtream code m3u", PrefsStore.INSTANCE.getLoginType());
    }

    @Test
    public void unknownHostAndDeadUrlAreRefused() throws Exception {
        // Read from resources so the comparison does not depend on the wording or locale; both
        // refused URLs produce this same toast.
        String refused = RuntimeEnvironment.getApplication().getString(R.string.str028f);
        // Not on the provider list: refused before any request.
        M3uLoginActivity login = submit("Other", "http://other.example/get.php?username=demo&password=demo123");
        // The host is refused before any request, so one idle of the main looper is enough and no
        // polling is needed.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(refused, lastToast());
        assertNull(shadowOf(login).peekNextStartedActivity());

        // On the provider host but not answering 200/405: the check fails.
        org.robolectric.shadows.ShadowToast.reset();
        M3uLoginActivity dead = submit("Dead", "http://provider.example/missing.m3u");
        // The toasts were reset just before this submit, so the wait can only end on a toast
        // raised by this attempt, not by the earlier refusal.
        awaitIdle("the refusal toast", 20, () -> refused.equals(lastToast()));
        assertNull(shadowOf(dead).peekNextStartedActivity());
        // A failed check leaves no profile behind.
        assertTrue(new MultiUserDb(dead).getUsers().isEmpty());

        // A blank URL is flagged on the field.
        M3uLoginActivity blank = submit("Blank", "  ");
        // A URL of whitespace only counts as blank; the error is set on the field immediately.
        assertNotNull(((EditText) blank.findViewById(R.id.et_url)).getError());
        assertNull(shadowOf(blank).peekNextStartedActivity());
    }
}

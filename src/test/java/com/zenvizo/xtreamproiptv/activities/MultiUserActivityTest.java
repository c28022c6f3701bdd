/*
 * Tests the saved-profile list, with profiles inserted straight into MultiUserDb and then driven
 * through the row icons: edit through EditProfileActivity for a result, delete after a
 * confirmation dialog, and a tap that logs in. Favourites are stored per profile by switching
 * PrefsStore's user id before each insert, so the test can check that deleting one profile removes
 * only that profile's data. The second test checks that LoginActivity's multi-user button is
 * refused while DialogUtils.isValidAppPackage returns false, and that the single-user button with
 * the same fields still starts its login.
 */
package com.zenvizo.xtreamproiptv.activities;

import static com.p2p.meuapp.TestPanel.PLAYLIST;
import static com.p2p.meuapp.TestPanel.awaitIdle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.p2p.meuapp.R;
import com.p2p.meuapp.TestPanel;
import com.zenvizo.xtreamproiptv.models.MultiUserDBModel;
import com.zenvizo.xtreamproiptv.models.StreamDataModel;
import com.zenvizo.xtreamproiptv.utils.DialogUtils;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.data.AccountInfoStore;
import app.data.MultiUserDb;
import app.data.PrefsStore;
import app.data.StreamDatabase;
import panel.PanelServer;

/** Saved profiles: listed, a tap logs in, edit and delete; the multi-user login behind the package check stays refused. */
@RunWith(RobolectricTestRunner.class)
public class MultiUserActivityTest {
    /**
     * Shared by both tests and started once for the class, because the final login tap needs a
     * server to answer.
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
     * Puts the display name, account username, password, URL and login type into the model's
     * reused fields: serverUrl carries the username and deviceId the URL, the same layout the M3U
     * login saves.
     */
    private static MultiUserDBModel profile(String name, String user, String password, String url, String type) {
        MultiUserDBModel model = new MultiUserDBModel();
        model.setUsername(name);
        model.setServerUrl(user);
        model.setPassword(password);
        model.setDeviceId(url);
        model.setAuthToken(type);
        return model;
    }

    /**
     * Measures and lays out the list by hand at 1080x1920 before each lookup, because rows are
     * bound only after layout. It is called again after every edit and delete because the
     * adapter's contents change.
     */
    private static RecyclerView.ViewHolder row(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position);
    }

    /**
     * id0491 is the row's name text. Callers use endsWith because the shown text may have
     * something in front of the name.
     */
    private static String rowName(Activity activity, int position) {
        return ((TextView) row(activity, position).itemView.findViewById(R.id.id0491)).getText().toString();
    }

    @Test
    public void profilesAreListedEditedDeletedAndLogIn() throws Exception {
        MultiUserDb db = new MultiUserDb(RuntimeEnvironment.getApplication());
        // Inserted in this order, so Family is row 0 and the first entry of getUsers; the later
        // index lookups rely on that order.
        db.insertUser(profile("Family", "playlist", "playlist", PLAYLIST, "xtream code m3u"));
        db.insertUser(profile("Living room", "demo", "demo123", "http://iptv-server.example/", "xtream code api"));
        MultiUserActivity profiles = Robolectric.buildActivity(MultiUserActivity.class).setup().get();
        RecyclerView list = profiles.findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(rowName(profiles, 0).endsWith("Family"));

        // Edit: the row's edit icon opens EditProfileActivity for result; saving updates the row.
        row(profiles, 0).itemView.findViewById(R.id.id01f2).performClick();
        ShadowActivity shadow = shadowOf(profiles);
        // Removes the recorded start-for-result; its intent both builds EditProfileActivity and is
        // passed back to receiveResult.
        ShadowActivity.IntentForResult forResult = shadow.getNextStartedActivityForResult();
        assertEquals(EditProfileActivity.class.getName(), forResult.intent.getComponent().getClassName());
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class, forResult.intent).setup().get();
        ((EditText) edit.findViewById(R.id.et_name)).setText("Kids");
        edit.findViewById(R.id.btn_positive).performClick();
        // Saving finishes the editor with RESULT_OK.
        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // Robolectric does not deliver the result on its own; receiveResult hands it to the list
        // activity, which then shows the new name.
        shadow.receiveResult(forResult.intent, Activity.RESULT_OK, null);
        assertTrue(rowName(profiles, 0).endsWith("Kids"));
        // Renaming leaves the stored URL in deviceId untouched.
        assertEquals(PLAYLIST, db.getUsers().get(0).getDeviceId());

        // A favourite of each profile; "Living room" is the current one.
        int kids = db.getUsers().get(0).getDbId(), current = db.getUsers().get(1).getDbId();
        StreamDataModel movie = new StreamDataModel();
        movie.setStreamId("501");
        movie.setStreamType("movie");
        ArrayList<StreamDataModel> favourites = new ArrayList<>(Arrays.asList(movie));
        // insertStreams files rows under the current user id, so switching the id between the two
        // inserts gives each profile its own favourite of stream 501.
        PrefsStore.INSTANCE.setUserId(kids);
        new StreamDatabase(profiles).insertStreams(favourites, "favourite");
        PrefsStore.INSTANCE.setUserId(current);
        new StreamDatabase(profiles).insertStreams(favourites, "favourite");

        // Delete: the row's delete icon asks first; yes removes the profile and its data and reloads the list.
        row(profiles, 0).itemView.findViewById(R.id.id011c).performClick();
        // The delete icon only opens a confirmation; id00b0 is the button that confirms.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.id00b0).performClick();
        ArrayList<MultiUserDBModel> left = db.getUsers();
        assertEquals(1, left.size());
        assertEquals("Living room", left.get(0).getUsername());
        // The list reloads after the delete, from 2 rows to 1.
        assertEquals(1, list.getAdapter().getItemCount());
        // isStreamSaved looks under the current user id. The id is switched to the deleted profile
        // to show its favourite is gone, then restored so the login below runs as Living room.
        assertTrue("the current profile's favourite", new StreamDatabase(profiles).isStreamSaved(movie, "favourite"));
        PrefsStore.INSTANCE.setUserId(kids);
        assertFalse("the deleted profile's favourite", new StreamDatabase(profiles).isStreamSaved(movie, "favourite"));
        PrefsStore.INSTANCE.setUserId(current);

        // A tap on the Xtream profile logs in with its account and goes on to the import.
        row(profiles, 0).itemView.findViewById(R.id.id03ae).performClick();
        // After the delete, Living room is row 0; tapping this Xtream API profile leads to
        // ImportActivity, not the M3U importer.
        awaitIdle("login of the saved profile", 20, () -> shadow.peekNextStartedActivity() != null);
        assertEquals(ImportActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertEquals("demo", AccountInfoStore.INSTANCE.getUsername());
    }

    @Test
    public void multiUserLoginStaysBehindThePackageCheck() throws Exception {
        // Precondition: the package check fails in this environment, otherwise the refusal below
        // would prove nothing.
        assertFalse(DialogUtils.isValidAppPackage());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_name)).setText("Bedroom");
        ((EditText) login.findViewById(R.id.et_username)).setText("demo");
        ((EditText) login.findViewById(R.id.et_password)).setText("demo123");
        // The multi-user button: refused before anything starts (no loading dialog, no request, no profile).
        login.findViewById(R.id.btn_negative).performClick();
        // One idle runs anything the click posted; after it there is still no dialog, no started
        // activity and no saved profile.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(new MultiUserDb(login).getUsers().isEmpty());
        // The same fields pass on the single-user button, which starts its login.
        login.findViewById(R.id.btn_positive).performClick();
        // The single-user button shows a loading dialog at once, which shows the same fields are
        // accepted there.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}

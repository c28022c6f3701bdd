/*
 * Walks the external-player screens against Robolectric's package manager. A VLC package whose
 * activity handles video views is registered, picked from the installed list and saved to
 * ExternalPlayerDb after a confirmation dialog. It is then shown on the saved list and removed
 * through its row's popup menu. The saved-list screen lives through the whole test by way of its
 * ActivityController, while each picker is built from the intent the add button started. Every UI
 * step is followed by idling the main looper, so dialogs, menus and background loads settle before
 * the assertions.
 */
package com.zenvizo.xtreamproiptv.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.p2p.meuapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPopupMenu;

import app.data.ExternalPlayerDb;

/** External players: an installed video player is added from the list, shown, then removed. */
@RunWith(RobolectricTestRunner.class)
public class ExternalPlayersTest {

    /**
     * Runs everything already posted to the main looper without advancing its clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row showing this package once the list is laid out (bounded wait for background loads). */
    private static View rowOf(Activity screen, String packageName) {
        // 1000 rounds of a 10 ms sleep bound the wait to about 10 s of real time. The first round
        // with a non-empty adapter decides the result: it returns the matching row or throws. The
        // 1000 by 1000 layout creates the child rows to scan, so only rows that fit in that area
        // are searched.
        for (int i = 0; i < 1000; i++) {
            idle();
            RecyclerView list = screen.findViewById(R.id.recyclerView);
            if (list.getAdapter() != null && list.getAdapter().getItemCount() > 0) {
                list.measure(1000, 1000);
                list.layout(0, 0, 1000, 1000);
                for (int c = 0; c < list.getChildCount(); c++) {
                    View child = list.getChildAt(c);
                    TextView name = child.findViewById(R.id.id04c8);
                    // Returns a view inside the matching row, the one the tests click, not the row
                    // itself.
                    if (packageName.contentEquals(name.getText())) return child.findViewById(R.id.id0296);
                }
                throw new AssertionError(packageName + " not listed");
            }
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        throw new AssertionError("list not shown within 10 s");
    }

    /**
     * Clicks the confirm button of the most recently shown dialog, then idles so the confirmed
     * action has run before anything is asserted.
     */
    private static void confirmYes() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.id00b0).performClick();
        idle();
    }

    @Test
    public void addListAndRemoveInstalledPlayer() {
        ActivityController<AddedExternalPlayerActivity> added = Robolectric.buildActivity(AddedExternalPlayerActivity.class).setup();
        AddedExternalPlayerActivity addedScreen = added.get();
        // The shadow wraps the package manager that the later picker screen also queries, so
        // packages registered here show up there.
        ShadowPackageManager packages = shadowOf(addedScreen.getPackageManager());
        PackageInfo vlc = new PackageInfo();
        vlc.packageName = "org.videolan.vlc";
        vlc.applicationInfo = new android.content.pm.ApplicationInfo();
        vlc.applicationInfo.packageName = vlc.packageName;
        vlc.applicationInfo.nonLocalizedLabel = "VLC";
        // The label, icon and a player activity with a video ACTION_VIEW filter give the package
        // the form of an installed video player.
        packages.installPackage(vlc);
        packages.setApplicationIcon(vlc.packageName, new android.graphics.drawable.ColorDrawable());
        ComponentName player = new ComponentName(vlc.packageName, "org.videolan.vlc.PlayerActivity");
        packages.addActivityIfNotPresent(player);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        try {
            // addDataType declares the checked MalformedMimeTypeException, which is rethrown here
            // as an assertion failure.
            filter.addDataType("video/*");
            packages.addIntentFilterForActivity(player, filter);
        } catch (Exception e) {
            throw new AssertionError(e);
        }

        // With no saved players, the empty view shows before anything is added.
        assertEquals(View.VISIBLE, addedScreen.findViewById(R.id.ll_no_data_found).getVisibility());
        addedScreen.findViewById(R.id.ll_add).performClick();
        Intent next = shadowOf(addedScreen).getNextStartedActivity();
        assertEquals(ShowExternalPlayerListActivity.class.getName(), next.getComponent().getClassName());

        ShowExternalPlayerListActivity listScreen = Robolectric.buildActivity(ShowExternalPlayerListActivity.class, next).setup().get();
        rowOf(listScreen, "org.videolan.vlc").performClick();
        idle();
        confirmYes();
        ExternalPlayerDb db = new ExternalPlayerDb(addedScreen);
        assertTrue(db.containsPlayer("org.videolan.vlc"));
        assertEquals("VLC", db.getAll().get(0).getName());
        // A successful add closes the picker.
        assertTrue(listScreen.isFinishing());

        // Picking a saved player again writes nothing and the list stays open.
        ShowExternalPlayerListActivity again = Robolectric.buildActivity(ShowExternalPlayerListActivity.class, next).setup().get();
        rowOf(again, "org.videolan.vlc").performClick();
        idle();
        confirmYes();
        // Still a single entry, so the repeated pick added no duplicate.
        assertEquals(1, db.getAll().size());
        assertFalse(again.isFinishing());

        // Back on the saved list: the player shows and can be removed through its row menu.
        added.pause().resume();
        idle();
        View row = rowOf(addedScreen, "org.videolan.vlc");
        assertEquals(View.GONE, addedScreen.findViewById(R.id.ll_no_data_found).getVisibility());
        row.performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Fires the remove item through the listener the shadow recorded, with the item looked up
        // by its id in the shown menu.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.id033d));
        idle();
        confirmYes();
        assertFalse(db.containsPlayer("org.videolan.vlc"));
        // Removing the last player brings the empty view back.
        assertEquals(View.VISIBLE, addedScreen.findViewById(R.id.ll_no_data_found).getVisibility());
    }
}

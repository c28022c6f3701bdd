/*
 * Seeds one movie category and one stream under user id 1 and opens ParentalControlActivity. With
 * no PIN stored, the activity shows a PIN dialog; the test then toggles a category lock on the
 * first tab and changes the password on the fourth, checking ParentalControlDb after each step.
 * The main looper is idled after each action because the dialog's result and the pager are handled
 * through posted work. The category list needs longer than one idle, so waitForList polls for it.
 */
package com.zenvizo.xtreamproiptv.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.p2p.meuapp.R;
import com.zenvizo.xtreamproiptv.models.CategoryModel;
import com.zenvizo.xtreamproiptv.models.StreamDataModel;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.data.ParentalControlDb;
import app.data.PrefsStore;
import app.data.StreamDatabase;

/** Parental lock: first PIN set through the dialog, password change, a category locked. */
@RunWith(RobolectricTestRunner.class)
public class ParentalControlActivityTest {

    /**
     * Runs every task queued on the main looper so far.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types into the dialog's fields (confirm may be null) and presses its positive button. */
    static void submitPin(Dialog dialog, String pin, String confirm) {
        ((EditText) dialog.findViewById(R.id.id0155)).setText(pin);
        // A null confirm leaves the second field untouched.
        if (confirm != null) ((EditText) dialog.findViewById(R.id.id0151)).setText(confirm);
        // id00ac is the dialog's positive button; the idle that follows lets the dialog's reaction
        // take effect before the caller asserts.
        dialog.findViewById(R.id.id00ac).performClick();
        idle();
    }

    @Test
    public void setPinChangeItAndLockCategory() {
        // Categories and streams are stored per user id, so the id is set before seeding.
        PrefsStore.INSTANCE.setUserId(1);
        StreamDatabase streams = new StreamDatabase(org.robolectric.RuntimeEnvironment.getApplication());
        CategoryModel action = new CategoryModel();
        action.setCategoryId("10");
        action.setCategoryName("Action");
        streams.insertCategories(Arrays.asList(action), "movie");
        StreamDataModel movie = new StreamDataModel();
        movie.setStreamId("100");
        movie.setName("Movie");
        movie.setCategoryId("10");
        // Category id 10 links this movie to the Action category.
        streams.insertStreams(new ArrayList<>(Arrays.asList(movie)), "movie");

        // Setup runs the whole lifecycle; the PIN dialog is shown during it.
        ParentalControlActivity activity = Robolectric.buildActivity(ParentalControlActivity.class).setup().get();
        idle();
        ParentalControlDb db = new ParentalControlDb(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewPager pager = activity.findViewById(R.id.viewPager);

        // No PIN yet: both fields shown; a mismatch is refused and nothing is stored.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.id0151).getVisibility());
        // A mismatched confirmation keeps the dialog open, stores nothing (the stored password
        // stays an empty string), and the pager has no adapter yet.
        submitPin(dialog, "1234", "9999");
        assertTrue(dialog.isShowing());
        assertEquals("", db.getPassword());
        assertNull(pager.getAdapter());
        submitPin(dialog, "1234", "1234");
        assertFalse(dialog.isShowing());
        assertEquals("1234", db.getPassword());
        // Four pages after a valid PIN; index 3 is used below as the password tab.
        assertEquals(4, pager.getAdapter().getCount());

        // The movie tab lists the category; a tap locks it, a second tap unlocks it.
        RecyclerView list = waitForList(pager);
        // Laid out by hand at 1000x1000 so that child 0, the Action row, exists.
        list.measure(1000, 1000);
        list.layout(0, 0, 1000, 1000);
        View row = list.getChildAt(0).findViewById(R.id.id03af);
        row.performClick();
        // A tap records the category as locked, and a second tap removes the lock.
        assertTrue(db.categoryExists("movie", "10", false));
        row.performClick();
        assertFalse(db.categoryExists("movie", "10", false));
        // A third tap leaves it locked, so the last check shows the lock survives the password
        // change.
        row.performClick();

        // Password tab: wrong old password and mismatch are refused; then the change is stored.
        pager.setCurrentItem(3);
        idle();
        View page = activity.findViewById(R.id.etOldPassword).getRootView();
        EditText old = page.findViewById(R.id.etOldPassword);
        EditText fresh = page.findViewById(R.id.etNewPassword);
        EditText confirm = page.findViewById(R.id.etConfirmPassword);
        old.setText("0000"); fresh.setText("5678"); confirm.setText("5678");
        // A wrong old password is flagged on the old-password field and the stored PIN stays 1234.
        page.findViewById(R.id.btn_positive).performClick();
        assertNotNull(old.getError());
        assertEquals("1234", db.getPassword());
        old.setText("1234"); confirm.setText("5679");
        page.findViewById(R.id.btn_positive).performClick();
        // With the right old password, a mismatched confirmation is flagged on the confirm field
        // and nothing changes.
        assertNotNull(confirm.getError());
        assertEquals("1234", db.getPassword());
        confirm.setText("5678");
        page.findViewById(R.id.btn_positive).performClick();
        assertEquals("5678", db.getPassword());
        assertTrue(db.categoryExists("movie", "10", false));
    }

    /**
     * Polls up to 1000 times, idling the looper and then sleeping 10 ms, so it gives up after at
     * least 10 s of sleep. It returns the first page's list only once an adapter is attached,
     * which needs more than one idle.
     */
    private static RecyclerView waitForList(ViewPager pager) {
        for (int i = 0; i < 1000; i++) {
            idle();
            RecyclerView list = pager.getChildAt(0) == null ? null : pager.getChildAt(0).findViewById(R.id.recyclerView);
            if (list != null && list.getAdapter() != null) return list;
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        throw new AssertionError("category list not loaded within 10 s");
    }
}

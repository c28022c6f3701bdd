/*
 * Sets up a PIN and a locked movie category for user 1 in ParentalControlDb. Two movies then go
 * into a StreamAdapter: one in the locked category and one in another category. Each tap is
 * simulated by creating and binding a row and clicking its outer layout. The test then reads what
 * the activity started, through Robolectric's shadow, and which dialog is latest. The free movie
 * opens MovieDetailActivity directly. The locked one shows a PIN dialog that keeps a wrong entry
 * open with an error and closes on the right one.
 */
package app.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.p2p.meuapp.R;
import com.zenvizo.xtreamproiptv.activities.MovieDetailActivity;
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

/** A tap on a stream of a locked category asks for the PIN: a wrong one is refused, the right one opens it. */
@RunWith(RobolectricTestRunner.class)
public class StreamAdapterParentalTest {

    @Test
    public void lockedCategoryAsksForPin() {
        // The locks below are stored for user 1, so that user must be current before the adapter
        // checks them.
        PrefsStore.INSTANCE.setUserId(1);
        PrefsStore.INSTANCE.setLoginType("xtream code api");
        // A bare Activity is enough to host the dialog and record started intents.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ParentalControlDb db = new ParentalControlDb(activity);
        CategoryModel pin = new CategoryModel();
        pin.setLabel("4321");
        // The PIN row, 4321, is what the dialog entry is compared against.
        db.insertCategory(pin, true);
        CategoryModel locked = new CategoryModel();
        locked.setCategoryId("10");
        locked.setExtraInfo("movie");
        // Locks category 10 for the movie type only.
        db.insertCategory(locked, false);

        // Movie 100 is in the locked category 10, and movie 101 is in category 11, which has no
        // lock.
        StreamDataModel lockedMovie = movie("100", "10");
        StreamDataModel freeMovie = movie("101", "11");
        // The callback methods are empty, so the test observes only dialogs and started
        // activities.
        StreamAdapter adapter = new StreamAdapter(new ArrayList<>(Arrays.asList(lockedMovie, freeMovie)), activity, "movie", "10",
                new StreamAdapter.StreamCallback() {
                    public void onDone() { }
                    public void onStateChanged(int state) { }
                    public void onStreamSelected(StreamDataModel item) { }
                });

        // An unlocked category opens straight away.
        tap(adapter, activity, 1);
        // Taking the next started activity also removes it, so the later null check sees only what
        // the locked tap started.
        assertEquals(MovieDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        tap(adapter, activity, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The PIN dialog shows with view id0151 hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.id0151).getVisibility());
        EditText field = dialog.findViewById(R.id.id0155);
        field.setText("1111");
        dialog.findViewById(R.id.id00ac).performClick();
        // A wrong PIN sets an error on the field, leaves the dialog open and starts nothing.
        assertNotNull(field.getError());
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        field.setText("4321");
        dialog.findViewById(R.id.id00ac).performClick();
        // The main looper is idled so the work posted by the click runs before the dialog state is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(MovieDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The started intent carries the tapped model under "model", here stream 100.
        assertEquals("100", ((StreamDataModel) opened.getParcelableExtra("model")).getStreamId());
    }

    /**
     * Builds a movie with a given id and category, typed "movie".
     */
    private static StreamDataModel movie(String id, String category) {
        StreamDataModel m = new StreamDataModel();
        m.setStreamId(id);
        m.setName("Movie " + id);
        m.setStreamType("movie");
        m.setCategoryId(category);
        return m;
    }

    /**
     * Creates a holder of the view type for that position, binds it, clicks its outer layout and
     * then idles the main looper, so any dialog or activity start has happened when it returns.
     */
    private static void tap(StreamAdapter adapter, Activity activity, int position) {
        StreamAdapter.StreamViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        holder.getOuterLayout().performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}

/*
 * Drives the catalogue screens on data that CatalogSupport imports before every test: the
 * dashboard tabs, a movie category's grid and a movie's detail, a series' episodes, and the
 * catch-up list with playback of an archived programme. Screens are checked through the text of
 * their visible TextViews, gathered by texts. Navigation follows the next started intent and
 * builds the target activity from it. Each wait idles the main looper with a 50 ms clock step, so
 * posted Handler delays also run. The proxy is cleared after every test, while the panel server
 * keeps running for the JVM.
 */
package com.zenvizo.xtreamproiptv.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.data.StreamDatabase;

import com.p2p.meuapp.R;
import com.p2p.meuapp.TestPanel;
import com.zenvizo.xtreamproiptv.models.StreamDataModel;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Browsing the imported catalogue: the dashboard tabs, a category's streams, movie and series details. */
@RunWith(RobolectricTestRunner.class)
public class CatalogBrowseTest {

    /**
     * CatalogSupport sets the proxy again before each test, so clearing it here keeps it from
     * reaching test classes that run later in the same JVM.
     */
    @After
    public void dropProxy() {
        TestPanel.clearProxy();
    }


    @Before
    public void setUp() throws Exception {
        CatalogSupport.loginAndImport();
    }

    /**
     * Joins the text of every visible TextView under the window's decor view, depth first, one per
     * line. Tests match substrings against it, so text inside a hidden view or a hidden parent
     * never counts.
     */
    static String texts(Activity a) {
        StringBuilder sb = new StringBuilder();
        collect(a.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // A view that is not VISIBLE cuts off its whole subtree, including children that are
        // visible themselves.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
        }
    }

    /**
     * Depth-first search for the first visible TextView whose text equals the given string
     * exactly. It returns null when none matches, so a caller that dereferences the result fails
     * with NullPointerException.
     */
    private static View findText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /**
     * Asserts that the application's most recently started intent targets cls. It then creates,
     * starts, resumes and shows that activity with the same intent, so the extras arrive as the
     * app set them. Each call takes one intent off the queue.
     */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().visible().get();
    }

    @Test
    public void dashboardTabsThenCategoryStreamsThenMovieDetail() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DashboardActivity.class)
                .setAction("already data loaded");
        Activity a = Robolectric.buildActivity(DashboardActivity.class, intent).setup().visible().get();
        // Each tab waits for one of its own category names, so a click that does not reload the
        // list times out instead of passing on the previous tab's text.
        TestPanel.awaitIdle("home rows", 10, 50, () -> texts(a).contains("Fast Roads"));
        a.findViewById(R.id.ll_series).performClick();
        TestPanel.awaitIdle("series categories", 10, 50, () -> texts(a).contains("Drama"));
        a.findViewById(R.id.ll_live).performClick();
        TestPanel.awaitIdle("live categories", 10, 50, () -> texts(a).contains("News"));
        a.findViewById(R.id.ll_movie).performClick();
        TestPanel.awaitIdle("movie categories", 10, 50, () -> texts(a).contains("Action"));
        // "More" of the Action row (the row after "All") opens that category's stream list.
        View action = findText(a.getWindow().getDecorView(), "Action");
        ((View) action.getParent()).findViewById(R.id.id04bb).performClick();
        StreamWithCatActivity list = next(a, StreamWithCatActivity.class);
        // The grid shows names without spaces (StreamAdapter strips them).
        TestPanel.awaitIdle("Action streams", 10, 50, () -> texts(list).contains("NightWatch"));
        assertTrue(texts(list).contains("FastRoads"));
        // Shows that the grid holds only the chosen category and not the whole movie table.
        assertFalse("a Comedy movie in Action", texts(list).contains("WrongWedding"));
        ((View) findText(list.getWindow().getDecorView(), "FastRoads").getParent()).performClick();
        MovieDetailActivity detail = next(list, MovieDetailActivity.class);
        // Polls until the director field equals the expected name, because the detail fields fill
        // in after a background request and the first frames may still be empty.
        TestPanel.awaitIdle("vod info", 10, 50, () -> "Carla Dias".contentEquals(
                ((TextView) detail.findViewById(R.id.tv_director)).getText()));
        assertEquals("Action", ((TextView) detail.findViewById(R.id.tv_genre)).getText().toString());
    }

    @Test
    public void seriesDetailListsSeasonEpisodes() {
        StreamDataModel series = null;
        // Reads the imported series table directly to get a model of the kind the screen expects
        // as its extra. The last match by name wins, and null means the import did not bring it.
        for (StreamDataModel m : new StreamDatabase(RuntimeEnvironment.getApplication()).getPlaylistStreams("20", "series", "series")) {
            if ("Harbour Town".equals(m.getName())) series = m;
        }
        assertNotNull(series);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SeriesDetailActivity.class)
                .putExtra("type", "series").putExtra("model", series);
        Activity a = Robolectric.buildActivity(SeriesDetailActivity.class, intent).setup().visible().get();
        // The wait needs both episode titles, so the list must hold more than its first row.
        TestPanel.awaitIdle("episodes", 10, 50, () -> texts(a).contains("Arrival") && texts(a).contains("Low Tide"));
        assertTrue(texts(a).contains("Season 1"));
    }

    @Test
    public void catchUpListsArchivedProgrammesAndPlaysThemWithTheirTitle() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CatchUpActivity.class)
                .putExtra("stream_id", "101");
        Activity a = Robolectric.buildActivity(CatchUpActivity.class, intent).setup().visible().get();
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // Waits until an adapter exists and has rows. The day and programme shown depend on the
        // current time, hence the three accepted titles below.
        TestPanel.awaitIdle("programmes", 10, 50, () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // The newest day shown is the newest that holds an archived programme, listed up to the last
        // one that has ended: the panel plays it back (a programme still to come answers 404).
        int last = list.getAdapter().getItemCount() - 1;
        // A scroll takes effect only on the next layout pass. Measuring and laying out at 1080 by
        // 1920 binds a holder for the last position; without it findViewHolderForAdapterPosition
        // returns null.
        list.scrollToPosition(last);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(last).itemView.findViewById(R.id.id00c4).performClick();
        // The click starts the player directly, and its intent carries the programme title and the
        // archive URL checked below.
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(play.getStringExtra("title"), Arrays.asList("Morning Report", "Market Watch", "World Today")
                .contains(play.getStringExtra("title")));
        // Opening the archive URL goes through the JVM proxy to the panel, and a 200 shows that
        // the listed programme is one the panel replays.
        HttpURLConnection archive = (HttpURLConnection) new URL(play.getStringExtra("url")).openConnection();
        assertEquals(200, archive.getResponseCode());
        archive.disconnect();
        // A channel without archive has programmes but nothing to play back: the "no data" view.
        Intent none = new Intent(RuntimeEnvironment.getApplication(), CatchUpActivity.class)
                .putExtra("stream_id", "102");
        Activity b = Robolectric.buildActivity(CatchUpActivity.class, none).setup().visible().get();
        // The empty state is detected by the no-data view turning visible, while the list itself
        // must be hidden.
        TestPanel.awaitIdle("no programmes", 10, 50, () -> b.findViewById(R.id.ll_no_data_found).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, b.findViewById(R.id.recyclerView).getVisibility());
    }
}

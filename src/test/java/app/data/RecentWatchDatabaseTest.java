/*
 * Checks RecentWatchDatabase and the screen that shows its rows. The first test saves 21 live and
 * 2 movie streams for user 1 and reads the history back per type, newest first. It then confirms
 * that user 2 sees none of it. The second test saves a movie and then opens StreamWithCatActivity
 * on a category built to look like the Recent Watch entry. It polls the window's view tree until
 * the title of the saved movie is visible.
 */
package app.data;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.zenvizo.xtreamproiptv.models.StreamDataModel;

import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.p2p.meuapp.TestPanel;
import com.zenvizo.xtreamproiptv.activities.CatalogSupport;
import com.zenvizo.xtreamproiptv.activities.StreamWithCatActivity;
import com.zenvizo.xtreamproiptv.models.CategoryModel;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Recently watched rows: newest first, per type and user, live capped at 20. */
@RunWith(RobolectricTestRunner.class)
public class RecentWatchDatabaseTest {

    /**
     * Runs after each test so the proxy TestPanel holds is cleared before the next one.
     */
    @After
    public void dropProxy() {
        TestPanel.clearProxy();
    }


    /**
     * The name joins type and number, for example "live21", and the stream id is the number as
     * text.
     */
    private static StreamDataModel stream(String type, int n) {
        StreamDataModel m = new StreamDataModel();
        m.setName(type + n);
        m.setStreamId(String.valueOf(n));
        m.setStreamType(type);
        return m;
    }

    @Test
    public void historyIsNewestFirstPerTypeAndUserWithTheLiveCap() {
        Context ctx = RuntimeEnvironment.getApplication();
        // Prefs are initialised before the user id is set, since the database reads the current
        // user from PrefsStore when it saves and queries.
        PrefsStore.INSTANCE.initPrefs(ctx);
        PrefsStore.INSTANCE.setUserId(1);
        RecentWatchDatabase db = new RecentWatchDatabase(ctx);
        // Twenty-one saves against a live cap of 20 force exactly one eviction.
        for (int i = 1; i <= 21; i++) db.saveStream(stream("live", i), "live");
        db.saveStream(stream("movie", 1), "movie");
        db.saveStream(stream("movie", 2), "movie");

        List<StreamDataModel> live = db.getMovieHistory("live");
        assertEquals(20, live.size());
        assertEquals("live21", live.get(0).getName());
        // With the cap applied, positions 0 to 19 run from live21 down to live2, so index 19 is
        // live2.
        assertEquals("live2", live.get(19).getName());   // live1, the oldest, made room
        List<StreamDataModel> movies = db.getMovieHistory("movie");
        assertEquals(2, movies.size());
        assertEquals("movie2", movies.get(0).getName());

        PrefsStore.INSTANCE.setUserId(2);
        // User 1's two movies stay hidden once user 2 is current.
        assertEquals(0, db.getMovieHistory("movie").size());
    }

    /**
     * Searches the view tree depth first for a visible TextView with exactly this text. A view
     * that is not VISIBLE returns false at once, so nothing inside a hidden group can match.
     */
    private static boolean shows(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return false;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    @Test
    public void recentWatchCategoryListsTheWatchedMovies() throws Exception {
        CatalogSupport.loginAndImport();
        Context ctx = RuntimeEnvironment.getApplication();
        // The movie is saved after loginAndImport, so it is stored for whatever user is current by
        // then.
        new RecentWatchDatabase(ctx).saveStream(stream("movie", 7), "movie");
        CategoryModel recent = new CategoryModel();
        // Id "-4" with extraInfo "movie" is the category this test builds to get the recent movies
        // list from the activity, passed in as the "model" extra.
        recent.setCategoryId("-4");
        recent.setCategoryName("Recent Watch");
        recent.setExtraInfo("movie");
        Intent intent = new Intent(ctx, StreamWithCatActivity.class).putExtra("model", recent);
        Activity a = Robolectric.buildActivity(StreamWithCatActivity.class, intent).setup().visible().get();
        // Polls through TestPanel.awaitIdle until movie7 appears in the decor view, because the
        // list is not required to be filled when setup returns.
        TestPanel.awaitIdle("recent row", 10, 50, () -> shows(a.getWindow().getDecorView(), "movie7"));
    }
}

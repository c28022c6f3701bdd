/*
 * Exercises adding and removing favourites in three ways. They are the long-press stream menu on a
 * category screen, the PopupMenusKt calls made directly, and the heart on the movie detail screen.
 * Results are confirmed through the category screens and StreamDatabase. Each test imports the
 * catalogue with CatalogSupport.loginAndImport and opens screens with Robolectric. Rows are found
 * by their visible text, polling with awaitIdle until it appears.
 */
package com.zenvizo.xtreamproiptv.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.data.StreamDatabase;

import com.p2p.meuapp.R;
import com.p2p.meuapp.TestPanel;
import com.zenvizo.xtreamproiptv.activities.CatalogSupport;
import com.zenvizo.xtreamproiptv.activities.DashboardActivity;
import com.zenvizo.xtreamproiptv.activities.MovieDetailActivity;
import com.zenvizo.xtreamproiptv.activities.StreamWithCatActivity;
import com.zenvizo.xtreamproiptv.models.CategoryModel;
import com.zenvizo.xtreamproiptv.models.StreamDataModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Favourites through the stream menu (PopupMenusKt.showStreamMenu, reached by a long press). */
@RunWith(RobolectricTestRunner.class)
public class FavouritesMenuTest {

    /**
     * Clears the proxy left behind by the catalogue import, so it cannot affect later tests.
     */
    @After
    public void dropProxy() {
        TestPanel.clearProxy();
    }


    /**
     * Opens StreamWithCatActivity for a movie category given only its id and display name.
     * visible() attaches the window so findText on the decor view can see the rows. The id -3
     * named FAVORITES is the favourites list these tests read.
     */
    private static Activity open(String categoryId, String name) {
        CategoryModel category = new CategoryModel();
        category.setCategoryId(categoryId);
        category.setCategoryName(name);
        category.setExtraInfo("movie");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StreamWithCatActivity.class)
                .putExtra("model", category);
        return Robolectric.buildActivity(StreamWithCatActivity.class, intent).setup().visible().get();
    }

    /**
     * Depth-first search for the first visible TextView whose text exactly equals text. A hidden
     * view is skipped together with its whole subtree, so labels inside hidden containers are
     * never returned.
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
     * Depth-first search for the first ListView, used to reach the list inside the popup menu;
     * unlike findText it does not check visibility.
     */
    private static ListView findList(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = findList(((ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }

    /** Long-presses the row showing name and picks the menu entry titled entry. */
    private static void menu(Activity a, String name, String entry) {
        // The row is found again after the wait, and the long press goes to the label's direct
        // parent, which is treated as the row.
        TestPanel.awaitIdle(name + " listed", 10, 50, () -> findText(a.getWindow().getDecorView(), name) != null);
        ((View) findText(a.getWindow().getDecorView(), name).getParent()).performLongClick();
        // The popup is polled for because the menu opens in response to the press;
        // getLatestPopupWindow returns the most recently shown one.
        TestPanel.awaitIdle("menu", 10, 50, () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = findList(popup.getContentView());
        assertNotNull(list);
        // Entries are matched by their MenuItem titles. performItemClick needs a row view, so one
        // is made from the adapter. If no title matches, the assertion error names the missing
        // entry.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (entry.contentEquals(((MenuItem) list.getAdapter().getItem(i)).getTitle())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError("no menu entry " + entry);
    }

    @Test
    public void addThenRemoveFavouriteThroughTheStreamMenu() throws Exception {
        CatalogSupport.loginAndImport();
        Context ctx = RuntimeEnvironment.getApplication();
        Activity action = open("10", "Action");
        // FastRoads is added from the Action category, id 10, and then looked for on the
        // favourites screen.
        menu(action, "FastRoads", "Add to favourites");
        Activity favourites = open("-3", "FAVORITES");
        TestPanel.awaitIdle("favourite listed", 10, 50, () -> findText(favourites.getWindow().getDecorView(), "FastRoads") != null);
        // NightWatch must be absent, showing that only the pressed movie was added.
        assertTrue(findText(favourites.getWindow().getDecorView(), "NightWatch") == null);

        menu(favourites, "FastRoads", "Remove from favourites");
        TestPanel.awaitIdle("favourite removed", 10, 50, () -> findText(favourites.getWindow().getDecorView(), "FastRoads") == null);
        // Besides the row disappearing, the stored favourites for -3 must be empty, so the removal
        // reached the database.
        assertTrue(new StreamDatabase(ctx).getPlaylistStreams("-3", "favourite", "movie").isEmpty());
    }

    @Test
    public void updateListStateReportsRemovalAsFalseAndNothingToRemoveAsTrue() throws Exception {
        CatalogSupport.loginAndImport();
        Context ctx = RuntimeEnvironment.getApplication();
        // Takes the first movie of category 10 straight from the database, so this test involves
        // no UI.
        StreamDataModel movie = new StreamDatabase(ctx).getPlaylistStreams("10", "movie", "movie").get(0);
        // A one-element array lets the lambdas write their result, since local variables captured
        // by a lambda must be effectively final.
        boolean[] result = new boolean[1];
        PopupMenusKt.addToFavourites(ctx, movie, ok -> result[0] = ok);
        assertTrue(result[0]);
        assertTrue(new StreamDatabase(ctx).isStreamSaved(movie, "favourite"));
        // updateListState on a saved stream removes it and reports false. Called again with
        // nothing left to remove, it reports true, and the favourites count stays 0.
        PopupMenusKt.updateListState(ctx, movie, "favourite", ok -> result[0] = ok);
        assertFalse("a removal reports false", result[0]);
        assertFalse(new StreamDatabase(ctx).isStreamSaved(movie, "favourite"));
        PopupMenusKt.updateListState(ctx, movie, "favourite", ok -> result[0] = ok);
        assertTrue("nothing removed reports true", result[0]);
        assertEquals(0, new StreamDatabase(ctx).getPlaylistStreams("-3", "favourite", "movie").size());
    }

    @Test
    public void favouriteFromTheMovieDetailHeartShowsInTheMoviesTab() throws Exception {
        CatalogSupport.loginAndImport();
        Context ctx = RuntimeEnvironment.getApplication();
        // Built visible so the category rows of the dashboard can be found by their text.
        Activity dashboard = Robolectric.buildActivity(DashboardActivity.class,
                new Intent(ctx, DashboardActivity.class).setAction("already data loaded")).setup().visible().get();
        View screen = dashboard.getWindow().getDecorView();
        dashboard.findViewById(R.id.ll_movie).performClick();
        TestPanel.awaitIdle("movie categories", 10, 50, () -> findText(screen, "Action") != null);
        // Before any favourite exists, the movie tab lists no FAVORITES category.
        assertNull(findText(screen, "FAVORITES"));

        StreamDataModel movie = new StreamDatabase(ctx).getPlaylistStreams("10", "movie", "movie").get(0);
        MovieDetailActivity detail = Robolectric.buildActivity(MovieDetailActivity.class,
                new Intent(ctx, MovieDetailActivity.class).putExtra("model", movie)).setup().get();
        // The heart on the detail screen saves the movie at once, as the database check right
        // after shows.
        detail.findViewById(R.id.ll_heart_favourite).performClick();
        assertTrue(new StreamDatabase(ctx).isStreamSaved(movie, "favourite"));

        // The dashboard switches to live and back to movies so the movie tab is built again.
        // Waiting for News confirms the live tab finished loading first.
        dashboard.findViewById(R.id.ll_live).performClick();
        TestPanel.awaitIdle("live categories", 10, 50, () -> findText(screen, "News") != null);
        dashboard.findViewById(R.id.ll_movie).performClick();
        TestPanel.awaitIdle("favourites category", 10, 50, () -> findText(screen, "FAVORITES") != null);
    }
}

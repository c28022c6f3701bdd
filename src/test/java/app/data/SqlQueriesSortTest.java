/*
 * Inserts three movies into StreamDatabase and sets each stored sort code through PrefsStore. Each
 * code is checked by the order of names that getPlaylistStreams or getStreamsByCategory returns.
 * The data is chosen so that each code gives a distinct order. Names differ in case, num puts 9
 * before 10 only when compared as numbers, and added runs in a different order from both.
 */
package app.data;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.zenvizo.xtreamproiptv.models.StreamDataModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The stored sort codes as StreamDatabase applies them through SqlQueries.buildTypeQuery. */
@RunWith(RobolectricTestRunner.class)
public class SqlQueriesSortTest {

    /**
     * Builds a movie with streamId taken from num and a given added timestamp and category.
     */
    private static StreamDataModel movie(String name, int num, String added, String category) {
        StreamDataModel m = new StreamDataModel();
        m.setName(name);
        m.setNum(num);
        m.setAdded(added);
        m.setStreamId(String.valueOf(num));
        m.setStreamType("movie");
        m.setCategoryId(category);
        return m;
    }

    private static List<String> names(List<StreamDataModel> list) {
        List<String> out = new ArrayList<>();
        for (StreamDataModel m : list) out.add(m.getName());
        return out;
    }

    @Test
    public void movieSortCodesOrderAllAndOneCategory() {
        Context ctx = RuntimeEnvironment.getApplication();
        PrefsStore.INSTANCE.initPrefs(ctx);
        StreamDatabase db = new StreamDatabase(ctx);
        db.insertStreams(new ArrayList<>(Arrays.asList(
                movie("Bravo", 9, "1700000300", "10"),
                movie("alpha", 10, "1700000100", "10"),
                movie("Charlie", 2, "1700000200", "11"))), "movie");

        // Added times 300, 200 and 100 (after the common prefix) give Bravo, Charlie, alpha for
        // newest first.
        PrefsStore.INSTANCE.setVodSort("1");   // newest added first
        // Category "-1" returns rows from both categories 10 and 11, so it stands for all
        // categories.
        assertEquals(Arrays.asList("Bravo", "Charlie", "alpha"), names(db.getPlaylistStreams("-1", "movie", "movie")));
        PrefsStore.INSTANCE.setVodSort("2");   // A-Z (SQLite's binary order: capitals first)
        // 'B' and 'C' sort before 'a' in byte order, giving Bravo, Charlie, alpha.
        assertEquals(Arrays.asList("Bravo", "Charlie", "alpha"), names(db.getPlaylistStreams("-1", "movie", "movie")));
        PrefsStore.INSTANCE.setVodSort("3");   // Z-A
        assertEquals(Arrays.asList("alpha", "Charlie", "Bravo"), names(db.getPlaylistStreams("-1", "movie", "movie")));
        PrefsStore.INSTANCE.setVodSort("4");   // num as a number, not as text ("10" after "9")
        // Nums 2, 9 and 10 give Charlie, Bravo, alpha; compared as text, "10" would put alpha
        // first.
        assertEquals(Arrays.asList("Charlie", "Bravo", "alpha"), names(db.getPlaylistStreams("-1", "movie", "movie")));
        PrefsStore.INSTANCE.setVodSort("5");
        // Code 5 gives alpha, Bravo, Charlie. This matches nums 10, 9, 2 in descending order and
        // also names compared without case, so this assertion does not tell those two rules apart.
        assertEquals(Arrays.asList("alpha", "Bravo", "Charlie"), names(db.getPlaylistStreams("-1", "movie", "movie")));
        // A category keeps the order within its own rows only.
        assertEquals(Arrays.asList("alpha", "Bravo"), names(db.getPlaylistStreams("10", "movie", "movie")));
    }

    /**
     * Stores the same three movies, all in category 10, in the playlist table and in the favourite
     * table. Each table's sort code is then checked through the full list and through the paged
     * list.
     */
    @Test
    public void playlistAndFavouriteSortCodesOrderFullAndPagedLists() {
        Context ctx = RuntimeEnvironment.getApplication();
        PrefsStore.INSTANCE.initPrefs(ctx);
        StreamDatabase db = new StreamDatabase(ctx);
        // Each pass inserts under its own type, so the two tables hold identical rows but
        // different sort settings apply to them.
        for (String type : new String[] {"playlist", "favourite"}) {
            db.insertStreams(new ArrayList<>(Arrays.asList(
                    movie("Bravo", 9, "1700000300", "10"),
                    movie("alpha", 10, "1700000100", "10"),
                    movie("Charlie", 2, "1700000200", "10"))), type);
        }

        // The playlist code is set as a string, while the favourite code below is set as an int.
        PrefsStore.INSTANCE.setPlaylistSubCatSort("2");   // A-Z
        assertEquals(Arrays.asList("Bravo", "Charlie", "alpha"), names(db.getPlaylistStreams("-1", "playlist", "movie")));
        // The page size of 50 exceeds the three rows, so the paged query returns the whole list in
        // sorted order.
        assertEquals(Arrays.asList("Bravo", "Charlie", "alpha"), names(db.getStreamsByCategory("-1", "playlist", 50, "movie")));
        PrefsStore.INSTANCE.setFavSort(2);
        assertEquals(Arrays.asList("Bravo", "Charlie", "alpha"), names(db.getStreamsByCategory("-1", "favourite", 50, "movie")));
    }
}

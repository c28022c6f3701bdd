/*
 * Covers the StreamDatabase rules that the panel import relies on. insertStreams rewrites missing
 * or radio values in live rows before storing them. Raw SQL on the class's own readable database
 * then checks the stored columns directly, with no model mapping in between. recreateTable and
 * deleteCategoriesByType are shown to touch only the type they are given. The category reads are
 * checked per type, including a type that maps onto live.
 */
package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.zenvizo.xtreamproiptv.models.CategoryModel;
import com.zenvizo.xtreamproiptv.models.StreamDataModel;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The stream-table rules the panel import rests on. */
@RunWith(RobolectricTestRunner.class)
public class StreamDatabaseTest {

    /**
     * Sets only id, name, type and category, leaving every other field at its default.
     */
    private static StreamDataModel stream(String id, String type, String categoryId) {
        StreamDataModel m = new StreamDataModel();
        m.setStreamId(id);
        m.setName("s" + id);
        m.setStreamType(type);
        m.setCategoryId(categoryId);
        return m;
    }

    private static CategoryModel category(String id, String name) {
        CategoryModel c = new CategoryModel();
        c.setCategoryId(id);
        c.setCategoryName(name);
        return c;
    }

    @Test
    public void liveRowsAreNormalisedAndRecreateTableEmptiesOnlyItsType() {
        StreamDatabase db = new StreamDatabase(RuntimeEnvironment.getApplication());
        // Row 1 has type radio_streams, and row 2 has a null type and a null category, to exercise
        // the normalisation read back below.
        db.insertStreams(new ArrayList<>(Arrays.asList(stream("1", "radio_streams", "5"), stream("2", null, null))), "live");
        db.insertStreams(new ArrayList<>(Arrays.asList(stream("3", "movie", "10"))), "movie");
        // The raw query reads the stored stream_type and category_id as written. Ordering by
        // stream_id puts row 1 before row 2.
        try (Cursor c = db.getReadableDatabase().rawQuery(
                "SELECT stream_type, category_id FROM table_live_streams ORDER BY stream_id", null)) {
            assertTrue(c.moveToFirst());
            assertEquals("live", c.getString(0));        // radio is stored as live
            assertTrue(c.moveToNext());
            assertEquals("live", c.getString(0));        // no type: the table's type
            assertEquals("-2", c.getString(1));          // no category: "-2" (uncategorised)
        }
        // Clears the live table only; the movie table's single row must survive.
        db.recreateTable("live");
        assertEquals(0, db.getReadableDatabase().rawQuery("SELECT * FROM table_live_streams", null).getCount());
        assertEquals(1, db.getReadableDatabase().rawQuery("SELECT * FROM table_movies_streams", null).getCount());
    }

    @Test
    public void categoriesAreKeptPerTypeAndDeletedPerType() {
        StreamDatabase db = new StreamDatabase(RuntimeEnvironment.getApplication());
        // The two live categories and the one movie category are stored under their types and
        // counted separately.
        db.insertCategories(Arrays.asList(category("1", "News"), category("2", "Sports")), "live");
        db.insertCategories(Arrays.asList(category("10", "Action")), "movie");
        assertEquals(2, db.getCategories("live").size());
        // tv_archive reads the live categories, and each comes back with extraInfo "live".
        assertEquals("live", db.getCategories("tv_archive").get(0).getExtraInfo());
        // True only when rows were deleted, so a second call on the now empty type returns false.
        assertTrue(db.deleteCategoriesByType("live"));
        assertFalse(db.deleteCategoriesByType("live"));
        assertEquals(0, db.getCategories("live").size());
        // The movie category is untouched by the live delete.
        assertEquals("Action", db.getCategories("movie").get(0).getCategoryName());
    }
}

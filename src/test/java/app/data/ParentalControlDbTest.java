/*
 * Tests ParentalControlDb while the shared PrefsStore singleton switches between user 1 and user
 * 2. Lock rows and the PIN row are stored for the user who is current at write time. Each read,
 * existence check and delete is filtered by whoever is current at call time. The PIN is stored
 * through insertCategory with its flag set, and later changed with updatePassword.
 */
package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenvizo.xtreamproiptv.models.CategoryModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Locks and PINs belong to the current user; the type filter; update needs an existing PIN row. */
@RunWith(RobolectricTestRunner.class)
public class ParentalControlDbTest {

    /**
     * extraInfo carries the content type that getCategories and categoryExists filter on.
     */
    private static CategoryModel category(String id, String type) {
        CategoryModel c = new CategoryModel();
        c.setCategoryId(id);
        c.setExtraInfo(type);
        c.setCategoryName("c" + id);
        return c;
    }

    @Test
    public void perUserLocksAndPins() {
        ParentalControlDb db = new ParentalControlDb(RuntimeEnvironment.getApplication());
        // Rows inserted below belong to user 1 because the id is set before any write.
        PrefsStore.INSTANCE.setUserId(1);
        // No PIN row yet: an update writes nothing.
        assertEquals(0, db.updatePassword("1111"));
        // With no PIN row, getPassword gives an empty string, not null.
        assertEquals("", db.getPassword());
        CategoryModel pin = new CategoryModel();
        pin.setLabel("1111");
        // The label holds the PIN, and the true flag stores the model as the PIN row, not as a
        // locked category.
        db.insertCategory(pin, true);
        assertEquals(1, db.updatePassword("2222"));
        db.insertCategory(category("1", "live"), false);
        db.insertCategory(category("10", "movie"), false);

        assertEquals(1, db.getCategories("live", false).size());
        // The same live query returns two rows instead of one once its flag is set, so the flag
        // widens the result beyond the type filter.
        assertEquals(2, db.getCategories("live", true).size());
        assertTrue(db.categoryExists("movie", "10", false));
        // A category id alone does not match: id 10 is locked for movie, not for live.
        assertFalse(db.categoryExists("live", "10", false));

        PrefsStore.INSTANCE.setUserId(2);
        assertEquals("", db.getPassword());
        assertFalse(db.categoryExists("movie", "10", false));
        // The null type and id with the flag set ask whether the current user has a PIN row; user
        // 2 has none.
        assertFalse(db.categoryExists(null, null, true));
        // Deletes are per user too: user 2 removes 0 of user 1's rows.
        assertEquals(0, db.deleteCategory("10"));

        PrefsStore.INSTANCE.setUserId(1);
        assertEquals("2222", db.getPassword());
        assertEquals(1, db.deleteCategory("10"));
        assertFalse(db.categoryExists("movie", "10", false));
        // Deleting the movie lock left user 1's PIN row in place.
        assertTrue(db.categoryExists(null, null, true));
    }
}

/*
 * Checks removeDuplicateCategories as a parental-lock filter. A category locked in
 * ParentalControlDb is dropped only when its type matches the list's type and the lock was stored
 * for the current user id. When nothing is dropped, the same list instance comes back; otherwise a
 * shorter list is returned and the input keeps both entries.
 */
package com.zenvizo.xtreamproiptv.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.zenvizo.xtreamproiptv.models.CategoryModel;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.data.ParentalControlDb;
import app.data.PrefsStore;

/** Hiding locked categories: only the locks of the list's type and of the current user count. */
@RunWith(RobolectricTestRunner.class)
public class LockedCategoryFilterTest {

    /**
     * A category with only an id and its type in extraInfo, the two values the lock matching is
     * tested on.
     */
    private static CategoryModel category(String id, String type) {
        CategoryModel c = new CategoryModel();
        c.setCategoryId(id);
        c.setExtraInfo(type);
        return c;
    }

    @Test
    public void lockedCategoriesOfTheTypeAreRemoved() {
        Context context = RuntimeEnvironment.getApplication();
        PrefsStore.INSTANCE.setUserId(1);
        ArrayList<CategoryModel> live = new ArrayList<>(Arrays.asList(category("1", "live"), category("2", "live")));
        assertSame(live, AppUtilsKt.removeDuplicateCategories(context, live, "live", false));

        ParentalControlDb db = new ParentalControlDb(context);
        // A lock on id 2 with type movie leaves the live list at two entries, so a matching id
        // alone is not enough.
        db.insertCategory(category("2", "movie"), false);
        assertEquals(2, AppUtilsKt.removeDuplicateCategories(context, live, "live", false).size());
        db.insertCategory(category("2", "live"), false);
        ArrayList<CategoryModel> shown = AppUtilsKt.removeDuplicateCategories(context, live, "live", false);
        assertEquals(1, shown.size());
        assertEquals("1", shown.get(0).getCategoryId());
        assertEquals(2, live.size());

        // The locks were stored while user 1 was current, so user 2 gets back the original list
        // instance.
        PrefsStore.INSTANCE.setUserId(2);
        assertSame(live, AppUtilsKt.removeDuplicateCategories(context, live, "live", false));
    }
}

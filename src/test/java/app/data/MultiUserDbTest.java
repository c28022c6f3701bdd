/*
 * Exercises MultiUserDb on a Robolectric application database. Profiles go in through insertUser
 * and come back from getUsers in the order they were added. userExists and findUserId then look up
 * a stored row by its field values. updateUser and deleteUser act on the row's dbId and report
 * what they changed, so each call's result is checked as well as the data it leaves behind.
 */
package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenvizo.xtreamproiptv.models.MultiUserDBModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** MultiUserDb: insert and read back, duplicate lookup on all five fields, update keeps the type, delete by id. */
@RunWith(RobolectricTestRunner.class)
public class MultiUserDbTest {

    /**
     * Fills username, serverUrl, deviceId and authToken from the four arguments in that order,
     * with a fixed password, so the assertions below read each value back from the getter it was
     * set through.
     */
    private static MultiUserDBModel profile(String name, String user, String url, String type) {
        MultiUserDBModel model = new MultiUserDBModel();
        model.setUsername(name);
        model.setServerUrl(user);
        model.setPassword("secret");
        model.setDeviceId(url);
        model.setAuthToken(type);
        return model;
    }

    @Test
    public void insertFindUpdateAndDelete() {
        MultiUserDb db = new MultiUserDb(RuntimeEnvironment.getApplication());
        MultiUserDBModel family = profile("Family", "demo", "http://iptv-server.example/", "xtream code api");
        db.insertUser(family);
        db.insertUser(profile("Kids", "playlist", "http://provider.example/get.php", "xtream code m3u"));

        // getUsers runs a fresh query on each call, so each assertion here sees the rows as they
        // stand after the last write.
        assertEquals(2, db.getUsers().size());
        MultiUserDBModel stored = db.getUsers().get(0);
        assertEquals("Family", stored.getUsername());
        assertEquals("demo", stored.getServerUrl());
        assertEquals("http://iptv-server.example/", stored.getDeviceId());
        assertEquals("xtream code api", stored.getAuthToken());

        assertTrue(db.userExists(family));
        // Only authToken differs from the stored Family row, and the lookup already misses, so the
        // type is part of the match.
        assertFalse(db.userExists(profile("Family", "demo", "http://iptv-server.example/", "xtream code m3u")));
        int id = db.findUserId(family);
        // findUserId returns the same id that getUsers put into the model's dbId, which later
        // serves as the key for update and delete.
        assertEquals(stored.getDbId(), id);
        // No matching row gives -1 rather than an exception.
        assertEquals(-1, db.findUserId(profile("Nobody", "x", "y", "z")));

        // Update writes name, account, password and URL by id; the type stays.
        stored.setUsername("Living room");
        stored.setAuthToken("xtream code m3u");
        // The return value is the count of rows written: 1 for a stored id.
        assertEquals(1, db.updateUser(stored));
        MultiUserDBModel updated = db.getUsers().get(0);
        assertEquals("Living room", updated.getUsername());
        // The model's authToken was changed to m3u just before the update, yet the row still reads
        // api.
        assertEquals("xtream code api", updated.getAuthToken());
        MultiUserDBModel missing = profile("Ghost", "g", "u", "t");
        // Id 999 matches no row, so the update changes nothing and returns 0 instead of inserting.
        missing.setDbId(999);
        assertEquals(0, db.updateUser(missing));

        assertTrue(db.deleteUser(id));
        // A second delete of the same id finds nothing and returns false.
        assertFalse(db.deleteUser(id));
        assertEquals(1, db.getUsers().size());
        // Only Kids is left, so the delete removed the Family row alone.
        assertEquals("Kids", db.getUsers().get(0).getUsername());
    }
}

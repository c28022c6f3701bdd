package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenvizo.xtreamproiptv.models.PlayerModel;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;

/**
 * The external player apps the user saved (picked from the installed video players): one row
 * per package, shown in the player choices and in the external player list.
 */
public final class ExternalPlayerDb extends SQLiteOpenHelper {
    private static final String TABLE = "table_external_player";

    public ExternalPlayerDb(@NotNull Context context) {
        // Version 1 with an empty onUpgrade, so raising this number would leave the existing table
        // unchanged.
        super(context, "external_player_database.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The UNIQUE package_name keeps one row per app; savePlayer relies on it to replace
        // instead of duplicating.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE
                + "(id INTEGER PRIMARY KEY AUTOINCREMENT, app_name TEXT, package_name TEXT UNIQUE)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The saved players in the order they were added. */
    @NotNull
    public ArrayList<PlayerModel> getAll() {
        ArrayList<PlayerModel> players = new ArrayList<>();
        // Ordering by the autoincrement id gives insertion order.
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"app_name", "package_name"},
                null, null, null, null, "id")) {
            while (cursor.moveToNext()) {
                players.add(new PlayerModel(cursor.getString(0), cursor.getString(1)));
            }
        }
        return players;
    }

    public boolean containsPlayer(@NotNull String packageName) {
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"id"},
                "package_name = ?", new String[]{packageName}, null, null, null)) {
            // At most one row can match, because package_name is UNIQUE.
            return cursor.getCount() > 0;
        }
    }

    public void savePlayer(@NotNull String packageName, @NotNull String appName) {
        ContentValues values = new ContentValues();
        values.put("app_name", appName);
        values.put("package_name", packageName);
        // REPLACE deletes the old row and inserts a new one. Saving a package again updates its
        // name, gives it a new id and moves it to the end of getAll.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Removes a saved player; answers the number of rows removed. */
    public int deleteByPackage(@NotNull String packageName) {
        // 0 when the package was never saved, otherwise 1 because of the UNIQUE column.
        return getWritableDatabase().delete(TABLE, "package_name = ?", new String[]{packageName});
    }
}

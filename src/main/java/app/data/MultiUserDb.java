/*
 * Keeps user account records in the multi_user table of MultiUserInfo.db and lets callers list,
 * insert, delete, look up and update them. Each query method asks the helper for its own handle.
 * getUsers, insertUser and deleteUser close it, while userExists, findUserId and updateUser leave
 * it open. Model fields go into columns with other names: the server URL in username, the user
 * name in name, the device id in url and the auth token in type. Every method that touches these
 * columns uses this same mapping.
 */
package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenvizo.xtreamproiptv.models.MultiUserDBModel;
import com.zenvizo.xtreamproiptv.utils.AppUtilsKt;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MultiUserDb extends SQLiteOpenHelper {
    /**
     * Devices with an older file reach onUpgrade, which drops and rebuilds the table, so raising
     * this value erases every stored user.
     */
    private static final int DATABASE_VERSION = 3;

    /**
     * Written by insertUser, userExists and findUserId with the handle each one obtained; only
     * insertUser reads it back.
     */
    @Nullable
    private SQLiteDatabase database;

    @NotNull
    private String createTableSql;

    /**
     * Handed to AppUtilsKt.logoutToLogin after an upgrade; it may be null, since the constructor
     * accepts null.
     */
    @Nullable
    private Context context;

    public MultiUserDb(@Nullable Context context) {
        super(context, "MultiUserInfo.db", null, DATABASE_VERSION);
        this.context = context;
        // auto_id is the first column, and findUserId relies on this when it reads column 0 of a
        // SELECT * row.
        this.createTableSql = "CREATE TABLE IF NOT EXISTS multi_user" +
                "(auto_id INTEGER PRIMARY KEY,name TEXT,username TEXT,password TEXT,type TEXT,url TEXT)";
    }

    /**
     * Reads all users stored in the table
     *
     * @return list of users
     */
    @NotNull
    public final ArrayList<MultiUserDBModel> getUsers() {
        Cursor cursor = null;
        ArrayList<MultiUserDBModel> users = new ArrayList<>();
        // The read runs inside a transaction that is committed after the cursor is drained. On an
        // exception the catch ends it without committing, closes the database and returns the
        // users gathered so far.
        SQLiteDatabase db = this.getReadableDatabase();
        if (db != null) {
            db.beginTransaction();
        }
        try {
            String selectQuery = "SELECT *FROM multi_user";

            if (db != null) {
                cursor = db.rawQuery(selectQuery, null);
            }

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        MultiUserDBModel user = new MultiUserDBModel();
                        // auto_id is read twice, first with getInt and again through parseIntSafe
                        // on its text form; the later parsed value is the one kept.
                        user.setDbId(cursor.getInt(cursor.getColumnIndex("auto_id")));
                        user.setPassword(cursor.getString(cursor.getColumnIndex("password")));
                        user.setServerUrl(cursor.getString(cursor.getColumnIndex("username")));
                        String name = cursor.getString(cursor.getColumnIndex("name"));
                        user.setUsername(name != null ? name : "");
                        user.setDeviceId(cursor.getString(cursor.getColumnIndex("url")));
                        user.setDbId(AppUtilsKt.parseIntSafe(cursor.getString(cursor.getColumnIndex("auto_id"))));
                        user.setAuthToken(cursor.getString(cursor.getColumnIndex("type")));
                        users.add(user);
                    } while (cursor.moveToNext());
                }
            }
            if (cursor != null) {
                cursor.close();
            }

            if (db != null) {
                db.setTransactionSuccessful();
            }
            if (db != null) {
                db.endTransaction();
            }
            if (db != null) {
                db.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (db != null) {
                db.endTransaction();
            }
            if (db != null) {
                db.close();
            }
        }
        return users;
    }


    /**
     * Inserts user into the table
     *
     * @param model object of user
     */
    public final void insertUser(@NotNull MultiUserDBModel model) {
        // The insert result is not checked, and SQLiteDatabase.insert reports failure by returning
        // -1 rather than throwing, so callers are not told when an insert fails.
        this.database = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put("username", model.getServerUrl());
        contentValues.put("password", model.getPassword());
        contentValues.put("url", model.getDeviceId());
        contentValues.put("name", model.getUsername());
        contentValues.put("type", model.getAuthToken());
        if (database != null) {
            database.insert("multi_user", null, contentValues);
        }
        if (database != null) {
            database.close();
        }
    }

    /**
     * Deletes a user from db
     *
     * @param id db id of user
     * @return yes/no
     */
    public final boolean deleteUser(int id) {
        // True only when at least one row with this auto_id was removed; an unknown id or a
        // SQLiteException gives false.
        boolean result = false;


        try {
            SQLiteDatabase db = this.getWritableDatabase();
            int rowsDeleted = db.delete("multi_user", "auto_id=" + id, null);
            db.close();
            if (rowsDeleted > 0) {
                result = true;
            }
        } catch (SQLiteException e) {
        }

        return result;
    }

    /**
     * Check if user is already present in the db
     *
     * @param model object of user
     * @return yes/no
     */
    public final boolean userExists(@NotNull MultiUserDBModel model) {
        // Every stored column must match exactly. String.valueOf turns a null model field into the
        // text "null", so that field matches only that stored text, never a SQL NULL.
        String IS_USER_EXISTS =
                "SELECT  * FROM multi_user WHERE  username =? AND name =? AND password =? AND url =? AND type =?";
        String[] selectionArgs = new String[]{
                String.valueOf(model.getServerUrl()),
                String.valueOf(model.getUsername()),
                String.valueOf(model.getPassword()),
                String.valueOf(model.getDeviceId()),
                String.valueOf(model.getAuthToken())
        };
        int colId;
        boolean exists = false;

        boolean result;
        SQLiteDatabase db;
        try {
            db = this.getReadableDatabase();
            this.database = db;
            Cursor cursor = db != null ? db.rawQuery(IS_USER_EXISTS, selectionArgs) : null;
            // Presence is decided by row count alone, so duplicate rows still give true; a
            // SQLException gives false.
            colId = cursor != null ? cursor.getCount() : 0;
            if (cursor != null) {
                cursor.close();
            }

            if (colId > 0) {
                exists = true;
            }
            result = exists;
        } catch (SQLException e) {
            result = false;
        }

        return result;
    }

    /**
     * Finds user id of a user from db
     *
     * @param model object of user
     * @return user id, or -1 if not found
     */
    public final int findUserId(@NotNull MultiUserDBModel model) {
        String IS_USER_EXISTS =
                "SELECT  * FROM multi_user WHERE  name =? AND username =? AND password =? AND url =? AND type =? LIMIT 1";
        String[] selectionArgs = new String[]{
                String.valueOf(model.getUsername()),
                String.valueOf(model.getServerUrl()),
                String.valueOf(model.getPassword()),
                String.valueOf(model.getDeviceId()),
                String.valueOf(model.getAuthToken())
        };
        Cursor cursor = null;
        int userId = -1;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            this.database = db;
            if (db != null) {
                cursor = db.rawQuery(IS_USER_EXISTS, selectionArgs);
            }
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        // Column 0 of SELECT * is auto_id. With LIMIT 1 the loop runs at most
                        // once, and userId stays -1 when no row matches all five values.
                        userId = cursor.getInt(0);
                    } while (cursor.moveToNext());
                }
            }
            if (cursor != null) {
                cursor.close();
            }

            return userId;
        } catch (SQLException e) {
            return -1;
        }
    }


    /**
     * Updates user name, username, url and password in the db
     *
     * @param model object of user
     * @return result of update
     */
    public final int updateUser(@NotNull MultiUserDBModel model) {
        // Only username, password, url and name are written, so type keeps its stored value. A
        // quoted id such as auto_id='5' still matches, because SQLite converts the text to the
        // column's integer affinity before comparing. Returns the count of changed rows, which is
        // 0 when no row has the model's db id.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("username", model.getServerUrl());
        cv.put("password", model.getPassword());
        cv.put("url", model.getDeviceId());
        cv.put("name", model.getUsername());
        return db.update("multi_user", cv,
                "auto_id='" + model.getDbId() + "'", null);

    }

    @Override
    public void onCreate(@NotNull SQLiteDatabase db) {
        db.execSQL(this.createTableSql);
    }


    /**
     * @param oldVersion old version of db
     */
    @Override
    public void onUpgrade(@NotNull SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every older version is handled the same way: the table is dropped and rebuilt empty,
        // then AppUtilsKt.logoutToLogin is called with the stored context. Errors are printed and
        // not rethrown, so the upgrade still completes.
        if (oldVersion < DATABASE_VERSION) {
            try {
                db.execSQL("DROP TABLE IF EXISTS multi_user");
                onCreate(db);
                AppUtilsKt.logoutToLogin(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

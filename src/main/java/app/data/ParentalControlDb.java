/*
 * Stores parental-control data in its own SQLite file: saved categories in table_parental_control
 * and a password in table_parental_control_passwords. Every read and write is scoped to the user
 * id that PrefsStore returns at call time, so changing that user changes which rows each method
 * sees. Each method opens its own handle, and every one except updatePassword closes it before
 * returning.
 */
package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenvizo.xtreamproiptv.models.CategoryModel;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ParentalControlDb extends SQLiteOpenHelper {

    public ParentalControlDb(@Nullable Context context) {

        super(context, "parental_control_database.db", null, 1);
    }

    /**
     * Returns the number of rows deleted, 0 if none matched, or -1 when the delete throws. The
     * category id is bound as an argument, while the user id is concatenated as a number. A null
     * categoryId becomes the text "null".
     */
    public final int deleteCategory(@Nullable String categoryId) {
        SQLiteDatabase db = this.getWritableDatabase();
        int sb = -1;
        try {
            sb = db.delete("table_parental_control", "category_id=? AND userid=" + PrefsStore.INSTANCE.getUserId(),
                    new String[]{String.valueOf(categoryId)});
            db.close();
        } catch (Exception e){
            db.close();
            e.printStackTrace();
        }
        return sb;
    }


    /**
     * isPassword picks the table. True stores the model's label as the password row; false stores
     * the category id, the extra info as category_type and the category name. Both kinds of row
     * carry the current user id.
     */
    public final long insertCategory(@NotNull CategoryModel model, boolean isPassword) {
        int userId = PrefsStore.INSTANCE.getUserId();
        SQLiteDatabase db = getWritableDatabase();
        if(db!=null)
            db.beginTransaction();
        // Stays -1 if the insert is never reached or fails.
        long lastInsertedId = -1;
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("userid", userId);
            if (isPassword) {
                contentValues.put("password", model.getLabel());
            } else {
                contentValues.put("category_id", model.getCategoryId());
                contentValues.put("category_type", model.getExtraInfo());
                contentValues.put("category_name", model.getCategoryName());
            }
            if(db!=null)
                lastInsertedId = db.insert(isPassword ? "table_parental_control_passwords" : "table_parental_control", null, contentValues);
            if(db!=null)
                db.setTransactionSuccessful();
            if(db!=null)
                db.endTransaction();
            if(db!=null)
                db.close();
            return lastInsertedId;
        } catch (Exception e) {
            e.printStackTrace();
            if(db!=null)
                db.endTransaction();
            if(db!=null)
                db.close();
            return lastInsertedId;
        }

    }

    @NotNull
    public final String getPassword() {
        // Empty when the user has no password row, the stored value is null or the query throws;
        // with several rows only the first is used.
        String str = "";
        int userId = PrefsStore.INSTANCE.getUserId();
        SQLiteDatabase db = this.getReadableDatabase();
        if(db!=null)
            db.beginTransaction();
        String selectAllCategories = "SELECT * FROM table_parental_control_passwords WHERE userid=" + userId;
        Cursor cursor = null;
        try {
             if(db!=null)
                 cursor = db.rawQuery(selectAllCategories, null);
            if (cursor != null && cursor.moveToFirst()) {
                String string = cursor.getString(cursor.getColumnIndex("password"));
                if (string != null) {
                    str = string;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            if(db!=null)
                db.setTransactionSuccessful();
            if(db!=null)
                db.endTransaction();
            if(db!=null)
                 db.close();

            return str;
        } catch (Exception e) {
            e.printStackTrace();
            if(db!=null)
                db.endTransaction();
            if(db!=null)
                db.close();
            return str;

        }
    }

    @Nullable
    public final ArrayList<CategoryModel> getCategories(@NotNull String categoryType, boolean all) {
        ArrayList<CategoryModel> categories = new ArrayList<>();
        int userId = PrefsStore.INSTANCE.getUserId();
        SQLiteDatabase db = this.getReadableDatabase();
        if(db!=null)
            db.beginTransaction();
        // The user id is concatenated into the SQL, while the category type is bound through
        // selectionArgs.
        String selectAllCategories = all ? "SELECT * FROM table_parental_control WHERE userid=" + userId :"SELECT * FROM table_parental_control WHERE userid=" + userId + " AND category_type=?";
        String[] selectionArgs = all ? null : new String[]{String.valueOf(categoryType)};
        try {
            Cursor cursor = null;
            if(db!=null)
                cursor = db.rawQuery(selectAllCategories, selectionArgs);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    CategoryModel categoryModel = new CategoryModel();
                    // category_type is read back into extraInfo, mirroring how insertCategory
                    // stores it.
                    categoryModel.setExtraInfo (cursor.getString(cursor.getColumnIndex("category_type")));
                    categoryModel.setCategoryId(cursor.getString(cursor.getColumnIndex("category_id")));
                    categoryModel.setCategoryName(cursor.getString(cursor.getColumnIndex("category_name")));
                    categories.add(categoryModel);
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
            if(db!=null)
                db.setTransactionSuccessful();
            if(db!=null)
                db.endTransaction();
            if(db!=null)
                db.close();
            return categories;
        } catch (Exception e) {
            e.printStackTrace();
            if(db!=null)
                db.endTransaction();
            if(db!=null)
                db.close();
            return null;
        }
    }

    /**
     * With all=true the type and id are ignored, so the answer is whether the user has any saved
     * category at all; otherwise both must match. Any exception yields false.
     */
    public final boolean categoryExists(@Nullable String categoryType, @Nullable String categoryId, boolean all) {
        int userId = PrefsStore.INSTANCE.getUserId();
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = all ? "SELECT * FROM table_parental_control WHERE userid=" + userId : "SELECT * FROM table_parental_control WHERE userid=" + userId + " AND category_type=? AND category_id=?";
        String[] selectionArgs = all ? null : new String[]{String.valueOf(categoryType), String.valueOf(categoryId)};
        int numRows = 0;
        Cursor cursor = null;
        try {
            if(db !=null)
                cursor = db.rawQuery(selectQuery, selectionArgs);
           if(cursor !=null)
               cursor.moveToFirst();
          if(cursor !=null)
              numRows = cursor.getCount();
            if (cursor != null) {
                cursor.close();
            }
            if(db !=null)
                db.close();
            return numRows > 0;
        } catch (Exception e) {
            if(db !=null)
                db.close();
            return false;
        }
    }

    /**
     * Returns the count of changed rows, which is 0 when the user has no password row yet, because
     * update never inserts one; insertCategory with isPassword set creates that row.
     */
    public final int updatePassword(@NotNull String password) {
         SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("password", password);
        return  db.update("table_parental_control_passwords", cv, "userid='" + PrefsStore.INSTANCE.getUserId() + "'", null);
    }


    @Override
    public void onCreate(@Nullable SQLiteDatabase database) {
        if (database != null) {
            database.execSQL(SqlQueries.instance.createParentalControlTableSql());
        }
        if (database != null) {
            database.execSQL(SqlQueries.instance.createPasswordsTableSql());
        }
    }


    @Override
    public void onUpgrade(@Nullable SQLiteDatabase database, int oldVersion, int newVersion) {
    }


}

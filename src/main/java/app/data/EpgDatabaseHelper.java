/*
 * Stores electronic programme guide listings in a local SQLite database named epgdatabase.db, in
 * one table whose rows hold a title, start and stop text, a description and a channel id. The
 * constructor sets the CREATE statement that SQLiteOpenHelper runs through onCreate on first open.
 * saveEpg writes a whole list of listings inside a single transaction.
 */
package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.zenvizo.xtreamproiptv.models.EpgListing;

import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class EpgDatabaseHelper extends SQLiteOpenHelper {
   @NotNull
   private String createSql;

   static {
      new EpgDatabaseHelper.Companion();
   }

   /**
    * Appends every listing as a new row and removes no existing rows, so saving the same list
    * twice stores each listing twice. A null or empty list commits an empty transaction.
    */
   public final void saveEpg(@Nullable List<EpgListing> epg) {
      SQLiteDatabase db = this.getWritableDatabase();
      db.beginTransaction();

      try {
         // One ContentValues is reused for every row: each pass overwrites the same five keys
         // before insert, so nothing carries over from the previous listing. For example, two
         // listings give two inserts, each with its own title, start, stop, description and
         // channel_id.
         ContentValues values = new ContentValues();
         if (epg != null) {
            epg.size();
         }

         boolean isEmpty;
         if (epg != null) {
            isEmpty = epg.isEmpty();
         } else {
            isEmpty = true;
         }

         if (!isEmpty) {
            Iterator<EpgListing> iterator = epg.iterator();

            while(iterator.hasNext()) {
               EpgListing event = iterator.next();
               values.put("title", event.getTitle());
               values.put("start", event.getStart());
               values.put("stop", event.getStop());
               values.put("description", event.getDescription());
               values.put("channel_id", event.getChannelId());
               db.insert("epg", null, values);
            }
         }

         // Marking the transaction successful before endTransaction is what commits the inserts;
         // without it they are rolled back.
         db.setTransactionSuccessful();
         db.endTransaction();
         db.close();
         return;
      } catch (SQLiteDatabaseLockedException e) {
         if (db == null) {
            Log.w("msg", "exception");
            return;
         }
      } catch (SQLiteException e) {
         if (db == null) {
            Log.w("msg", "exception");
            return;
         }
      } catch (Exception e) {
         if (db != null) {
            db.close();
         }

         return;
      }

      db.close();
      Log.w("msg", "exception");
   }

   @Override
   public void onUpgrade(@NotNull SQLiteDatabase db, int oldVersion, int newVersion) {
   }

   @Override
   public void onCreate(@NotNull SQLiteDatabase db) {
      // SQLiteOpenHelper calls this only when the database file is first created, and IF NOT
      // EXISTS makes the statement do nothing if the table is already there.
      db.execSQL(this.createSql);
   }

   public EpgDatabaseHelper(@Nullable Context context) {
      super(context, "epgdatabase.db", null, 1);
      // id_epg_auto is an INTEGER PRIMARY KEY, so SQLite assigns it on insert, which is why
      // saveEpg never sets it.
      this.createSql = "CREATE TABLE IF NOT EXISTS epg(id_epg_auto INTEGER PRIMARY KEY,title TEXT,start TEXT,stop TEXT,description TEXT,channel_id TEXT)";
   }

   public static final class Companion {
      private Companion() {
      }
   }
}

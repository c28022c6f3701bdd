/*
 * Stores and reads IPTV catalogue data in one SQLite file: categories, movie, series and live
 * streams, favorites, backdrops, and per-user playlist categories and playlist streams. Table
 * names and the CREATE and SELECT statements come from SqlQueries, while the current user id and
 * login type come from PrefsStore and are written into or matched against the userid column. Bulk
 * writes run inside one transaction per call, and every stream read passes its cursor rows through
 * readStreamModel. The canWrite flag, loaded from AppConfig and reloaded whenever onCreate runs,
 * decides whether insertStreams writes rows and whether getPlaylistStreams returns any. Write
 * methods and transactional reads close the connection themselves before returning.
 */
package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenvizo.xtreamproiptv.models.CategoryModel;
import com.zenvizo.xtreamproiptv.models.StreamDataModel;
import com.zenvizo.xtreamproiptv.player.myplayer.widget.media.AppConfig;
import com.zenvizo.xtreamproiptv.utils.AppUtilsKt;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * All stream-related data (categories, streams, favorites, playlists).
 */
public final class StreamDatabase extends SQLiteOpenHelper {

    /**
     * Gates inserts in insertStreams and empties the result of getPlaylistStreams when false. It
     * starts from AppConfig and is reassigned in onCreate.
     */
    private boolean canWrite = AppConfig.getDataBase();

    /**
     * Opens "stream_database.db" with the default cursor factory at schema version 1; because
     * onUpgrade is empty, schema changes reach an existing file only through the drop-and-recreate
     * methods below.
     */
    public StreamDatabase(@Nullable Context context) {
        super(context, "stream_database.db", null, 1);
    }

    // ── Table / column names ──────────────────────────────────────────────────

    private static final String KEY_NUM                = "num";
    private static final String KEY_NAME               = "name";
    private static final String KEY_STREAM_TYPE        = "stream_type";
    private static final String KEY_STREAM_ID          = "stream_id";
    private static final String KEY_SERIES_ID          = "series_id";
    private static final String KEY_STREAM_ICON        = "stream_icon";
    private static final String KEY_RATING             = "rating";
    private static final String KEY_RATING_BASED_STAR  = "rating_based_star";
    private static final String KEY_ADDED              = "added";
    private static final String KEY_PLOT               = "plot";
    private static final String KEY_CASTS              = "casts";
    private static final String KEY_DIRECTOR           = "director";
    private static final String KEY_GENRE              = "genre";
    private static final String KEY_RELEASE_DATE       = "releaseDate";
    private static final String KEY_YOUTUBE_TRAILER    = "youtube_trailer";
    private static final String KEY_DURATION           = "duration";
    private static final String KEY_CATEGORY_ID        = "category_id";
    private static final String KEY_CATEGORY_TYPE      = "category_type";
    private static final String KEY_BACKDROP_PATH      = "backdrop_path";
    private static final String KEY_LAST_MODIFIED      = "last_modified";
    private static final String KEY_MOVIE_IMAGE        = "movie_image";
    private static final String KEY_CONTAINER_EXT      = "container_extension";
    private static final String KEY_CATEGORY_NAME      = "category_name";
    private static final String KEY_CHANNEL_ID         = "epg_channel_id";
    private static final String KEY_TV_ARCHIVE         = "tv_archive";
    private static final String KEY_DESCRIPTION        = "description";
    private static final String KEY_ACTORS             = "actors";
    private static final String KEY_COVER              = "cover";
    private static final String KEY_COVER_BIG          = "cover_big";
    private static final String KEY_USER_ID            = "userid";

    /**
     * These must stay compile-time constants: insertStreams uses TABLE_LIVE and TABLE_SERIES as
     * switch case labels, which Java allows only for constant expressions.
     */
    private static final String TABLE_CATEGORIES        = "table_categories";
    private static final String TABLE_MOVIES            = "table_movies_streams";
    private static final String TABLE_SERIES            = "table_series_streams";
    private static final String TABLE_LIVE              = "table_live_streams";
    private static final String TABLE_FAVORITES         = "table_favorite";
    private static final String TABLE_BACKDROPS         = "table_back_drop";
    private static final String TABLE_PLAYLIST_CATS     = "table_playlist_categories";
    private static final String TABLE_PLAYLIST_STREAMS  = "table_playlist_stream";

    // ── Helpers ───────────────────────────────────────────────────────────────

    /**
     * Build a StreamDataModel from the current cursor row.
     */
    private StreamDataModel readStreamModel(Cursor cursor) {
        // Every field is read by column name, so column order in the table does not matter, but
        // the cursor must come from a query over a table built by createStreamTableSql, which has
        // all of these columns.
        StreamDataModel model = new StreamDataModel();
        // num is read back as text and converted with parseIntSafe, so a null or non-numeric cell
        // does not abort the whole row.
        model.setNum(AppUtilsKt.parseIntSafe(
                cursor.getString(cursor.getColumnIndex(KEY_NUM))));
        model.setName(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
        model.setStreamType(cursor.getString(cursor.getColumnIndex(KEY_STREAM_TYPE)));

        String streamId = cursor.getString(cursor.getColumnIndex(KEY_STREAM_ID));
        // A null stream_id or series_id is turned into an empty string, so callers that later pass
        // these ids into queries or comparisons never receive null.
        model.setStreamId(streamId != null ? streamId : "");
        String seriesId = cursor.getString(cursor.getColumnIndex(KEY_SERIES_ID));
        model.setSeriesId(seriesId != null ? seriesId : "");

        model.setStreamIcon(cursor.getString(cursor.getColumnIndex(KEY_STREAM_ICON)));
        model.setAdded(cursor.getString(cursor.getColumnIndex(KEY_ADDED)));
        model.setCategoryId(cursor.getString(cursor.getColumnIndex(KEY_CATEGORY_ID)));
        model.setContainerExtension(cursor.getString(cursor.getColumnIndex(KEY_CONTAINER_EXT)));
        model.setActors(cursor.getString(cursor.getColumnIndex(KEY_ACTORS)));
        model.setCasts(cursor.getString(cursor.getColumnIndex(KEY_CASTS)));
        model.setDuration(cursor.getString(cursor.getColumnIndex(KEY_DURATION)));
        model.setDirector(cursor.getString(cursor.getColumnIndex(KEY_DIRECTOR)));
        model.setPlot(cursor.getString(cursor.getColumnIndex(KEY_PLOT)));
        model.setYoutubeTrailer(cursor.getString(cursor.getColumnIndex(KEY_YOUTUBE_TRAILER)));
        model.setBackdropPath(cursor.getString(cursor.getColumnIndex(KEY_BACKDROP_PATH)));
        model.setGenre(cursor.getString(cursor.getColumnIndex(KEY_GENRE)));
        model.setReleaseDate(cursor.getString(cursor.getColumnIndex(KEY_RELEASE_DATE)));
        model.setRating(cursor.getString(cursor.getColumnIndex(KEY_RATING)));
        model.setCover(cursor.getString(cursor.getColumnIndex(KEY_COVER)));
        model.setCoverBig(cursor.getString(cursor.getColumnIndex(KEY_COVER_BIG)));
        model.setCategoryName(cursor.getString(cursor.getColumnIndex(KEY_CATEGORY_NAME)));
        model.setMovieImage(cursor.getString(cursor.getColumnIndex(KEY_MOVIE_IMAGE)));

        model.setCategoryName(cursor.getString(cursor.getColumnIndex(KEY_CATEGORY_NAME)));
        // epg_channel_id and tv_archive are only filled for live rows at insert time, so for movie
        // and series rows these two fields come back null.
        model.setEpgChannelId(cursor.getString(cursor.getColumnIndex(KEY_CHANNEL_ID)));
        model.setTvArchive(cursor.getString(cursor.getColumnIndex(KEY_TV_ARCHIVE)));
        return model;
    }

    // ── Write helpers ─────────────────────────────────────────────────────────

    /**
     * Delete the given user's favorites, playlist categories and playlist streams.
     * Returns the number of rows affected by the last delete call.
     */
    public final int deleteUserData(@Nullable Integer userId) {
        // The result is the row count of the third delete only; it stays -1 if the first delete throws.
        SQLiteDatabase db = this.getWritableDatabase();
        int rows = -1;
        try {
            // userId is concatenated into the clause, so a null Integer produces "userid = null",
            // which matches no rows in SQL. The three deletes are not in one transaction, so a
            // failure in a later delete leaves the earlier deletions in place.
            rows = db.delete(TABLE_FAVORITES,
                    "userid = " + userId, null);
            rows = db.delete(TABLE_PLAYLIST_CATS,
                    "userid = " + userId, null);
            rows = db.delete(TABLE_PLAYLIST_STREAMS,
                    "userid = " + userId, null);
            db.close();
        } catch (Exception error) {
            db.close();
            error.printStackTrace();
        }
        return rows;
    }

    /**
     * Bulk-insert [streamList] into the table for [type].
     */
    public final long insertStreams(@Nullable ArrayList<StreamDataModel> streamList,
                                    @NotNull String type) {
        // Every inserted row is stamped with this user id; the isStreamSaved and deleteStream
        // lookups later filter on it.
        int     userId = PrefsStore.INSTANCE.getUserId();
        SQLiteDatabase db    = this.getWritableDatabase();
        if (db != null) {
            // All rows of the batch go into a single transaction, so they are committed together
            // at setTransactionSuccessful or rolled back together when the catch block ends the
            // transaction without it.
            db.beginTransaction();
        }
        // The target table is resolved once for the whole batch, and the switch below compares it
        // with the TABLE_LIVE and TABLE_SERIES constants to add type-specific columns.
        String table = SqlQueries.instance.getTableName(type);
        // Holds the row id returned by the last insert; it stays -1 when the list is null or empty
        // or canWrite is false, and SQLiteDatabase.insert itself returns -1 for a row it could not
        // store.
        long   id    = -1L;
        try {
            // One ContentValues instance is reused for every row. This works because the table is
            // fixed for the call, so each pass overwrites the same set of keys and no value from a
            // previous row can leak into a row that lacks it.
            ContentValues cv = new ContentValues();
            int total = streamList != null ? streamList.size() : 0;
            if (streamList != null && !streamList.isEmpty()) {
                for (int index = 0; index < total; index++) {
                    StreamDataModel model = streamList.get(index);
                    cv.put(KEY_NUM,           model.getNum());
                    cv.put(KEY_NAME,          model.getName());
                    cv.put(KEY_STREAM_ID,     model.getStreamId());
                    cv.put(KEY_SERIES_ID,     model.getSeriesId());
                    cv.put(KEY_STREAM_ICON,   model.getStreamIcon());
                    cv.put(KEY_ADDED,         model.getAdded());
                    cv.put(KEY_PLOT,          model.getPlot());
                    cv.put(KEY_CASTS,         model.getCasts());
                    cv.put(KEY_DIRECTOR,      model.getDirector());
                    cv.put(KEY_GENRE,         model.getGenre());
                    cv.put(KEY_RELEASE_DATE,  model.getReleaseDate());
                    cv.put(KEY_RATING,        model.getRating());
                    cv.put(KEY_RATING_BASED_STAR, model.getRatingBasedStar());
                    cv.put(KEY_YOUTUBE_TRAILER, model.getYoutubeTrailer());
                    cv.put(KEY_ACTORS,        model.getActors());
                    cv.put(KEY_COVER,         model.getCover());
                    cv.put(KEY_COVER_BIG,     model.getCoverBig());
                    cv.put(KEY_DESCRIPTION,   model.getDescription());
                    cv.put(KEY_DURATION,      model.getDuration());
                    cv.put(KEY_BACKDROP_PATH, model.getBackdropPath());
                    cv.put(KEY_LAST_MODIFIED, model.getLastModified());
                    cv.put(KEY_MOVIE_IMAGE,   model.getMovieImage());
                    cv.put(KEY_USER_ID,       userId);
                    cv.put(KEY_CHANNEL_ID,    model.getEpgChannelId());
                    cv.put(KEY_CONTAINER_EXT, model.getContainerExtension());
                    // A model without a category id is stored under the text "-2" instead of NULL,
                    // so category-filtered queries treat it as an ordinary value.
                    cv.put(KEY_CATEGORY_ID,
                            model.getCategoryId() != null ? model.getCategoryId() : "-2");

                    // Only live tables keep the tv_archive column and only series tables keep
                    // category_name; movie rows get neither.
                    switch (table) {
                        case TABLE_LIVE:
                            cv.put(KEY_TV_ARCHIVE,   model.getTvArchive());
                            break;
                        case TABLE_SERIES:
                            cv.put(KEY_CATEGORY_NAME, model.getCategoryName());
                            break;
                    }

                    // Radio and created live stream types are stored as "live"
                    String st = model.getStreamType();
                    String normalizedType;
                    // Example: a model with stream type "radio_streams" is stored as "live", while
                    // a model whose stream type is null falls back to the type argument the caller
                    // passed.
                    switch (st != null ? st : "") {
                        case "radio":
                        case "created_live":
                        case "radio_streams":
                            normalizedType = "live";
                            break;
                        default:
                            normalizedType = model.getStreamType();
                            if (normalizedType == null) {
                                normalizedType = type;
                            }
                    }
                    cv.put(KEY_STREAM_TYPE, normalizedType);

                    // When canWrite is false the loop still fills the values for every row but
                    // inserts nothing, and the empty transaction is still committed, so the method
                    // returns -1.
                    if (canWrite) {
                        id = db != null ? db.insert(table, null, cv) : -1L;
                    }
                }
            }
            if (db != null) db.setTransactionSuccessful();
            if (db != null) db.endTransaction();
            if (db != null) db.close();
        } catch (Exception error) {
            error.printStackTrace();
            // Ending the transaction here without marking it successful discards every row
            // inserted earlier in this batch.
            if (db != null) db.endTransaction();
            if (db != null) db.close();
        }
        return id;
    }

    /**
     * Insert [categoryList] under the given [categoryType].
     */
    public final long insertCategories(@Nullable List<CategoryModel> categoryList,
                                        @Nullable String categoryType) {
        // Same transactional bulk pattern as insertStreams, but with no canWrite check: categories
        // are always written.
        SQLiteDatabase db     = this.getWritableDatabase();
        int            userId = PrefsStore.INSTANCE.getUserId();
        if (db != null) {
            db.beginTransaction();
        }
        // The table depends on categoryType: playlist categories go to the user category table,
        // other types go to table_categories; the choice itself is made in SqlQueries.
        String table = SqlQueries.instance.getCategoryTableName(categoryType);
        long   id    = -1L;
        try {
            // Reused across rows; because categoryType is constant for the call, the same branch
            // of the switch below runs for every model, so the key set stays the same row to row.
            ContentValues cv = new ContentValues();
            if (categoryList != null && !categoryList.isEmpty()) {
                for (CategoryModel model : categoryList) {
                    cv.put(KEY_CATEGORY_ID,   model.getCategoryId());
                    cv.put(KEY_CATEGORY_NAME, model.getCategoryName());

                    // Playlist categories carry only the user id, with no category_type. Under the
                    // m3u login type, each model's extraInfo becomes its category_type; any other
                    // type stores categoryType itself, which is the value getCategories filters on
                    // in its default branch.
                    switch (categoryType != null ? categoryType : "") {
                        case "playlist_category": cv.put(KEY_USER_ID, userId); break;
                        case "xtream code m3u":  cv.put(KEY_CATEGORY_TYPE, model.getExtraInfo()); break;
                        default: cv.put(KEY_CATEGORY_TYPE, categoryType);
                    }

                    if (db != null) {
                        // A failed insert returns -1 rather than throwing, so one bad row does not
                        // stop the rest of the batch.
                        id = db.insert(table, null, cv);
                    }
                }
            }
            if (db != null) db.setTransactionSuccessful();
            if (db != null) db.endTransaction();
            if (db != null) db.close();
        } catch (Exception error) {
            error.printStackTrace();
            // Rolls back every category already inserted in this call.
            if (db != null) db.endTransaction();
            if (db != null) db.close();
        }
        return id;
    }

    // ── Read: single-type ─────────────────────────────────────────────────────

    /**
     * Fetch streams for a given [categoryId].
     * Returns null on error.
     */
    @Nullable
    public final ArrayList<StreamDataModel> getStreamsByCategory(
            @Nullable String categoryId,
            @NotNull String type,
            int key,
            @NotNull String streamType) {

        // Returns an empty list when the query matches nothing and null only when an exception
        // occurs, so callers can tell no rows apart from a failure.
        ArrayList<StreamDataModel> models = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        if (db != null) {
            // The read runs inside a transaction that is marked successful and ended before the
            // connection is closed.
            db.beginTransaction();
        }
        // categoryId, type, key and streamType are passed unchanged to SqlQueries, which builds
        // the complete SQL text; no bind arguments are used here.
        String query = SqlQueries.instance.buildStreamPageQuery(categoryId, type, key, streamType);
        try {
            Cursor cursor = db != null ? db.rawQuery(query, null) : null;
            if (cursor != null && cursor.moveToFirst()) {
                // moveToFirst has already placed the cursor on row one, so the do-while maps that
                // row before advancing and stops once moveToNext returns false.
                do { models.add(readStreamModel(cursor)); } while (cursor.moveToNext());
            }
            if (cursor != null) cursor.close();
            if (db != null) db.setTransactionSuccessful();
            if (db != null) db.endTransaction();
            if (db != null) db.close();
        } catch (Exception error) {
            error.printStackTrace();
            if (db != null) db.endTransaction();
            if (db != null) db.close();
            models = null;
        }
        return models;
    }

    /**
     * Reads playlist streams using the query SqlQueries builds from streamType, type and
     * categoryId. It never returns null: on an exception it returns whatever rows were mapped
     * before the failure, and when canWrite is false it returns an empty list even after a
     * successful read.
     */
    @NotNull
    public final ArrayList<StreamDataModel> getPlaylistStreams(
            @Nullable String streamType,
            @NotNull String type,
            @Nullable String categoryId) {

        ArrayList<StreamDataModel> models = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        if (db != null) {
            db.beginTransaction();
        }
        String query = SqlQueries.instance.buildTypeQuery(streamType, type, categoryId);
        Cursor cursor = null;
        try {
            if (db != null) {
                cursor = db.rawQuery(query, null);
            }
            if (cursor != null && cursor.moveToFirst()) {
                do { models.add(readStreamModel(cursor)); } while (cursor.moveToNext());
            }
            if (cursor != null) cursor.close();
            if (db != null) db.setTransactionSuccessful();
            if (db != null) db.endTransaction();
            if (db != null) db.close();
            // Clearing happens only after the database is closed, so the query still runs in full;
            // only the result is hidden.
            if (!canWrite) models.clear();
        } catch (Exception error) {
            error.printStackTrace();
            if (db != null) db.endTransaction();
            if (db != null) db.close();
        }
        return models;
    }

    // ── Delete / maintenance ──────────────────────────────────────────────────

    /**
     * Drop and recreate the stream, category and backdrop tables.
     */
    public final void dropStreamTables() {
        // Drops the movie, series, live, category and backdrop tables. onCreate then runs the
        // create statement for all eight tables, including favorites and both playlist tables,
        // which are not dropped here, and it also reloads canWrite from AppConfig.
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_MOVIES);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_SERIES);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_LIVE);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_CATEGORIES);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_BACKDROPS);
            onCreate(db);
            db.close();
        } catch (SQLiteException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Rename an existing playlist category.
     */
    public final boolean updateCategory(@NotNull CategoryModel model) {
        // Renames the playlist category whose id matches and that belongs to the current user. It
        // returns true when at least one row changed, and false when nothing matched or the update
        // threw.
        int userId = PrefsStore.INSTANCE.getUserId();
        SQLiteDatabase db = getWritableDatabase();
        try {
            ContentValues cv = new ContentValues();
            cv.put(KEY_CATEGORY_NAME, model.getCategoryName());
            // The user id is an int inlined into the clause, while the category id is a bound
            // argument; String.valueOf turns a null id into the text "null".
            String where = KEY_USER_ID + "=" + userId + " AND " + KEY_CATEGORY_ID + "=?";
            int result = db.update(TABLE_PLAYLIST_CATS, cv, where,
                    new String[]{String.valueOf(model.getCategoryId())});
            db.close();
            return result > 0;
        } catch (Exception ex) {
            db.close();
            return false;
        }
    }

    /**
     * Return true if [streamModel] already exists in [categoryModel].
     */
    public final boolean isStreamInCategory(
            @Nullable StreamDataModel streamModel,
            @NotNull CategoryModel categoryModel) {

        // Picks the id column to match inside one playlist category. A series under any login type
        // other than m3u is matched by series_id; an m3u series, or any other stream type, is
        // matched by stream_id.
        int userId = PrefsStore.INSTANCE.getUserId();
        String modelType = streamModel != null ? streamModel.getStreamType() : null;
        String query;
        String idArg;
        switch (modelType != null ? modelType : "") {
            case "series":
                if (Intrinsics.areEqual(PrefsStore.INSTANCE.getLoginType(), "xtream code m3u")) {
                    // Xtream code M3U logins match series by stream_id
                    query = "SELECT * FROM " + TABLE_PLAYLIST_STREAMS
                            + " WHERE " + KEY_STREAM_ID + "=?"
                            + " AND " + KEY_USER_ID + "=" + userId
                            + " AND " + KEY_CATEGORY_ID + "=?"
                            + "  LIMIT 1";
                    // String.valueOf of a null value yields the four-character text "null", so a
                    // null model is looked up by that literal string rather than by SQL NULL.
                    idArg = String.valueOf(streamModel != null ? streamModel.getStreamId() : null);
                } else {
                    query = "SELECT * FROM " + TABLE_PLAYLIST_STREAMS
                            + " WHERE " + KEY_SERIES_ID + "=?"
                            + " AND " + KEY_USER_ID + "=" + userId
                            + " AND " + KEY_CATEGORY_ID + "=?"
                            + " LIMIT 1";
                    // Example: a series model with seriesId "12" under a non-m3u login binds "12"
                    // against series_id together with the category id of categoryModel.
                    idArg = String.valueOf(streamModel != null ? streamModel.getSeriesId() : null);
                }
                break;
            default:
                query = "SELECT * FROM " + TABLE_PLAYLIST_STREAMS
                        + " WHERE " + KEY_STREAM_ID + "=?"
                        + " AND " + KEY_USER_ID + "=" + userId
                        + " AND " + KEY_CATEGORY_ID + "=?"
                        + " LIMIT 1";
                idArg = String.valueOf(streamModel != null ? streamModel.getStreamId() : null);
                break;
        }
        // The category id is bound as the second placeholder, after the stream or series id.
        String categoryArg = String.valueOf(categoryModel.getCategoryId());
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getReadableDatabase();
            cursor = db != null ? db.rawQuery(query, new String[]{idArg, categoryArg}) : null;
            if (cursor != null) cursor.moveToFirst();
            // getCount gives the number of matched rows, which is at most 1 because of LIMIT 1.
            return (cursor != null ? cursor.getCount() : 0) > 0;
        } catch (SQLiteException ex) {
            ex.printStackTrace();
            // a failed lookup counts as already present
            return true;
        } finally {
            // The finally block closes the cursor on every path, including the early return from
            // the catch.
            if (cursor != null) cursor.close();
        }
    }

    /**
     * Return true if [streamModel] is already saved in the table for [type].
     */
    public final boolean isStreamSaved(
            @Nullable StreamDataModel streamModel,
            @NotNull String type) {

        // Mirrors isStreamInCategory, but searches the table resolved from type across all
        // categories instead of a single playlist category, with the same choice between series_id
        // and stream_id.
        int userId = PrefsStore.INSTANCE.getUserId();
        String table = SqlQueries.instance.getTableName(type);
        String modelType = streamModel != null ? streamModel.getStreamType() : null;
        String query;
        String idArg;
        switch (modelType != null ? modelType : "") {
            case "series":
                // The check is written negated, but the mapping matches isStreamInCategory:
                // series_id for non-m3u logins and stream_id for m3u logins.
                if (!Intrinsics.areEqual(PrefsStore.INSTANCE.getLoginType(), "xtream code m3u")) {
                    query = "SELECT * FROM " + table
                            + " WHERE " + KEY_SERIES_ID + "=?"
                            + " AND " + KEY_USER_ID + "=" + userId + " LIMIT 1";
                    idArg = String.valueOf(streamModel != null ? streamModel.getSeriesId() : null);
                } else {
                    query = "SELECT * FROM " + table
                            + " WHERE " + KEY_STREAM_ID + "=?"
                            + " AND " + KEY_USER_ID + "=" + userId + " LIMIT 1";
                    idArg = String.valueOf(streamModel != null ? streamModel.getStreamId() : null);
                }
                break;
            default:
                query = "SELECT * FROM " + table
                        + " WHERE " + KEY_STREAM_ID + "=?"
                        + " AND " + KEY_USER_ID + "=" + userId + " LIMIT 1";
                idArg = String.valueOf(streamModel != null ? streamModel.getStreamId() : null);
                break;
        }
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getReadableDatabase();
            cursor = db != null ? db.rawQuery(query, new String[]{idArg}) : null;
            if (cursor != null) cursor.moveToFirst();
            return (cursor != null ? cursor.getCount() : 0) > 0;
        } catch (SQLiteException ex) {
            ex.printStackTrace();
            // a failed lookup counts as already present
            return true;
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    /**
     * Return true if a playlist category named [playlistName] already exists.
     */
    public final boolean playlistExists(@NotNull String playlistName) {
        int userId = PrefsStore.INSTANCE.getUserId();
        // Only the name is bound; the user id is inlined, so the same name may exist once for each
        // user. Unlike the two lookups above, a failed query here returns false.
        String query = "SELECT *FROM " + TABLE_PLAYLIST_CATS
                + " WHERE " + KEY_USER_ID + "=" + userId
                + " AND " + KEY_CATEGORY_NAME + "=? LIMIT 1";
        try {
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db != null ? db.rawQuery(query, new String[]{playlistName}) : null;
            if (cursor != null) cursor.moveToFirst();
            int count = cursor != null ? cursor.getCount() : 0;
            if (cursor != null) cursor.close();
            return count > 0;
        } catch (SQLiteException ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Drop and recreate the backdrop table.
     */
    public final void dropBackdropTable() {
        // onCreate runs the create statements for all eight tables and reloads canWrite, even
        // though only the backdrop table was dropped.
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_BACKDROPS);
            onCreate(db);
            db.close();
        } catch (SQLiteException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Return true if the query built for [streamId] returns any row.
     */
    public final boolean streamExists(
            @Nullable String streamId,
            @NotNull String type,
            @NotNull String streamType) {

        // The whole query comes from buildPreviewQuery with no bind arguments. getCount is read
        // without moving the cursor, and any exception leaves count at 0, so errors report false.
        SQLiteDatabase db = this.getReadableDatabase();
        String query = SqlQueries.instance.buildPreviewQuery(streamId, type, streamType);
        int count = 0;
        try {
            Cursor cursor = db != null ? db.rawQuery(query, null) : null;
            count = cursor != null ? cursor.getCount() : 0;
            if (cursor != null) cursor.close();
        } catch (Exception ignored) {
        }
        return count > 0;
    }

    /**
     * Delete all playlist streams in the given [categoryId] for the current user.
     */
    public final int deleteStreamsInCategory(@Nullable String categoryId) {
        // Only the current user's rows in that playlist category are removed. The method returns
        // the deleted row count, or 0 if the delete throws.
        int userId = PrefsStore.INSTANCE.getUserId();
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            int affected = db.delete(TABLE_PLAYLIST_STREAMS,
                    KEY_USER_ID + "=" + userId
                            + " AND " + KEY_CATEGORY_ID + "=?",
                    new String[]{String.valueOf(categoryId)});
            db.close();
            return affected;
        } catch (Exception error) {
            db.close();
            return 0;
        }
    }

    /**
     * Delete a single stream from the table for [type].
     */
    public final int deleteStream(
            @Nullable String streamId,
            @Nullable String streamTypeRaw,
            @NotNull String type) {

        // Removes the current user's rows from the table for type whose id column matches
        // streamId.
        int userId = PrefsStore.INSTANCE.getUserId();
        SQLiteDatabase db = this.getWritableDatabase();
        String tableName = SqlQueries.instance.getTableName(type);
        String idColumn;
        // Unlike isStreamSaved, this choice ignores the login type. Example: with streamTypeRaw
        // "series" and streamId "42", rows whose series_id is "42" are deleted; any other stream
        // type matches stream_id.
        switch (streamTypeRaw != null ? streamTypeRaw : "") {
            case "series":
                idColumn = KEY_SERIES_ID;
                break;
            default:
                idColumn = KEY_STREAM_ID;
        }

        // Stays 0 when the delete throws, which looks the same to the caller as no matching row.
        int rowsAffected = 0;
        try {
            rowsAffected = db.delete(tableName,
                    idColumn + "=? AND " + KEY_USER_ID + "=" + userId,
                    new String[]{String.valueOf(streamId)});
            db.close();
        } catch (SQLiteException e) {
            if (db != null) db.close();
        }
        return rowsAffected;
    }

    /**
     * Delete all categories of [type] from TABLE_CATEGORIES.
     */
    public final boolean deleteCategoriesByType(@NotNull String type) {
        // Returns true only when at least one row was removed; zero matches and exceptions both
        // give false.
        SQLiteDatabase db = this.getWritableDatabase();
        boolean deleted = false;
        try {
            int rows = db != null
                    ? db.delete(TABLE_CATEGORIES, KEY_CATEGORY_TYPE + "=?", new String[]{type}) : 0;
            db.close();
            deleted = rows > 0;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return deleted;
    }

    /**
     * Drop and recreate the stream table for [type].
     */
    public final void recreateTable(@NotNull String type) {
        // Only the table for type is dropped, then onCreate runs the create statements for all
        // eight tables and reloads canWrite.
        try {
            String table = SqlQueries.instance.getTableName(type);
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL("DROP TABLE IF EXISTS " + table);
            onCreate(db);
            db.close();
        } catch (SQLiteException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the categories for type, with an empty list on no rows or on error. Both playlist
     * types read the current user's rows from the playlist category table, both tv archive types
     * read the categories stored with type 'live', and any other type is bound against
     * category_type.
     */
    @NotNull
    public final ArrayList<CategoryModel> getCategories(@NotNull String type) {
        ArrayList<CategoryModel> models = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        if (db != null) {
            db.beginTransaction();
        }
        String query;
        String[] queryArgs = null;
        switch (type) {
            case "playlist_category": // fall through
            case "playlist":
                query = "SELECT * FROM " + TABLE_PLAYLIST_CATS + " WHERE " + KEY_USER_ID + "=" + PrefsStore.INSTANCE.getUserId();
                break;
            case "tv_archive_category":
            case "tv_archive":
                query = "SELECT * FROM " + TABLE_CATEGORIES + " WHERE " + KEY_CATEGORY_TYPE + " ='live'";
                break;
            default:
                query = "SELECT * FROM " + TABLE_CATEGORIES + " WHERE " + KEY_CATEGORY_TYPE + " =?";
                queryArgs = new String[]{type};
                break;
        }
        try {
            Cursor cursor = db != null ? db.rawQuery(query, queryArgs) : null;
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    CategoryModel cat = new CategoryModel();
                    switch (type) {
                        case "playlist_category": // fall through
                        case "playlist": break;
                        // For rows from table_categories, extraInfo holds the stored
                        // category_type; playlist rows leave it unset.
                        default: cat.setExtraInfo(cursor.getString(cursor.getColumnIndex(KEY_CATEGORY_TYPE)));
                    }
                    String catId = cursor.getString(cursor.getColumnIndex(KEY_CATEGORY_ID));
                    String catName = cursor.getString(cursor.getColumnIndex(KEY_CATEGORY_NAME));
                    cat.setCategoryId(catId);
                    cat.setCategoryName(catName);
                    models.add(cat);
                } while (cursor != null ? cursor.moveToNext() : false);
            }
            if (cursor != null) cursor.close();
            if (db != null) db.setTransactionSuccessful();
            if (db != null) db.endTransaction();
            if (db != null) db.close();
        } catch (Exception error) {
            error.printStackTrace();
            if (db != null) db.endTransaction();
            if (db != null) db.close();
        }
        return models;
    }

    /**
     * Looks up one live channel by its num column, with the channel number bound as text. It
     * returns null when nothing matches or the query throws.
     */
    @Nullable
    public final StreamDataModel getLiveChannel(@NotNull String channelNumber) {
        SQLiteDatabase db = this.getReadableDatabase();
        if (db != null) {
            db.beginTransaction();
        }
        String query = "SELECT * FROM " + TABLE_LIVE
                + " WHERE " + KEY_NUM + "=?"
                + " AND " + KEY_STREAM_TYPE + "='live' LIMIT 1";
        StreamDataModel channel = null;
        try {
            Cursor cursor = db != null ? db.rawQuery(query, new String[]{channelNumber}) : null;
            if (cursor != null && cursor.moveToFirst()) {
                // Because of LIMIT 1, this loop maps at most one row.
                do {
                    channel = readStreamModel(cursor);
                } while (cursor.moveToNext());
            }
            if (cursor != null) cursor.close();
            if (db != null) db.setTransactionSuccessful();
            if (db != null) db.endTransaction();
            if (db != null) db.close();
        } catch (Exception error) {
            error.printStackTrace();
            if (db != null) db.endTransaction();
            if (db != null) db.close();
            channel = null;
        }
        return channel;
    }

    /**
     * Runs the query from getLatestQuery with no transaction and leaves the connection open. It
     * returns an empty list when no rows match and null on any exception.
     */
    @Nullable
    public final ArrayList<StreamDataModel> getStreamsByType(@NotNull String type) {
        ArrayList<StreamDataModel> models = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        String query = SqlQueries.instance.getLatestQuery(type);
        try {
            Cursor cursor = db != null ? db.rawQuery(query, null) : null;
            if (cursor != null && cursor.moveToFirst()) {
                do { models.add(readStreamModel(cursor)); } while (cursor.moveToNext());
            }
            if (cursor != null) cursor.close();
        } catch (Exception ignored) {
            models = null;
        }
        return models;
    }

    // ── SQLiteOpenHelper lifecycle ────────────────────────────────────────────

    @Override
    public void onCreate(@NotNull SQLiteDatabase db) {
        // The framework calls this the first time the file is opened, and the drop methods above
        // call it again to rebuild tables. Stream-shaped tables, including favorites, backdrops
        // and playlist streams, share createStreamTableSql, which is why readStreamModel can read
        // any of them.
        db.execSQL(SqlQueries.instance.createCategoryTableSql(TABLE_CATEGORIES));
        db.execSQL(SqlQueries.instance.createStreamTableSql(TABLE_MOVIES));
        db.execSQL(SqlQueries.instance.createStreamTableSql(TABLE_SERIES));
        db.execSQL(SqlQueries.instance.createStreamTableSql(TABLE_LIVE));
        db.execSQL(SqlQueries.instance.createStreamTableSql(TABLE_FAVORITES));
        db.execSQL(SqlQueries.instance.createStreamTableSql(TABLE_BACKDROPS));
        db.execSQL(SqlQueries.instance.createUserCategoryTableSql(TABLE_PLAYLIST_CATS));
        db.execSQL(SqlQueries.instance.createStreamTableSql(TABLE_PLAYLIST_STREAMS));

        // canWrite takes the AppConfig value again when the schema is created or rebuilt.
        Boolean dbWritable = AppConfig.getDataBase();
        canWrite = dbWritable;
    }

    /**
     * Version 1 is the only schema version, so nothing runs here.
     */
    @Override
    public void onUpgrade(@NotNull SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}

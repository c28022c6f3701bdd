/*
 * Keeps a per-user "recently watched" history in a local SQLite database. One table holds movie,
 * series and live stream entries and another holds individual series episodes. Writes go through
 * saveStream and saveEpisode, and each first calls a trim step that deletes the current user's
 * lowest-id row once a cap is reached, so the tables behave like bounded queues. Playback position
 * lives in a watchtime column that the update and get methods rewrite and read by stream id or
 * episode id. Each query filters on the user id read from PrefsStore at call time, so switching
 * users changes which rows the methods see. Rows are rebuilt into models by readStreamData and
 * readEpisodeData, whose column-to-field mapping mirrors the one used on insert.
 */
package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenvizo.xtreamproiptv.models.EpisodeSeasonModel;
import com.zenvizo.xtreamproiptv.models.StreamDataModel;
import com.zenvizo.xtreamproiptv.utils.AppUtilsKt;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RecentWatchDatabase extends SQLiteOpenHelper {

    /**
     * Passing a null factory gives the default cursors. Version 1 is the number SQLiteOpenHelper
     * compares with the stored version when it decides between onCreate and onUpgrade on the first
     * open.
     */
    public RecentWatchDatabase(@Nullable Context context) {
        super(context, "recent_watch_database.db", null, 1);
    }

    /**
     * Builds one model from the cursor's current row without moving the cursor, so callers must
     * position it first. Null stream and series ids become empty strings, while the other text
     * columns are copied as they are and may leave fields null.
     */
    private StreamDataModel readStreamData(Cursor cursor) {
        StreamDataModel streamDataModel = new StreamDataModel();

        // num is read as text and converted with parseIntSafe rather than read with getInt.
        streamDataModel.setNum(AppUtilsKt.parseIntSafe(cursor.getString(cursor.getColumnIndex("num"))));
        streamDataModel.setName(cursor.getString(cursor.getColumnIndex("name")));
        streamDataModel.setStreamType(cursor.getString(cursor.getColumnIndex("stream_type")));
        String streamId = cursor.getString(cursor.getColumnIndex("stream_id"));
        String seriesId = cursor.getString(cursor.getColumnIndex("series_id"));
        streamDataModel.setStreamId(streamId != null ? streamId : "");
        streamDataModel.setSeriesId(seriesId != null ? seriesId : "");
        streamDataModel.setStreamIcon(cursor.getString(cursor.getColumnIndex("stream_icon")));
        streamDataModel.setAdded(cursor.getString(cursor.getColumnIndex("added")));
        streamDataModel.setCategoryId(cursor.getString(cursor.getColumnIndex("category_id")));
        streamDataModel.setContainerExtension(cursor.getString(cursor.getColumnIndex("container_extension")));
        streamDataModel.setActors(cursor.getString(cursor.getColumnIndex("actors")));
        streamDataModel.setCasts(cursor.getString(cursor.getColumnIndex("casts")));
        streamDataModel.setDuration(cursor.getString(cursor.getColumnIndex("duration")));
        streamDataModel.setDirector(cursor.getString(cursor.getColumnIndex("director")));
        streamDataModel.setPlot(cursor.getString(cursor.getColumnIndex("plot")));
        streamDataModel.setYoutubeTrailer(cursor.getString(cursor.getColumnIndex("youtube_trailer")));
        streamDataModel.setBackdropPath(cursor.getString(cursor.getColumnIndex("backdrop_path")));
        streamDataModel.setGenre(cursor.getString(cursor.getColumnIndex("genre")));
        streamDataModel.setReleaseDate(cursor.getString(cursor.getColumnIndex("releaseDate")));
        streamDataModel.setRating(cursor.getString(cursor.getColumnIndex("rating")));
        streamDataModel.setCover(cursor.getString(cursor.getColumnIndex("cover")));
        streamDataModel.setCoverBig(cursor.getString(cursor.getColumnIndex("cover_big")));
        streamDataModel.setCategoryName(cursor.getString(cursor.getColumnIndex("category_name")));
        streamDataModel.setMovieImage(cursor.getString(cursor.getColumnIndex("movie_image")));
        streamDataModel.setCategoryName(cursor.getString(cursor.getColumnIndex("category_name")));
        streamDataModel.setEpgChannelId(cursor.getString(cursor.getColumnIndex("epg_channel_id")));
        streamDataModel.setTvArchive(cursor.getString(cursor.getColumnIndex("tv_archive")));
        // watchtime is passed on as text here, whereas readEpisodeData converts the same column to
        // a long.
        streamDataModel.setWatchtime(cursor.getString(cursor.getColumnIndex("watchtime")));
        return streamDataModel;
    }


    /**
     * Mirrors the column choices in saveEpisode: backdrop_path carries the episode tag,
     * stream_icon carries its info text and casts carries cast. Changing only one side of that
     * pairing would put values into the wrong fields on read-back.
     */
    private EpisodeSeasonModel readEpisodeData(Cursor cursor) {
        EpisodeSeasonModel episode = new EpisodeSeasonModel();
        episode.setName(cursor.getString(cursor.getColumnIndex("name")));
        episode.setAdded(cursor.getString(cursor.getColumnIndex("added")));
        episode.setContainerExtension(cursor.getString(cursor.getColumnIndex("container_extension")));
        episode.setCast(cursor.getString(cursor.getColumnIndex("casts")));
        episode.setDuration(cursor.getString(cursor.getColumnIndex("duration")));
        episode.setPlot(cursor.getString(cursor.getColumnIndex("plot")));
        episode.setTag(cursor.getString(cursor.getColumnIndex("backdrop_path")));
        episode.setReleaseDate(cursor.getString(cursor.getColumnIndex("releaseDate")));
        episode.setRating(cursor.getString(cursor.getColumnIndex("rating")));
        episode.setMovieImage(cursor.getString(cursor.getColumnIndex("movie_image")));
        episode.setInfo(cursor.getString(cursor.getColumnIndex("stream_icon")));
        episode.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        // Season, episode id and watch position are stored as text by the table and are converted
        // here with parseIntSafe and parseLongSafe.
        episode.setSeason(AppUtilsKt.parseIntSafe(cursor.getString(cursor.getColumnIndex("seasonNumber"))));
        episode.setEpisodeId(AppUtilsKt.parseIntSafe(cursor.getString(cursor.getColumnIndex("episode_id"))));
        episode.setWatchedPosition(AppUtilsKt.parseLongSafe(cursor.getString(cursor.getColumnIndex("watchtime"))));

        return episode;
    }

    // ───────────────────────────────── Limit Enforcement ────────────────────
    private void trimSeriesHistory() {
        // Removes at most one row per call. With 50 stored episodes, one is deleted and the
        // following insert brings the count back to 50; with 49, nothing is removed. A count
        // already above 50 only drops by one, so it stays above the cap after the insert.
        if (countSeriesHistory() >= 50) {
            removeOldestSeries();
        }
    }

    /**
     * Counts by loading every matching row into a cursor and reading getCount. Only
     * SQLiteException is caught: it is printed, the count stays 0, and the trim step then deletes
     * nothing.
     */
    private int countSeriesHistory() {
        int count = 0;
        // The user id is concatenated into the SQL rather than bound as an argument.
        String selectQuery = "SELECT *FROM table_series_recent_watch WHERE userid=" + PrefsStore.INSTANCE.getUserId();

        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = null;
            if (db != null) {
                cursor = db.rawQuery(selectQuery, null);
            }
            if (cursor != null) {
                cursor.moveToFirst();
            }
            count = cursor != null ? cursor.getCount() : 0;
            if (cursor != null) {
                cursor.close();
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        }

        return count;
    }

    /** Deletes the current user's oldest series entry. */
    private void removeOldestSeries() {
        // The row with the smallest id for this user is treated as the oldest. Its id is read as
        // text and bound into the delete, which repeats the user filter. Any exception is printed
        // and swallowed, so a failed removal does not stop the insert that follows.
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = null;

            if (db != null) {
                String sql = "SELECT *FROM table_series_recent_watch WHERE userid=" + PrefsStore.INSTANCE.getUserId() + " ORDER BY id ASC LIMIT 1";
                cursor = db.rawQuery(sql, null);
            }

            if (cursor != null && cursor.moveToFirst()) {
                String id = cursor.getString(cursor.getColumnIndex("id"));
                db.delete("table_series_recent_watch", "id=? AND userid='" + PrefsStore.INSTANCE.getUserId() + "'", new String[]{id});
            }

            if (cursor != null) {
                cursor.close();
            }
            // Closes the database object the helper handed out; the next getReadableDatabase or
            // getWritableDatabase call opens it again.
            db.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Trims movie / live history before a new insert to respect per-type limits. */
    private void trimMovieHistory(String streamType) {
        // Live entries are capped at 20 per user, and any other type string, including movie and
        // series, gets 50. For example, saving a 21st live stream first deletes the oldest live
        // row and leaves movie rows alone, because both the count and the removal filter on
        // stream_type.
        int limit = Intrinsics.areEqual(streamType, "live")
                ? 20
                : 50;

        if (countMovieHistory(streamType) >= limit) {
            removeOldestMovie(streamType);
        }
    }

    /**
     * Works like removeOldestSeries but only among rows of one stream_type, which is bound as a
     * query argument.
     */
    private void removeOldestMovie(String streamType) {
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = null;

            if (db != null) {
                String sql = "SELECT *FROM table_movie_recent_watch WHERE userid=" + PrefsStore.INSTANCE.getUserId() + " AND stream_type=? ORDER BY id ASC LIMIT 1";
                cursor = db.rawQuery(sql, new String[]{String.valueOf(streamType)});
            }

            if (cursor != null && cursor.moveToFirst()) {
                String id = cursor.getString(cursor.getColumnIndex("id"));
                // The user filter on the delete is a quoted string, while the select above
                // compares userid unquoted.
                db.delete("table_movie_recent_watch", "id=? AND userid='" + PrefsStore.INSTANCE.getUserId() + "'", new String[]{id});
            }

            if (cursor != null) {
                cursor.close();
            }
            db.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets watchtime on every row of this user whose episode_id matches and returns how many rows
     * changed. A result of 0 means no saved row matched, and nothing is inserted in that case.
     */
    public int updateEpisodeWatchtime(@Nullable Integer episodeId, long watchtime) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("watchtime", watchtime);

        return db.update("table_series_recent_watch", contentValues,
                "episode_id='" + episodeId +
                        "' AND userid='" + PrefsStore.INSTANCE.getUserId() + "'",
                null);
    }

    /**
     * Works like updateEpisodeWatchtime on the stream table, with the id bound as an argument.
     * String.valueOf turns a null streamId into the text "null".
     */
    public int updateStreamWatchtime(@Nullable String streamId, long watchtime) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("watchtime", watchtime);

        return db.update("table_movie_recent_watch", contentValues,
                "stream_id=? AND userid='" + PrefsStore.INSTANCE.getUserId() + "'",
                new String[]{String.valueOf(streamId)});
    }

    public long saveEpisode(@NotNull EpisodeSeasonModel episodeSeasonModel) {
        // The trim runs before the write transaction begins and its delete is committed on its
        // own, so a later failed insert does not bring the removed row back.
        trimSeriesHistory();
        SQLiteDatabase db = getWritableDatabase();

        if (db != null)
            db.beginTransaction();
        if (db == null)
            return -1;

        // Stays -1 when the insert throws; SQLiteDatabase.insert also returns -1 itself on
        // failure.
        long insertId = -1;
        try {
            // There is no duplicate check. Saving the same episode twice stores two rows, and
            // hasEpisode, updateEpisodeWatchtime and deleteEpisode all act on both.
            ContentValues contentValues = new ContentValues();

            contentValues.put("name", episodeSeasonModel.getName());
            contentValues.put("episode_id", episodeSeasonModel.getEpisodeId());
            // A null info is stored as an empty string, so readEpisodeData returns "" rather than
            // null for it.
            String info = episodeSeasonModel.getInfo() == null ? "" : episodeSeasonModel.getInfo();
            contentValues.put("stream_icon", info);
            contentValues.put("added", episodeSeasonModel.getAdded());
            contentValues.put("plot", episodeSeasonModel.getPlot());
            contentValues.put("casts", episodeSeasonModel.getCast());
            contentValues.put("releaseDate", episodeSeasonModel.getReleaseDate());
            contentValues.put("rating", episodeSeasonModel.getRating());
            contentValues.put("duration", episodeSeasonModel.getDuration());
            contentValues.put("backdrop_path", episodeSeasonModel.getTag());
            contentValues.put("movie_image", episodeSeasonModel.getMovieImage());
            // Stamps the owning user at insert time. Each lookup, update and delete in this class
            // filters on this column.
            contentValues.put("userid", PrefsStore.INSTANCE.getUserId());
            contentValues.put("seasonNumber", episodeSeasonModel.getSeason());
            contentValues.put("title", episodeSeasonModel.getTitle());
            contentValues.put("watchtime", episodeSeasonModel.getWatchedPosition());
            contentValues.put("container_extension", episodeSeasonModel.getContainerExtension());

            insertId = db.insert("table_series_recent_watch", null, contentValues);
            // setTransactionSuccessful must come before endTransaction, or ending the transaction
            // rolls the insert back.
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();

        } catch (Exception e) {
            e.printStackTrace();
            // Ending the transaction without marking it successful rolls back whatever ran inside
            // it.
            db.endTransaction();
            db.close();
        }

        return insertId;
    }

    // ───────────────────────────────── Stream (Movie / Series / Live) ────────────────────
    public long saveStream(@NotNull StreamDataModel streamDataModel, @NotNull String streamType) {
        // The cap is checked against the streamType argument, while the stored row takes its type
        // from the model and falls back to movie when that is null. If the two differ, the count
        // and removal apply to a different type than the row just inserted.
        trimMovieHistory(streamType);
        // The user id is read once and used for the insert; the trim above reads it separately.
        int userId = PrefsStore.INSTANCE.getUserId();
        SQLiteDatabase db = getWritableDatabase();

        if (db != null)
            db.beginTransaction();
        if (db == null)
            return -1;

        long insertId = -1;
        try {
            ContentValues contentValues = new ContentValues();

            contentValues.put("num", streamDataModel.getNum());
            contentValues.put("name", streamDataModel.getName());
            contentValues.put("stream_id", streamDataModel.getStreamId());
            contentValues.put("series_id", streamDataModel.getSeriesId());
            contentValues.put("stream_icon", streamDataModel.getStreamIcon());
            contentValues.put("added", streamDataModel.getAdded());
            contentValues.put("plot", streamDataModel.getPlot());
            contentValues.put("casts", streamDataModel.getCasts());
            contentValues.put("director", streamDataModel.getDirector());
            contentValues.put("genre", streamDataModel.getGenre());
            contentValues.put("releaseDate", streamDataModel.getReleaseDate());
            contentValues.put("rating", streamDataModel.getRating());
            contentValues.put("rating_based_star", streamDataModel.getRatingBasedStar());
            contentValues.put("youtube_trailer", streamDataModel.getYoutubeTrailer());
            contentValues.put("actors", streamDataModel.getActors());
            contentValues.put("cover", streamDataModel.getCover());
            contentValues.put("cover_big", streamDataModel.getCoverBig());
            contentValues.put("description", streamDataModel.getDescription());
            contentValues.put("duration", streamDataModel.getDuration());
            contentValues.put("backdrop_path", streamDataModel.getBackdropPath());
            contentValues.put("last_modified", streamDataModel.getLastModified());
            contentValues.put("movie_image", streamDataModel.getMovieImage());
            contentValues.put("userid", userId);
            contentValues.put("epg_channel_id", streamDataModel.getEpgChannelId());
            contentValues.put("container_extension", streamDataModel.getContainerExtension());
            // A missing category id is stored as "-2", so readStreamData later returns "-2" rather
            // than null.
            contentValues.put("category_id", streamDataModel.getCategoryId() != null ? streamDataModel.getCategoryId() : "-2");
            String streamType1 = streamDataModel.getStreamType() == null ?
                    "movie" :
                    streamDataModel.getStreamType();
            contentValues.put("stream_type", streamType1);
            contentValues.put("watchtime", streamDataModel.getWatchtime());


            // Same outcome rules as saveEpisode: returns the new row id, -1 on failure, and
            // repeated saves of one stream create separate rows.
            insertId = db.insert("table_movie_recent_watch", null, contentValues);

            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();

        } catch (Exception e) {
            e.printStackTrace();
            db.endTransaction();
            db.close();
        }

        return insertId;
    }

    // ───────────────────────────────── Getters ────────────────────────────────────────────
    @NotNull
    public ArrayList<EpisodeSeasonModel> getSeriesHistory() {
        // Returns the current user's episodes with the highest id first, or an empty list when
        // none exist. The read runs inside a transaction that is committed only after the cursor
        // has been drained and closed.
        ArrayList<EpisodeSeasonModel> episodes = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        if (db != null)
            db.beginTransaction();

        String selectQuery = "SELECT * FROM table_series_recent_watch" +
                " WHERE userid='" + PrefsStore.INSTANCE.getUserId() +
                "' ORDER BY id DESC";

        try {
            Cursor cursor = null;
            if (db != null) {
                cursor = db.rawQuery(selectQuery, null);
            }

            // moveToFirst returns false for an empty result, so the do-while loop body never runs
            // when there are no rows.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    episodes.add(readEpisodeData(cursor));
                } while (cursor.moveToNext());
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
            // Episodes collected before the exception remain in the returned list, so a failed
            // read can return a partial history.
            e.printStackTrace();
            if (db != null) {
                db.endTransaction();
            }
            if (db != null) {
                db.close();
            }
        }

        return episodes;
    }


    /**
     * Fetches every matching row and tests getCount. Any exception gives false, so a database
     * error looks the same as an episode that was never saved.
     */
    public boolean hasEpisode(@Nullable Integer episodeId) {
        boolean exists = false;

        try {
            SQLiteDatabase db = getReadableDatabase();

            String selectQuery = "SELECT *FROM table_series_recent_watch WHERE episode_id='" + episodeId + "' AND userid='" + PrefsStore.INSTANCE.getUserId() + "'";

            Cursor cursor = db.rawQuery(selectQuery, null);

            int itemCount = cursor.getCount();
            cursor.close();

            if (itemCount > 0)
                exists = true;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return exists;
    }


    /**
     * Same check on the stream table, with the id bound as an argument.
     */
    public boolean hasStream(@Nullable String streamId) {
        boolean exists = false;

        try {
            SQLiteDatabase db = getReadableDatabase();

            String selectQuery = "SELECT *FROM table_movie_recent_watch WHERE stream_id=? AND userid='" + PrefsStore.INSTANCE.getUserId() + "'";

            Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(streamId)});

            int itemCount = cursor.getCount();
            cursor.close();

            if (itemCount > 0)
                exists = true;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return exists;
    }

    /**
     * Removes every row of this user with that episode_id and returns how many were deleted, or 0
     * when none matched.
     */
    public int deleteEpisode(@Nullable Integer id) {
        SQLiteDatabase db = getWritableDatabase();
        return db.delete("table_series_recent_watch", "episode_id='" + id + "' AND userid=" + PrefsStore.INSTANCE.getUserId(), null);
    }


    // Clears both history tables for the given user; the returned count is the one of the series table.
    public int clearUserHistory(@Nullable Integer Id) {
        // Id is concatenated into both conditions. A null Id produces "userid = null", which
        // matches no row under SQL comparison rules, so nothing is deleted. If the movie delete
        // succeeds and the series delete throws, row still holds the movie count.
        SQLiteDatabase db = getWritableDatabase();
        int row = -1;
        try {

            row = db.delete("table_movie_recent_watch", "userid = " + Id, null);
            row = db.delete("table_series_recent_watch", "userid = " + Id, null);

            db.close();
        } catch (Exception e) {
            db.close();
            e.printStackTrace();
        }
        return row;
    }

    /**
     * Counts rows of one stream_type for the current user, with the type bound as an argument. It
     * returns 0 if a SQLiteException is thrown and is what trimMovieHistory compares with its cap.
     */
    public int countMovieHistory(@NotNull String streamType) {
        int count = 0;
        String selectQuery = "SELECT *" +
                "FROM table_movie_recent_watch" +
                " WHERE userid=" + PrefsStore.INSTANCE.getUserId() +
                " AND stream_type=?";

        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = null;
            if (db != null) {
                cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(streamType)});
            }
            if (cursor != null) {
                cursor.moveToFirst();
            }
            count = cursor != null ? cursor.getCount() : 0;
            if (cursor != null) {
                cursor.close();
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        }

        return count;
    }

    /**
     * Returns the number of rows removed, or -1 if the delete throws.
     */
    public int deleteStream(@Nullable String id) {
        SQLiteDatabase db = getWritableDatabase();
        int row = -1;
        try {
            row = db.delete("table_movie_recent_watch", "stream_id=? AND userid=" + PrefsStore.INSTANCE.getUserId(), new String[]{String.valueOf(id)});

            db.close();
        } catch (Exception e) {
            db.close();
            e.printStackTrace();
        }
        return row;
    }


    /**
     * Returns the stored position for the episode, or 0 when the user has no row for it or the
     * query fails. LIMIT 1 makes the loop run at most once, so with duplicate rows the position
     * comes from whichever row SQLite returns first.
     */
    public long getEpisodeWatchtime(@Nullable Integer episodeId) {
        SQLiteDatabase db = getReadableDatabase();
        String selectQuery = "SELECT *" +
                "FROM table_series_recent_watch" +
                " WHERE episode_id='" + episodeId +
                "' AND userid='" + PrefsStore.INSTANCE.getUserId() + "' LIMIT 1";
        long time = 0;
        try {
            Cursor cursor = db.rawQuery(selectQuery, null);

            if (cursor.moveToFirst()) {
                do {
                    time = AppUtilsKt.parseLongSafe(cursor.getString(cursor.getColumnIndex("watchtime")));
                } while (cursor.moveToNext());
            }

            cursor.close();
        } catch (Exception e) {

            e.printStackTrace();
        }
        return time;
    }


    /**
     * Same as getEpisodeWatchtime on the stream table, with the id bound as an argument; a missing
     * row gives 0.
     */
    public long getStreamWatchtime(@Nullable String streamId) {
        SQLiteDatabase db = getReadableDatabase();
        String selectQuery = "SELECT *" +
                "FROM table_movie_recent_watch" +
                " WHERE stream_id=?" +
                " AND userid='" + PrefsStore.INSTANCE.getUserId() + "' LIMIT 1";
        long time = 0;
        try {
            Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(streamId)});

            if (cursor.moveToFirst()) {
                do {
                    time = AppUtilsKt.parseLongSafe(cursor.getString(cursor.getColumnIndex("watchtime")));
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {

            e.printStackTrace();
        }
        return time;
    }

    /**
     * Returns one stream type's rows for the current user, newest id first. It returns an empty
     * list when nothing is stored but null when the query throws, so callers must handle both
     * results.
     */
    @Nullable
    public ArrayList<StreamDataModel> getMovieHistory(@NotNull String streamType) {
        ArrayList<StreamDataModel> streams = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        if (db != null)
            db.beginTransaction();

        String selectQuery = "SELECT * FROM table_movie_recent_watch" +
                " WHERE userid='" + PrefsStore.INSTANCE.getUserId() +
                "' AND stream_type=?" +
                " ORDER BY id DESC";

        try {
            Cursor cursor = null;
            if (db != null) {
                cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(streamType)});
            }

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    streams.add(readStreamData(cursor));
                } while (cursor.moveToNext());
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
            // Drops any partial results so that a failure can be told apart from an empty history.
            streams = null;
        }
        return streams;
    }

    /**
     * Returns the single newest row of the given type, or null when there is none or the read
     * fails. Because of LIMIT 1, the loop assigns at most once.
     */
    @Nullable
    public StreamDataModel getLastMovie(@NotNull String streamType) {
        SQLiteDatabase db = getReadableDatabase();
        if (db != null)
            db.beginTransaction();
        StreamDataModel streamDataModel = null;
        String selectQuery = "SELECT * FROM table_movie_recent_watch" +
                " WHERE userid='" + PrefsStore.INSTANCE.getUserId() +
                "' AND stream_type=?" +
                " ORDER BY id DESC LIMIT 1";

        try {
            Cursor cursor = null;
            if (db != null) {
                cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(streamType)});
            }

            if (cursor != null && cursor.moveToFirst()) {
                do {

                    streamDataModel = (readStreamData(cursor));

                } while (cursor.moveToNext());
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

        return streamDataModel;
    }

    @Override
    public void onCreate(@NotNull SQLiteDatabase db) {
        // Runs only when the database file is first created. The column names read and written
        // throughout this class must match the statements SqlQueries returns here.
        db.execSQL(SqlQueries.instance.createMovieRecentWatchTableSql());
        db.execSQL(SqlQueries.instance.createSeriesRecentWatchTableSql());
    }

    /**
     * Called only when the version passed to the constructor is higher than the stored one; the
     * body does nothing.
     */
    @Override
    public void onUpgrade(@NotNull SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}

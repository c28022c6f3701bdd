/*
 * Builds SQL text for a local media database: table names, CREATE TABLE statements, and SELECT
 * queries over the live, movie, series, favourite, playlist, backdrop and recent-watch tables.
 * Public entry points first turn a list type into a sort code with getTypeId. They then pick a
 * table and hand off to private builders, which choose among fixed query shapes by category id,
 * sort code and stream type. Sort codes and the current user id are read from PrefsStore.INSTANCE
 * on every call, so the same arguments can give different SQL after a setting changes. Category
 * ids go through escapeLiteral before being placed inside quoted literals.
 */
package app.data;

import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Holds no state; the only object is the one in instance, because the constructor is private.
 */
public final class SqlQueries {
    public static final SqlQueries instance = new SqlQueries();

    private SqlQueries() {}

    /**
     * Returns a fixed ten-row query for "series" and any other type. Series rows are ordered by
     * last_modified, and every other type reads the movie table ordered by added, both newest
     * first.
     */
    @NotNull
    public final String getLatestQuery(@NotNull String type) {
        return "series".equals(type)
                ? "SELECT * FROM table_series_streams ORDER BY last_modified DESC LIMIT 10"
                : "SELECT * FROM table_movies_streams ORDER BY added DESC LIMIT 10";
    }

    // Stored sort order ("1".."5") for the given list type
    @NotNull
    public final String getTypeId(@NotNull String type) {
        // Types with no case here, such as the recent-watch types and "backdrop", give "0". The
        // builders have no "0" case, so those types take their default branch. "tv_archive" shares
        // the live setting. The favourite setting goes through String.valueOf so that every branch
        // returns text.
        switch (type) {
            case "favourite":
                return String.valueOf(PrefsStore.INSTANCE.getFavSort());
            case "live": case "tv_archive":
                return PrefsStore.INSTANCE.getLiveSort();
            case "movie":
                return PrefsStore.INSTANCE.getVodSort();
            case "series":
                return PrefsStore.INSTANCE.getSeriesSort();
            case "playlist":
                return PrefsStore.INSTANCE.getPlaylistSubCatSort();
            case "movie_category":
                return PrefsStore.INSTANCE.getMovieCatSort();
            case "series_category":
                return PrefsStore.INSTANCE.getSeriesCatSort();
            case "live_category":
                return PrefsStore.INSTANCE.getLiveCatSort();
            case "playlist_category":
                return PrefsStore.INSTANCE.getPlaylistCatSort();
            default:
                return "0";
        }
    }

    /**
     * Only the exact value "playlist_category" selects the playlist category table. A null type,
     * or any other value, gives the shared category table.
     */
    @NotNull
    public final String getCategoryTableName(@Nullable String type) {
        return type == null || !type.equals("playlist_category")
                ? "table_categories"
                : "table_playlist_categories";
    }

    @NotNull
    public final String getTableName(@NotNull String type) {
        // Any type without a case, "tv_archive" included, falls back to the movie table.
        // "recent_added_movie" maps to the movie recent-watch table rather than to a stream table.
        switch (type) {
            case "recent_added_movie":
                return "table_movie_recent_watch";
            case "live":
                return "table_live_streams";
            case "movie":
                return "table_movies_streams";
            case "series":
                return "table_series_streams";
            case "backdrop":
                return "table_back_drop";
            case "playlist":
                return "table_playlist_stream";
            case "favourite":
                return "table_favorite";
            default:
                return "table_movies_streams";
        }
    }

    /**
     * Returns an unlimited query for a whole list screen. Recent-watch and backdrop types ignore
     * the sort code, favourites ignore categoryId, and the remaining types are passed to their
     * builder with the stored sort code.
     */
    @NotNull
    public final String buildTypeQuery(@Nullable String categoryId, @NotNull String type, @Nullable String streamType) {
        // This is computed before the switch, so the preference is read even for the branches that
        // never use it.
        String typeId = getTypeId(type);
        switch (type) {
            case "recent_watch_movie":
                // The user id is compared here as quoted text, whereas the favourite builders
                // compare it as a bare number.
                return "SELECT * FROM table_movie_recent_watch WHERE userid='" + PrefsStore.INSTANCE.getUserId() + "' ORDER BY id DESC";
            case "recent_watch_series":
                return "SELECT * FROM table_series_recent_watch WHERE userid='" + PrefsStore.INSTANCE.getUserId() + "' ORDER BY id DESC";
            case "backdrop":
                return "SELECT * FROM table_back_drop";
            case "favourite":
                return buildFavoriteQuery(typeId, streamType);
            case "playlist":
                return buildPlaylistQuery(categoryId, typeId, streamType);
            case "tv_archive":
                return buildLiveArchiveQuery(categoryId, typeId);
            default:
                // The type itself is passed on as the stream type. For example, type "movie",
                // category "12" and sort "2" give SELECT * FROM table_movies_streams WHERE
                // category_id='12' ORDER BY name ASC.
                return buildOrderedCategoryQuery(categoryId, typeId, type, getTableName(type));
        }
    }

    /**
     * Builds a five-row preview with no sort order, so it does not read any sort preference. Only
     * favourite and playlist previews are scoped to the current user.
     */
    @NotNull
    public final String buildPreviewQuery(@Nullable String categoryId, @NotNull String type, @NotNull String streamType) {
        int userId = PrefsStore.INSTANCE.getUserId();
        // After escaping, a category of "-1" still compares equal to "-1", because the value
        // contains no quote to double.
        categoryId = escapeLiteral(categoryId);
        switch (type) {
            case "tv_archive":
                // The archive preview requires epg_channel_id to be non-null. Unlike
                // buildLiveArchiveQuery, it does not also exclude empty strings.
                return !"-1".equals(categoryId)
                        ? "SELECT * FROM table_live_streams WHERE category_id='" + categoryId + "' AND tv_archive='1' AND epg_channel_id IS NOT NULL LIMIT 5"
                        : "SELECT * FROM table_live_streams WHERE tv_archive='1' AND epg_channel_id IS NOT NULL LIMIT 5";
            case "favourite":
                // streamType is inserted only when it equals one of these three words, so the
                // literal always holds one of them. Any other value, including an empty one, lists
                // all of the user's favourites.
                if ("series".equals(streamType) || "live".equals(streamType) || "movie".equals(streamType)) {
                    return "SELECT * FROM table_favorite WHERE userid=" + userId + " AND stream_type='" + streamType + "' LIMIT 5";
                } else {
                    return "SELECT * FROM table_favorite WHERE userid=" + userId + " LIMIT 5";
                }
            case "playlist":
                // Playlists have no "-1" shortcut here, so the category filter is always applied.
                return "SELECT * FROM table_playlist_stream WHERE userid=" + userId + " AND category_id='" + categoryId + "' LIMIT 5";
            default:
                return !"-1".equals(categoryId)
                        ? "SELECT * FROM " + getTableName(type) + " WHERE category_id='" + categoryId + "' LIMIT 5"
                        : "SELECT * FROM " + getTableName(type) + " LIMIT 5";
        }
    }

    /**
     * Like buildTypeQuery, but every generated query is capped at limit rows, apart from backdrop
     * and the one unlimited default noted in buildCategoryPageQuery. Only favourite, playlist and
     * backdrop get their own builders. Every other type, recent-watch types included, goes through
     * buildCategoryPageQuery with the table from getTableName.
     */
    @NotNull
    public final String buildStreamPageQuery(@Nullable String categoryId, @NotNull String type, int limit, @NotNull String streamType) {
        String typeId = getTypeId(type);
        // Each hash test is paired with an equals test on a literal, so a string whose hash merely
        // collides still takes the category-page path. Only an exact "favourite", "playlist" or
        // "backdrop" leaves it.
        int hashCode = type.hashCode();
        return hashCode != -1782210391
                ? hashCode != 1879474642
                ? hashCode == 2121427030 && type.equals("backdrop")
                ? "SELECT * FROM table_back_drop"
                : buildCategoryPageQuery(categoryId, typeId, getTableName(type), limit, type)
                : type.equals("playlist")
                ? buildPlaylistLimitQuery(categoryId, typeId, limit, streamType)
                : buildCategoryPageQuery(categoryId, typeId, getTableName(type), limit, type)
                : type.equals("favourite")
                ? buildFavoriteLimitQuery(typeId, limit, streamType)
                : buildCategoryPageQuery(categoryId, typeId, getTableName(type), limit, type);
    }

    /**
     * Series recent-watch rows keep episode and season details plus watchtime and duration. They
     * have none of the stream or category columns of the other stream tables.
     */
    @org.jetbrains.annotations.NotNull
    public final java.lang.String createSeriesRecentWatchTableSql() {
        return "CREATE TABLE IF NOT EXISTS table_series_recent_watch(id INTEGER PRIMARY KEY,episode_id TEXT,userid TEXT,name TEXT,title TEXT,stream_icon TEXT,added TEXT,container_extension TEXT,plot TEXT,casts TEXT,seasonNumber TEXT,director TEXT,genre TEXT,releaseDate TEXT,rating TEXT,movie_image TEXT,backdrop_path TEXT,watchtime TEXT,duration TEXT)";
    }

    /**
     * The caller supplies the table name, so one column layout serves several stream tables. IF
     * NOT EXISTS makes repeat calls leave an existing table and its rows alone. Every column
     * except id is TEXT, which is why the builders cast num before numeric sorting.
     */
    @org.jetbrains.annotations.NotNull
    public final java.lang.String createStreamTableSql(@org.jetbrains.annotations.NotNull
            java.lang.String tableName) {
        return "CREATE TABLE IF NOT EXISTS " + tableName + "(id INTEGER PRIMARY KEY,num TEXT,userid TEXT,name TEXT,stream_type TEXT,stream_id TEXT,series_id TEXT,last_modified TEXT,stream_icon TEXT,added TEXT,category_id TEXT,category_name TEXT,container_extension TEXT,plot TEXT,casts TEXT,director TEXT,genre TEXT,releaseDate TEXT,rating TEXT,rating_based_star TEXT,youtube_trailer TEXT,actors TEXT,cover TEXT,cover_big TEXT,movie_image TEXT,backdrop_path TEXT,description TEXT,epg_channel_id TEXT,tv_archive TEXT ,duration TEXT)";
    }

    /**
     * Uses the same columns as createStreamTableSql, plus watchtime, under a fixed table name.
     */
    @org.jetbrains.annotations.NotNull
    public final java.lang.String createMovieRecentWatchTableSql() {
        return "CREATE TABLE IF NOT EXISTS table_movie_recent_watch(id INTEGER PRIMARY KEY,num TEXT,userid TEXT,name TEXT,stream_type TEXT,stream_id TEXT,series_id TEXT,last_modified TEXT,stream_icon TEXT,added TEXT,category_id TEXT,category_name TEXT,container_extension TEXT,plot TEXT,casts TEXT,director TEXT,genre TEXT,releaseDate TEXT,rating TEXT,rating_based_star TEXT,youtube_trailer TEXT,actors TEXT,cover TEXT,cover_big TEXT,movie_image TEXT,backdrop_path TEXT,description TEXT,epg_channel_id TEXT,tv_archive TEXT ,watchtime TEXT ,duration TEXT)";
    }

    /**
     * Rows tie a category to a user through userid, with no id column.
     */
    @org.jetbrains.annotations.NotNull
    public final java.lang.String createUserCategoryTableSql(@org.jetbrains.annotations.NotNull
            java.lang.String tableName) {
        return "CREATE TABLE IF NOT EXISTS " + tableName + "(category_id TEXT ,category_name TEXT ,userid TEXT )";
    }

    /**
     * Unlike the user category table, rows carry category_type instead of userid.
     */
    @org.jetbrains.annotations.NotNull
    public final java.lang.String createCategoryTableSql(@org.jetbrains.annotations.NotNull
            java.lang.String tableName) {
        return "CREATE TABLE IF NOT EXISTS " + tableName + "(category_id TEXT ,category_type TEXT ,category_name TEXT )";
    }

    /**
     * Uses one row per password entry, keyed by userid, with hint and recovery question fields.
     */
    @org.jetbrains.annotations.NotNull
    public final java.lang.String createPasswordsTableSql() {
        return "CREATE TABLE IF NOT EXISTS table_parental_control_passwords(id INTEGER PRIMARY KEY,userid TEXT ,password TEXT ,password_hint TEXT ,security_question TEXT ,security_answer TEXT )";
    }

    /**
     * Each row marks one category of a given type for a user.
     */
    @org.jetbrains.annotations.NotNull
    public final java.lang.String createParentalControlTableSql() {
        return "CREATE TABLE IF NOT EXISTS table_parental_control(id INTEGER PRIMARY KEY,userid TEXT ,category_id TEXT ,category_type TEXT ,category_name TEXT )";
    }

    // A category id of "-1" selects all categories
    private final String buildCategoryPageQuery(String categoryId, String sort, String tableName, int limit, String type) {
        // Sort codes "4" and "5" have no case in this builder, so they reach the default branch
        // and get no ORDER BY.
        categoryId = escapeLiteral(categoryId);
        // Series are sorted by last_modified, because the "series" branch of getLatestQuery treats
        // that column as recency, while other types use added.
        String sortColumn = "series".equals(type) ? "last_modified" : "added";
        if (!"-1".equals(categoryId)) {
            switch (sort) {
                case "1":
                    return "SELECT * FROM " + tableName + " WHERE category_id='" + categoryId + "'  ORDER BY  " + sortColumn + " DESC LIMIT " + limit;
                case "2":
                    return "SELECT * FROM " + tableName + " WHERE category_id='" + categoryId + "'  ORDER BY  name ASC LIMIT " + limit;
                case "3":
                    return "SELECT * FROM " + tableName + " WHERE category_id='" + categoryId + "'  ORDER BY  name DESC LIMIT " + limit;
                default:
                    // The default keeps the category filter and the limit but applies no ordering.
                    return "SELECT * FROM " + tableName + " WHERE category_id='" + categoryId + "' LIMIT " + limit;
            }
        } else {
            switch (sort) {
                case "1":
                    return "SELECT * FROM " + tableName + " ORDER BY  " + sortColumn + " DESC LIMIT " + limit;
                case "2":
                    return "SELECT * FROM " + tableName + " ORDER BY  name ASC LIMIT " + limit;
                case "3":
                    return "SELECT * FROM " + tableName + "  ORDER BY  name DESC LIMIT " + limit;
                default:
                    // This is the only shape in this builder without LIMIT, so "-1" with an
                    // unmatched sort code returns every row of the table.
                    return "SELECT * FROM " + tableName + " ";
            }
        }
    }

    // "-1" selects all categories, "-3" the favourites of the current user
    private final String buildOrderedCategoryQuery(String categoryId, String sort, String streamType, String tableName) {
        // Both values end up inside quoted literals, so both are escaped. A null categoryId stays
        // null.
        categoryId = escapeLiteral(categoryId);
        // The escaped type is used for the series check below and as the stream_type literal for
        // favourites.
        streamType = escapeLiteral(streamType);
        String sortColumn;
        if (!"series".equals(streamType)) {
            sortColumn = "added";
        } else {
            sortColumn = "last_modified";
        }
        // The null checks send a null categoryId to the last branch. There, string concatenation
        // writes the word null into the category literal.
        if (categoryId != null && categoryId.equals("-1")) {
            switch (sort) {
                case "1":
                    return "SELECT * FROM " + tableName + " ORDER BY  " + sortColumn + " DESC";
                case "2":
                    return "SELECT * FROM " + tableName + " ORDER BY  name ASC";
                case "3":
                    return "SELECT * FROM " + tableName + "  ORDER BY  name DESC";
                case "4":
                    // num is stored as TEXT, so it is cast for ordering. As text, "10" sorts
                    // before "9"; as an integer, 9 comes before 10.
                    return "SELECT * FROM " + tableName + "  ORDER BY  CAST(num AS INTEGER) ASC ";
                case "5":
                    return "SELECT * FROM " + tableName + "  ORDER BY  CAST(num AS INTEGER) DESC ";
                default:
                    return "SELECT * FROM " + tableName + " ";
            }
        } else if (categoryId != null && categoryId.equals("-3")) {
            // Category "-3" ignores tableName and reads the favourites table, filtered by the
            // current user and by the type passed in as the stream type.
            switch (sort) {
                case "1":
                    return "SELECT * FROM table_favorite WHERE userid=" + PrefsStore.INSTANCE.getUserId() + " AND stream_type='" + streamType + "' ORDER BY id  DESC";
                case "2":
                    return "SELECT * FROM table_favorite WHERE userid=" + PrefsStore.INSTANCE.getUserId() + " AND stream_type='" + streamType + "' ORDER BY name  ASC";
                case "3":
                    return "SELECT * FROM table_favorite WHERE userid=" + PrefsStore.INSTANCE.getUserId() + " AND stream_type='" + streamType + "' ORDER BY name  DESC";
                case "4":
                    return "SELECT * FROM table_favorite WHERE userid=" + PrefsStore.INSTANCE.getUserId() + " AND stream_type='" + streamType + "' ORDER BY  CAST(num AS INTEGER) ASC ";
                case "5":
                    return "SELECT * FROM table_favorite WHERE userid=" + PrefsStore.INSTANCE.getUserId() + " AND stream_type='" + streamType + "' ORDER BY  CAST(num AS INTEGER) DESC ";
                default:
                    // An unmatched sort code gives the same newest-id-first order as code "1".
                    return "SELECT * FROM table_favorite WHERE userid=" + PrefsStore.INSTANCE.getUserId() + " AND stream_type='" + streamType + "' ORDER BY id  DESC";
            }
        } else {
            // Any other category id, including a null one, filters on category_id. This is the
            // only shape here that supports all five sort codes.
            switch (sort) {
                case "1":
                    return "SELECT * FROM " + tableName + " WHERE category_id='" + categoryId + "'  ORDER BY  " + sortColumn + " DESC ";
                case "2":
                    return "SELECT * FROM " + tableName + " WHERE category_id='" + categoryId + "'  ORDER BY  name ASC ";
                case "3":
                    return "SELECT * FROM " + tableName + " WHERE category_id='" + categoryId + "'  ORDER BY  name DESC ";
                case "4":
                    return "SELECT * FROM " + tableName + " WHERE category_id='" + categoryId + "'  ORDER BY  CAST(num AS INTEGER) ASC ";
                case "5":
                    return "SELECT * FROM " + tableName + " WHERE category_id='" + categoryId + "'  ORDER BY  CAST(num AS INTEGER) DESC ";
                default:
                    return "SELECT * FROM " + tableName + " WHERE category_id='" + categoryId + "'";
            }
        }
    }

    /**
     * Doubles each single quote so that the value stays inside one SQL string literal. For
     * example, O'Brien becomes O''Brien. Null passes through unchanged.
     */
    private static String escapeLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    private final String buildLiveArchiveQuery(String categoryId, String sort) {
        categoryId = escapeLiteral(categoryId);
        // Catch-up channels must have tv_archive='1' and an EPG channel id that is neither NULL
        // nor empty. Codes "4" and "5", which the shared live sort setting may hold, fall to each
        // default branch.
        if (categoryId != null && categoryId.equals("-1")) {
            switch (sort) {
                case "1":
                    return "SELECT * FROM table_live_streams WHERE tv_archive='1' AND epg_channel_id IS NOT NULL AND epg_channel_id!='' ORDER BY  added DESC";
                case "2":
                    return "SELECT * FROM table_live_streams WHERE tv_archive='1' AND epg_channel_id IS NOT NULL AND epg_channel_id!='' ORDER BY  name ASC";
                case "3":
                    return "SELECT * FROM table_live_streams WHERE tv_archive='1' AND epg_channel_id IS NOT NULL AND epg_channel_id!='' ORDER BY  name DESC";
                default:
                    // This default, unlike the other shapes in this method, drops the EPG channel
                    // check and keeps only the archive flag.
                    return "SELECT * FROM table_live_streams WHERE tv_archive='1'";
            }
        } else {
            switch (sort) {
                case "1":
                    // A category id other than "-1", null included, adds a category filter ahead
                    // of the same archive and EPG conditions.
                    return "SELECT * FROM table_live_streams WHERE category_id='" + categoryId + "' AND tv_archive='1' AND epg_channel_id IS NOT NULL AND epg_channel_id!=''  ORDER BY  added DESC ";
                case "2":
                    return "SELECT * FROM table_live_streams WHERE category_id='" + categoryId + "' AND tv_archive='1' AND epg_channel_id IS NOT NULL AND epg_channel_id!=''  ORDER BY  name ASC ";
                case "3":
                    return "SELECT * FROM table_live_streams WHERE category_id='" + categoryId + "' AND tv_archive='1' AND epg_channel_id IS NOT NULL AND epg_channel_id!='' ORDER BY  name DESC ";
                default:
                    return "SELECT * FROM table_live_streams WHERE category_id='" + categoryId + "' AND tv_archive='1' AND epg_channel_id IS NOT NULL AND epg_channel_id!=''";
            }
        }
    }

    /**
     * The user id is an int and goes into the SQL unquoted. categoryId is never a parameter, so
     * favourites are never filtered by category here.
     */
    private final String buildFavoriteQuery(String sort, String streamType) {
        int userId = PrefsStore.INSTANCE.getUserId();
        String favoriteTable = "table_favorite";
        // Only the three known stream types add a stream_type filter. A null or unknown type lists
        // every favourite for the user.
        if (streamType != null && (streamType.equals("series") || streamType.equals("live") || streamType.equals("movie"))) {
            switch (sort) {
                case "1":
                    return "SELECT * FROM " + favoriteTable + " WHERE userid=" + userId + " AND stream_type='" + streamType + "' ORDER BY id " + " DESC";
                case "2":
                    return "SELECT * FROM " + favoriteTable + " WHERE userid=" + userId + " AND stream_type='" + streamType + "' ORDER BY name " + " ASC";
                case "3":
                    return "SELECT * FROM " + favoriteTable + " WHERE userid=" + userId + " AND stream_type='" + streamType + "' ORDER BY name " + " DESC";
                default:
                    // The default matches sort code "1", newest id first, so an unset preference
                    // still gives a stable order.
                    return "SELECT * FROM " + favoriteTable + " WHERE userid=" + userId + " AND stream_type='" + streamType + "' ORDER BY id " + " DESC";
            }
        } else {
            switch (sort) {
                case "1":
                    return "SELECT * FROM " + favoriteTable + " WHERE userid=" + userId + " ORDER BY id " + " DESC";
                case "2":
                    return "SELECT * FROM " + favoriteTable + " WHERE userid=" + userId + " ORDER BY name " + " ASC";
                case "3":
                    return "SELECT * FROM " + favoriteTable + " WHERE userid=" + userId + " ORDER BY name " + " DESC";
                default:
                    return "SELECT * FROM " + favoriteTable + " WHERE userid=" + userId + " ORDER BY id " + " DESC";
            }
        }
    }

    /**
     * Intrinsics.areEqual compares with null handled, so a null categoryId does not throw and
     * takes the per-category branch.
     */
    private final String buildPlaylistQuery(String categoryId, String sort, String streamType) {
        categoryId = escapeLiteral(categoryId);
        int userId = PrefsStore.INSTANCE.getUserId();
        String playlistTable = "table_playlist_stream";
        // For "-1" the category filter is dropped and only the user and stream type remain.
        if (Intrinsics.areEqual(categoryId, "-1")) {
            if (streamType != null
                    && (streamType.equals("series") || streamType.equals("live") || streamType.equals("movie"))) {
                switch (sort) {
                    case "1":
                        // In this branch userid is compared as quoted text. The per-category
                        // branch below compares it as a bare number.
                        return "SELECT * FROM " + playlistTable + " WHERE userid='" + userId + "' AND stream_type='" + streamType + "' ORDER BY id DESC";
                    case "2":
                        return "SELECT * FROM " + playlistTable + " WHERE userid='" + userId + "' AND stream_type='" + streamType + "' ORDER BY name ASC";
                    case "3":
                        return "SELECT * FROM " + playlistTable + "  WHERE userid='" + userId + "' AND stream_type='" + streamType + "' ORDER BY name DESC";
                    default:
                        return "SELECT * FROM " + playlistTable + " WHERE userid='" + userId + "' AND stream_type='" + streamType + "' ORDER BY id DESC";
                }
            } else {
                switch (sort) {
                    case "1":
                        return "SELECT * FROM " + playlistTable + " WHERE userid='" + userId + "' ORDER BY id DESC";
                    case "2":
                        return "SELECT * FROM " + playlistTable + " WHERE userid='" + userId + "' ORDER BY name ASC";
                    case "3":
                        return "SELECT * FROM " + playlistTable + "  WHERE userid='" + userId + "' ORDER BY name DESC";
                    default:
                        return "SELECT * FROM " + playlistTable + " WHERE userid='" + userId + "' ORDER BY id DESC";
                }
            }
        } else {
            if (streamType != null
                    && (streamType.equals("series") || streamType.equals("live") || streamType.equals("movie"))) {
                switch (sort) {
                    case "1":
                        // With sort "2", user 5, category 7 and stream type "live", this gives
                        // SELECT * FROM table_playlist_stream WHERE userid=5 AND category_id='7'
                        // AND stream_type='live' ORDER BY name ASC.
                        return "SELECT * FROM " + playlistTable + " WHERE userid=" + userId + " AND category_id='" + categoryId + "' AND stream_type='" + streamType + "' ORDER BY id DESC ";
                    case "2":
                        return "SELECT * FROM " + playlistTable + " WHERE userid=" + userId + " AND category_id='" + categoryId + "' AND stream_type='" + streamType + "' ORDER BY name ASC ";
                    case "3":
                        return "SELECT * FROM " + playlistTable + "  WHERE userid=" + userId + " AND category_id='" + categoryId + "' AND stream_type='" + streamType + "' ORDER BY name DESC ";
                    default:
                        return "SELECT * FROM " + playlistTable + " WHERE userid=" + userId + " AND category_id='" + categoryId + "' AND stream_type='" + streamType + "' ORDER BY id DESC ";
                }
            } else {
                switch (sort) {
                    case "1":
                        return "SELECT * FROM " + playlistTable + " WHERE userid=" + userId + " AND category_id='" + categoryId + "' ORDER BY id DESC ";
                    case "2":
                        return "SELECT * FROM " + playlistTable + " WHERE userid=" + userId + " AND category_id='" + categoryId + "' ORDER BY name ASC ";
                    case "3":
                        return "SELECT * FROM " + playlistTable + "  WHERE userid=" + userId + " AND category_id='" + categoryId + "' ORDER BY name DESC ";
                    default:
                        return "SELECT * FROM " + playlistTable + " WHERE userid=" + userId + " AND category_id='" + categoryId + "' ORDER BY id DESC ";
                }
            }
        }
    }

    /**
     * Has the same shapes as buildFavoriteQuery with LIMIT added. The caller's streamType is
     * annotated NotNull, which matters because a switch on a null String throws
     * NullPointerException.
     */
    private final String buildFavoriteLimitQuery(String sort, int limit, String streamType) {
        int userId = PrefsStore.INSTANCE.getUserId();
        String favoriteTable = "table_favorite";
        // The "series", "live" and "movie" cases build identical SQL apart from the stream type
        // they insert.
        switch (streamType) {
            case "series":
                switch (sort) {
                    case "1":
                        return "SELECT * FROM " + favoriteTable + " WHERE userid=" + userId + " AND stream_type='" + streamType + "' ORDER BY id  DESC LIMIT " + limit;
                    case "2":
                        return "SELECT * FROM " + favoriteTable + " WHERE userid=" + userId + " AND stream_type='" + streamType + "' ORDER BY name  ASC LIMIT " + limit;
                    case "3":
                        return "SELECT * FROM " + favoriteTable + " WHERE userid=" + userId + " AND stream_type='" + streamType + "' ORDER BY name  DESC LIMIT " + limit;
                    default:
                        return "SELECT * FROM " + favoriteTable + " WHERE userid=" + userId + " AND stream_type='" + streamType + "' ORDER BY id  DESC LIMIT " + limit;
                }
            case "live":
                switch (sort) {
                    case "1":
                        return "SELECT * FROM " + favoriteTable + " WHERE userid=" + userId + " AND stream_type='" + streamType + "' ORDER BY id  DESC LIMIT " + limit;
                    case "2":
                        return "SELECT * FROM " + favoriteTable + " WHERE userid=" + userId + " AND stream_type='" + streamType + "' ORDER BY name  ASC LIMIT " + limit;
                    case "3":
                        return "SELECT * FROM " + favoriteTable + " WHERE userid=" + userId + " AND stream_type='" + streamType + "' ORDER BY name  DESC LIMIT " + limit;
                    default:
                        return "SELECT * FROM " + favoriteTable + " WHERE userid=" + userId + " AND stream_type='" + streamType + "' ORDER BY id  DESC LIMIT " + limit;
                }
            case "movie":
                switch (sort) {
                    case "1":
                        return "SELECT * FROM " + favoriteTable + " WHERE userid=" + userId + " AND stream_type='" + streamType + "' ORDER BY id  DESC LIMIT " + limit;
                    case "2":
                        return "SELECT * FROM " + favoriteTable + " WHERE userid=" + userId + " AND stream_type='" + streamType + "' ORDER BY name  ASC LIMIT " + limit;
                    case "3":
                        return "SELECT * FROM " + favoriteTable + " WHERE userid=" + userId + " AND stream_type='" + streamType + "' ORDER BY name  DESC LIMIT " + limit;
                    default:
                        return "SELECT * FROM " + favoriteTable + " WHERE userid=" + userId + " AND stream_type='" + streamType + "' ORDER BY id  DESC LIMIT " + limit;
                }
            // Any other stream type drops the stream_type filter and pages through all of the
            // user's favourites.
            default:
                switch (sort) {
                    case "1":
                        return "SELECT * FROM " + favoriteTable + " WHERE userid=" + userId + " ORDER BY id  DESC LIMIT " + limit;
                    case "2":
                        return "SELECT * FROM " + favoriteTable + " WHERE userid=" + userId + " ORDER BY name  ASC LIMIT " + limit;
                    case "3":
                        return "SELECT * FROM " + favoriteTable + " WHERE userid=" + userId + " ORDER BY name  DESC LIMIT " + limit;
                    default:
                        return "SELECT * FROM " + favoriteTable + " WHERE userid=" + userId + " ORDER BY id  DESC LIMIT " + limit;
                }
        }
    }

    /**
     * Has the same shapes as buildPlaylistQuery with LIMIT added. streamType must be non-null,
     * because the String switches below throw NullPointerException on null.
     */
    private final String buildPlaylistLimitQuery(String categoryId, String sort, int limit, String streamType) {
        categoryId = escapeLiteral(categoryId);
        int userId = PrefsStore.INSTANCE.getUserId();
        // A null categoryId is not equal to "-1", so it goes to the per-category branch. Its
        // escaped value stays null and is written into the literal as the word null.
        if (Intrinsics.areEqual(categoryId, "-1")) {
            // The "series", "live" and "movie" cases differ only in the stream type they insert.
            // The default drops that filter.
            switch (streamType) {
                case "series":
                    switch (sort) {
                        case "1":
                            return "SELECT * FROM table_playlist_stream WHERE userid='" + userId + "' AND stream_type='" + streamType + "' ORDER BY id DESC LIMIT " + limit;
                        case "2":
                            return "SELECT * FROM table_playlist_stream WHERE userid='" + userId + "' AND stream_type='" + streamType + "' ORDER BY name ASC LIMIT " + limit;
                        case "3":
                            return "SELECT * FROM table_playlist_stream  WHERE userid='" + userId + "' AND stream_type='" + streamType + "' ORDER BY name DESC LIMIT " + limit;
                        default:
                            return "SELECT * FROM table_playlist_stream WHERE userid='" + userId + "' AND stream_type='" + streamType + "' ORDER BY id DESC LIMIT " + limit;
                    }
                case "live":
                    switch (sort) {
                        case "1":
                            return "SELECT * FROM table_playlist_stream WHERE userid='" + userId + "' AND stream_type='" + streamType + "' ORDER BY id DESC LIMIT " + limit;
                        case "2":
                            return "SELECT * FROM table_playlist_stream WHERE userid='" + userId + "' AND stream_type='" + streamType + "' ORDER BY name ASC LIMIT " + limit;
                        case "3":
                            return "SELECT * FROM table_playlist_stream  WHERE userid='" + userId + "' AND stream_type='" + streamType + "' ORDER BY name DESC LIMIT " + limit;
                        default:
                            return "SELECT * FROM table_playlist_stream WHERE userid='" + userId + "' AND stream_type='" + streamType + "' ORDER BY id DESC LIMIT " + limit;
                    }
                case "movie":
                    switch (sort) {
                        case "1":
                            return "SELECT * FROM table_playlist_stream WHERE userid='" + userId + "' AND stream_type='" + streamType + "' ORDER BY id DESC LIMIT " + limit;
                        case "2":
                            return "SELECT * FROM table_playlist_stream WHERE userid='" + userId + "' AND stream_type='" + streamType + "' ORDER BY name ASC LIMIT " + limit;
                        case "3":
                            return "SELECT * FROM table_playlist_stream  WHERE userid='" + userId + "' AND stream_type='" + streamType + "' ORDER BY name DESC LIMIT " + limit;
                        default:
                            return "SELECT * FROM table_playlist_stream WHERE userid='" + userId + "' AND stream_type='" + streamType + "' ORDER BY id DESC LIMIT " + limit;
                    }
                default:
                    switch (sort) {
                        case "1":
                            return "SELECT * FROM table_playlist_stream WHERE userid='" + userId + "' ORDER BY id DESC LIMIT " + limit;
                        case "2":
                            return "SELECT * FROM table_playlist_stream WHERE userid='" + userId + "' ORDER BY name ASC LIMIT " + limit;
                        case "3":
                            return "SELECT * FROM table_playlist_stream  WHERE userid='" + userId + "' ORDER BY name DESC LIMIT " + limit;
                        default:
                            return "SELECT * FROM table_playlist_stream WHERE userid='" + userId + "' ORDER BY id DESC LIMIT " + limit;
                    }
            }
        } else {
            // Per-category paging compares userid unquoted, matching the per-category branch of
            // buildPlaylistQuery.
            switch (streamType) {
                case "series":
                    switch (sort) {
                        case "1":
                            return "SELECT * FROM table_playlist_stream WHERE userid=" + userId + " AND category_id='" + categoryId + "' AND stream_type='" + streamType + "' ORDER BY id DESC LIMIT " + limit;
                        case "2":
                            return "SELECT * FROM table_playlist_stream WHERE userid=" + userId + " AND category_id='" + categoryId + "' AND stream_type='" + streamType + "' ORDER BY name ASC LIMIT " + limit;
                        case "3":
                            return "SELECT * FROM table_playlist_stream  WHERE userid=" + userId + " AND category_id='" + categoryId + "' AND stream_type='" + streamType + "' ORDER BY name DESC LIMIT " + limit;
                        default:
                            return "SELECT * FROM table_playlist_stream WHERE userid=" + userId + " AND category_id='" + categoryId + "' AND stream_type='" + streamType + "' ORDER BY id DESC LIMIT " + limit;
                    }
                case "live":
                    switch (sort) {
                        case "1":
                            return "SELECT * FROM table_playlist_stream WHERE userid=" + userId + " AND category_id='" + categoryId + "' AND stream_type='" + streamType + "' ORDER BY id DESC LIMIT " + limit;
                        case "2":
                            return "SELECT * FROM table_playlist_stream WHERE userid=" + userId + " AND category_id='" + categoryId + "' AND stream_type='" + streamType + "' ORDER BY name ASC LIMIT " + limit;
                        case "3":
                            return "SELECT * FROM table_playlist_stream  WHERE userid=" + userId + " AND category_id='" + categoryId + "' AND stream_type='" + streamType + "' ORDER BY name DESC LIMIT " + limit;
                        default:
                            return "SELECT * FROM table_playlist_stream WHERE userid=" + userId + " AND category_id='" + categoryId + "' AND stream_type='" + streamType + "' ORDER BY id DESC LIMIT " + limit;
                    }
                case "movie":
                    switch (sort) {
                        case "1":
                            return "SELECT * FROM table_playlist_stream WHERE userid=" + userId + " AND category_id='" + categoryId + "' AND stream_type='" + streamType + "' ORDER BY id DESC LIMIT " + limit;
                        case "2":
                            return "SELECT * FROM table_playlist_stream WHERE userid=" + userId + " AND category_id='" + categoryId + "' AND stream_type='" + streamType + "' ORDER BY name ASC LIMIT " + limit;
                        case "3":
                            return "SELECT * FROM table_playlist_stream  WHERE userid=" + userId + " AND category_id='" + categoryId + "' AND stream_type='" + streamType + "' ORDER BY name DESC LIMIT " + limit;
                        default:
                            return "SELECT * FROM table_playlist_stream WHERE userid=" + userId + " AND category_id='" + categoryId + "' AND stream_type='" + streamType + "' ORDER BY id DESC LIMIT " + limit;
                    }
                default:
                    switch (sort) {
                        case "1":
                            return "SELECT * FROM table_playlist_stream WHERE userid=" + userId + " AND category_id='" + categoryId + "' ORDER BY id DESC LIMIT " + limit;
                        case "2":
                            return "SELECT * FROM table_playlist_stream WHERE userid=" + userId + " AND category_id='" + categoryId + "' ORDER BY name ASC LIMIT " + limit;
                        case "3":
                            return "SELECT * FROM table_playlist_stream  WHERE userid=" + userId + " AND category_id='" + categoryId + "' ORDER BY name DESC LIMIT " + limit;
                        default:
                            return "SELECT * FROM table_playlist_stream WHERE userid=" + userId + " AND category_id='" + categoryId + "' ORDER BY id DESC LIMIT " + limit;
                    }
            }
        }
    }
}

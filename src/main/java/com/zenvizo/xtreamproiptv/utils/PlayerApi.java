package com.zenvizo.xtreamproiptv.utils;

import com.zenvizo.xtreamproiptv.models.CategoryModel;
import com.zenvizo.xtreamproiptv.models.CatchUpResponse;
import com.zenvizo.xtreamproiptv.models.EpgResponse;
import com.zenvizo.xtreamproiptv.models.StreamDataModel;
import com.zenvizo.xtreamproiptv.models.UserAuthModelClass;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Every call sends the username and password as query parameters, so they appear in the request
 * URL.
 */
public interface PlayerApi {

    @n.a0.e_2("xmltv.php")

    @Nullable
    n.d_2<EpgResponse> getXmlTvEpg(
            @n.a0.q("username") @Nullable String username,
            @n.a0.q("password") @Nullable String password
    );

    /**
     * The action parameter selects what player_api.php returns; the raw JSON type leaves parsing
     * to the caller.
     */
    @n.a0.e_2("player_api.php")

    @Nullable
    n.d_2<g.c.b.g_2> getPlayerInfo(
            @n.a0.q("username") @Nullable String username,
            @n.a0.q("password") @Nullable String password,
            @n.a0.q("action") @Nullable String action
    );


    @n.a0.e_2("player_api.php")

    @Nullable
    n.d_2<CatchUpResponse> getStreamInfo(
            @n.a0.q("username") @Nullable String username,
            @n.a0.q("password") @Nullable String password,
            @n.a0.q("action") @Nullable String action,
            @n.a0.q("stream_id") @Nullable String streamId
    );



    /**
     * Same as getStreamInfo but adds a limit; a null limit is left out of the query.
     */
    @n.a0.e_2("player_api.php")

    @Nullable
    n.d_2<CatchUpResponse> getStreamInfoWithLimit(
            @n.a0.q("username") @Nullable String username,
            @n.a0.q("password") @Nullable String password,
            @n.a0.q("action") @Nullable String action,
            @n.a0.q("stream_id") @Nullable String streamId,
            @n.a0.q("limit") @Nullable Integer limit
    );



    @n.a0.e_2("player_api.php")

    @Nullable
    n.d_2<UserAuthModelClass> getUserAuth(
            @n.a0.q("username") @Nullable String username,
            @n.a0.q("password") @Nullable String password
    );



    @n.a0.e_2("player_api.php")

    @Nullable
    n.d_2<ArrayList<CategoryModel>> getCategories(
            @n.a0.q("username") @Nullable String username,
            @n.a0.q("password") @Nullable String password,
            @n.a0.q("action") @Nullable String action
    );



    @n.a0.e_2("player_api.php")

    @Nullable
    n.d_2<g.c.b.j_2> getVodDetails(
            @n.a0.q("username") @Nullable String username,
            @n.a0.q("password") @Nullable String password,
            @n.a0.q("action") @Nullable String action,
            @n.a0.q("vod_id") @Nullable String vodId
    );



    @n.a0.e_2("player_api.php")

    @Nullable
    n.d_2<ArrayList<StreamDataModel>> getStreamList(
            @n.a0.q("username") @Nullable String username,
            @n.a0.q("password") @Nullable String password,
            @n.a0.q("action") @Nullable String action
    );


    /**
     * Form-encoded POST variant of getStreamInfo, so the credentials travel in the body instead of
     * the URL.
     */
    @n.a0.d_2
    @n.a0.l_2("player_api.php")

    @Nullable
    n.d_2<CatchUpResponse> postStreamInfo(
            @n.a0.b("username") @Nullable String username,
            @n.a0.b("password") @Nullable String password,
            @n.a0.b("action") @Nullable String action,
            @n.a0.b("stream_id") @Nullable String streamId
    );


    /**
     * seriesId is the only argument marked not null, since the series lookup needs it.
     */
    @n.a0.e_2("player_api.php")

    @Nullable
    n.d_2<g.c.b.j_2> getSeriesDetails(
            @n.a0.q("username") @Nullable String username,
            @n.a0.q("password") @Nullable String password,
            @n.a0.q("action") @Nullable String action,
            @NotNull @n.a0.q("series_id") String seriesId
    );
}

/*
 * Declares the panel's HTTP endpoints as a Retrofit interface, resolved against the base URL of
 * the Retrofit that creates it. Most calls go to player_api.php, with the username and password as
 * query parameters and an action parameter choosing the operation. getUserAuth sends only the
 * credentials, and getXmlTvEpg uses xmltv.php. The JSON and EPG return types need the converters
 * that RetrofitClient.getRetrofit registers, because buildRetrofit adds only a scalars converter.
 */
package com.zenvizo.xtreamproiptv.utils;

import com.zenvizo.xtreamproiptv.models.CategoryModel;
import com.zenvizo.xtreamproiptv.models.CatchUpResponse;
import com.zenvizo.xtreamproiptv.models.EpgResponse;
import com.zenvizo.xtreamproiptv.models.StreamDataModel;
import com.zenvizo.xtreamproiptv.models.UserAuthModelClass;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PlayerApi {

    /**
     * The body is decoded into EpgResponse by the first registered converter that accepts that
     * type.
     */
    @GET("xmltv.php")

    @Nullable
    Call<EpgResponse> getXmlTvEpg(
            @Query("username") @Nullable String username,
            @Query("password") @Nullable String password
    );

    /**
     * Returning a JsonElement leaves the caller to interpret a body whose shape depends on the
     * action.
     */
    @GET("player_api.php")

    @Nullable
    Call<JsonElement> getPlayerInfo(
            @Query("username") @Nullable String username,
            @Query("password") @Nullable String password,
            @Query("action") @Nullable String action
    );


    @GET("player_api.php")

    @Nullable
    Call<CatchUpResponse> getStreamInfo(
            @Query("username") @Nullable String username,
            @Query("password") @Nullable String password,
            @Query("action") @Nullable String action,
            @Query("stream_id") @Nullable String streamId
    );



    /**
     * Retrofit leaves out a query parameter whose value is null, so a null limit sends the same
     * request as getStreamInfo.
     */
    @GET("player_api.php")

    @Nullable
    Call<CatchUpResponse> getStreamInfoWithLimit(
            @Query("username") @Nullable String username,
            @Query("password") @Nullable String password,
            @Query("action") @Nullable String action,
            @Query("stream_id") @Nullable String streamId,
            @Query("limit") @Nullable Integer limit
    );



    /**
     * The only player_api.php call without an action; its body is read as UserAuthModelClass.
     */
    @GET("player_api.php")

    @Nullable
    Call<UserAuthModelClass> getUserAuth(
            @Query("username") @Nullable String username,
            @Query("password") @Nullable String password
    );



    @GET("player_api.php")

    @Nullable
    Call<ArrayList<CategoryModel>> getCategories(
            @Query("username") @Nullable String username,
            @Query("password") @Nullable String password,
            @Query("action") @Nullable String action
    );



    @GET("player_api.php")

    @Nullable
    Call<JsonObject> getVodDetails(
            @Query("username") @Nullable String username,
            @Query("password") @Nullable String password,
            @Query("action") @Nullable String action,
            @Query("vod_id") @Nullable String vodId
    );



    @GET("player_api.php")

    @Nullable
    Call<ArrayList<StreamDataModel>> getStreamList(
            @Query("username") @Nullable String username,
            @Query("password") @Nullable String password,
            @Query("action") @Nullable String action
    );


    /**
     * Sends the same four values as getStreamInfo, but in a form-encoded POST body, which keeps
     * the credentials out of the URL.
     */
    @FormUrlEncoded
    @POST("player_api.php")

    @Nullable
    Call<CatchUpResponse> postStreamInfo(
            @Field("username") @Nullable String username,
            @Field("password") @Nullable String password,
            @Field("action") @Nullable String action,
            @Field("stream_id") @Nullable String streamId
    );


    /**
     * seriesId is marked non-null while the other parameters may be null, and a null parameter is
     * simply left out of the query.
     */
    @GET("player_api.php")

    @Nullable
    Call<JsonObject> getSeriesDetails(
            @Query("username") @Nullable String username,
            @Query("password") @Nullable String password,
            @Query("action") @Nullable String action,
            @NotNull @Query("series_id") String seriesId
    );
}

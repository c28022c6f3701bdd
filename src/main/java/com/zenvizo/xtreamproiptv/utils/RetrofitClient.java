/*
 * Builds Retrofit instances that all share one OkHttpClient, created in the static initializer
 * with two-minute connect and read timeouts. That client runs the connectivity interceptor ahead
 * of the logging interceptor, since application interceptors run in the order they are added.
 * buildRetrofit adds only a scalars converter for plain string bodies. getRetrofit registers the
 * EPG converter ahead of Gson, and Retrofit tries converters in registration order. Each call
 * builds a new Retrofit, but its requests reuse the shared client.
 */
package com.zenvizo.xtreamproiptv.utils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RetrofitClient {

    public static final RetrofitClient instance = new RetrofitClient();

    private static final HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();

    private static final OkHttpClient httpClient;

    private RetrofitClient() {
        // Prevent external instantiation
    }

    static {
        // Requests carry the account credentials in their query, so nothing is logged
        loggingInterceptor.level(HttpLoggingInterceptor.Level.NONE);

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(2, TimeUnit.MINUTES);
        builder.readTimeout(2, TimeUnit.MINUTES);
        builder.addInterceptor(new ConnectivityInterceptor());
        builder.addInterceptor(loggingInterceptor);

        httpClient = builder.build();
    }

    // Method to build Retrofit instance with given baseUrl
    @NotNull
    public static Retrofit buildRetrofit(@Nullable String baseUrl) {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(baseUrl);
        builder.client(httpClient);
        builder.addConverterFactory(ScalarsConverterFactory.create());
        Retrofit retrofit = builder.build();
        return retrofit;
    }

    @NotNull
    public final Retrofit getRetrofit(@Nullable String baseUrl) {
        Retrofit.Builder builder = new Retrofit.Builder();
        // A null base URL becomes empty, which Retrofit's baseUrl rejects, so callers must pass an
        // absolute URL whose path ends in "/".
        if (baseUrl == null) {
            baseUrl = "";
        }
        builder.baseUrl(baseUrl);
        builder.client(httpClient);
        builder.addConverterFactory(new EpgConverterFactory());
        builder.addConverterFactory(GsonConverterFactory.create());
        Retrofit retrofit = builder.build();
        return retrofit;
    }
}

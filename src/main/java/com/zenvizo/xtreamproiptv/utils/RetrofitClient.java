package com.zenvizo.xtreamproiptv.utils;

import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RetrofitClient {

    public static final RetrofitClient instance = new RetrofitClient();

    /**
     * Single interceptor shared by every Retrofit instance built from this class.
     */
    private static final l.i0.a loggingInterceptor = new l.i0.a(null, 1, null);

    private static final l.z httpClient;

    private RetrofitClient() {
        // Prevent external instantiation
    }

    static {
        // Requests carry the account credentials in their query, so nothing is logged
        loggingInterceptor.a(l.i0.a.a_2.NONE);

        l.z.a builder = new l.z.a();
        // Both timeouts are two minutes, so a stalled server holds a call for up to two minutes
        // before it fails.
        builder.a(2, TimeUnit.MINUTES);
        builder.b(2, TimeUnit.MINUTES);
        // The connectivity check is added before logging, so it runs first on each request.
        builder.a(new ConnectivityInterceptor());
        builder.a(loggingInterceptor);

        // One client is built once at class load and reused by both builder methods, so they share
        // its connection pool and timeouts.
        httpClient = builder.a();
    }

    // Method to build Retrofit instance with given baseUrl
    @NotNull
    public static n.u buildRetrofit(@Nullable String baseUrl) {
        n.u.b builder = new n.u.b();
        builder.a(baseUrl);
        builder.a(httpClient);
        builder.a(n.z.b.a.a());
        n.u retrofit = builder.a();
        return retrofit;
    }

    @NotNull
    public final n.u getRetrofit(@Nullable String baseUrl) {
        n.u.b builder = new n.u.b();
        // A null base URL becomes an empty string here, while buildRetrofit passes null straight
        // through.
        if (baseUrl == null) {
            baseUrl = "";
        }
        builder.a(baseUrl);
        builder.a(httpClient);
        // This uses a different converter factory from buildRetrofit, so the two methods can parse
        // the same response differently.
        builder.a(n.z.a.a.a());
        n.u retrofit = builder.a();
        return retrofit;
    }
}

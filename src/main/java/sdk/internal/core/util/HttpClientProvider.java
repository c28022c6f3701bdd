package sdk.internal.core.util;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The one OkHttp client the segment loader shares (one connection pool and dispatcher, so
 * cancelAll reaches every pending segment request).
 */
public final class HttpClientProvider {

    /**
     * Created eagerly when the class loads.
     */
    private static final HttpClientProvider INSTANCE = new HttpClientProvider();

    /**
     * Connect timeout is 10 s; the 20 s read timeout applies to each read, not to the whole
     * response.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();

    private HttpClientProvider() {
    }

    public static HttpClientProvider getInstance() {
        return INSTANCE;
    }

    public OkHttpClient getClient() {
        return client;
    }
}

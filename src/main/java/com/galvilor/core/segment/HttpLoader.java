/*
 * Downloads segment bytes over HTTP with the shared OkHttp client, either blocking in loadSegment
 * or queued in loadSegmentAsync, where HttpLoaderCallback handles the result. On success both
 * paths make the response content type Segment's default and add the segment duration to
 * BufferTimer. loadSegment stores the bytes in the segment, while the async path passes them to
 * the SegmentCallback. cancelAllRequests cancels all calls on the client's dispatcher.
 */
package com.galvilor.core.segment;

import java.io.IOException;
import java.util.Map;

import lib.logger.Logger;
import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import sdk.internal.core.util.BufferTimer;
import sdk.internal.core.util.HttpClientProvider;

public class HttpLoader {

    /**
     * This count is shared by every async load, so concurrent async downloads reset and advance
     * the same counter.
     */
    static volatile int retryCount;

    /**
     * http下载ts
     *
     * @param segment
     * @param httpHeaders
     * @return 下载完成的ts segment
     */
    public static Segment loadSegment(final Segment segment, final Map<String, String> httpHeaders) {
        OkHttpClient client = HttpClientProvider.getInstance().getClient();
        Logger.debug("httploader load segment url: " + segment.getUrlString());
        Request.Builder builder = new Request.Builder()
                .url(segment.getUrlString())
                .removeHeader("User-Agent") // removes the User-Agent header
                .method("GET", (RequestBody) null);
        // Caller headers are applied with header(), which replaces any earlier value for the same
        // name, so a User-Agent entry in the map is still sent.
        builder = addHeaders(builder, httpHeaders);
        int attempts = 0;
        // The loop body runs once, so on any failure the segment comes back with its buffer
        // unchanged, and only the logs record the error.
        while (attempts < 1) {
            attempts++;
            Call call = client.newCall(builder.build());
            try {
                Response response = call.execute();
                if (!response.isSuccessful()) {
                    response.close();
                    throw new IOException("ts request failed " + response.code());
                }
                // The response content type becomes the new default for every Segment constructed
                // afterwards; when the header is absent, the current default is used.
                String respContentType = response.header("content-type", Segment.getDefaultContentType());
                Segment.setDefaultContentType(respContentType);
                byte[] barr = response.body().bytes();
                response.close();
                Logger.debug("ts request response " + barr.length);
                BufferTimer.getInstance().addDuration(segment.getDuration());
                segment.setBuffer(barr);
                break;
            } catch (Exception e) {
                e.printStackTrace();
                Logger.warn("HttpLoader loadSegment failed, retry " + attempts);
            }
        }
        return segment;
    }

    private static Request.Builder addHeaders(Request.Builder builder, Map<String, String> httpHeaders) {
        if (httpHeaders != null) {
            for (Map.Entry<String, String> entry : httpHeaders.entrySet()) {
                builder.header(entry.getKey(), entry.getValue());
            }
        }
        return builder;
    }

    public static void loadSegmentAsync(final Segment segment, final Map<String, String> httpHeaders, final SegmentCallback callback) {
        OkHttpClient client = HttpClientProvider.getInstance().getClient();
        Logger.debug("httploader load segment url: " + segment.getUrlString());
        // Unlike loadSegment, this request carries no-cache, so a cached response is not used
        // without revalidating it with the server.
        Request.Builder builder = new Request.Builder()
                .url(segment.getUrlString())
                .removeHeader("User-Agent") // removes the User-Agent header
                .cacheControl(new CacheControl.Builder().noCache().build())
                .method("GET", (RequestBody) null);
        builder = addHeaders(builder, httpHeaders);
        Call call = client.newCall(builder.build());
        retryCount = 0;
        call.enqueue(new HttpLoaderCallback(client, callback, segment));
    }

    public static void cancelAllRequests() {
        Logger.warn("cancelAllRequests");
        HttpClientProvider.getInstance().getClient().dispatcher().cancelAll();
    }
}

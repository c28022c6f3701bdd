package com.galvilor.core.segment;

import java.util.Map;

import l.b0;
import l.c0;
import l.d0;
import l.d_2;
import l.e_2;
import l.z;
import sdk.internal.core.util.BufferTimer;
import sdk.internal.core.util.HttpClientProvider;

public class HttpLoader {

    /**
     * This count is shared by every load, sync or async, so concurrent downloads reset and advance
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
        z client = HttpClientProvider.getInstance().getClient();
        g.d.a.f_2.a("httploader load segment url: " + segment.getUrlString());
        b0.a builder = new b0.a()
                .b(segment.getUrlString())
                .a("User-Agent") // removes the User-Agent header
                .a("GET", (c0) null);
        builder = addHeaders(builder, httpHeaders);
        retryCount = 0;
        // The limit of 1 allows a single attempt, and after a failure the segment comes back with
        // no buffer set.
        while (retryCount < 1) {
            retryCount++;
            e_2 call = client.a(builder.a());
            try {
                d0 response = call.execute();
                // A missing header falls back to the current default, and the result then becomes
                // the new default for all later segments.
                String respContentType = response.a("content-type", Segment.getDefaultContentType());
                Segment.setDefaultContentType(respContentType);
                byte[] barr = response.a().a();
                // The body bytes are read before close; a read failure skips close and goes to the
                // catch.
                response.close();
                g.d.a.f_2.a("ts request response " + barr.length);
                BufferTimer.getInstance().addDuration(segment.getDuration());
                segment.setBuffer(barr);
                break;
            } catch (Exception e) {
                e.printStackTrace();
                g.d.a.f_2.d("HttpLoader loadSegment failed, retry " + retryCount);
            }
        }
        return segment;
    }

    private static b0.a addHeaders(b0.a builder, Map<String, String> httpHeaders) {
        if (httpHeaders != null) {
            for (Map.Entry<String, String> entry : httpHeaders.entrySet()) {
                builder.a(entry.getKey(), entry.getValue());
            }
        }
        return builder;
    }

    public static void loadSegmentAsync(final Segment segment, final Map<String, String> httpHeaders, final SegmentCallback callback) {
        z client = HttpClientProvider.getInstance().getClient();
        g.d.a.f_2.a("httploader load segment url: " + segment.getUrlString());
        b0.a builder = new b0.a()
                .b(segment.getUrlString())
                .a("User-Agent") // removes the User-Agent header
                .a(new d_2.a().c().a())
                .a("GET", (c0) null);
        builder = addHeaders(builder, httpHeaders);
        e_2 call = client.a(builder.a());
        retryCount = 0;
        // The count is reset before the callback can run, so its retry check starts from zero.
        call.a(new HttpLoaderCallback(client, callback, segment));
    }

    public static void cancelAllRequests() {
        g.d.a.f_2.d("cancelAllRequests");
        HttpClientProvider.getInstance().getClient().k().a();
    }
}

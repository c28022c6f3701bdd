package com.galvilor.core.segment;

import java.io.IOException;
import java.net.SocketException;

import lib.logger.Logger;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import sdk.internal.core.util.BufferTimer;

/**
 * Receives the outcome of an async segment request and passes it to the SegmentCallback: the bytes
 * and content type on success, or the segment id with false on failure. Network failures other
 * than SocketException, and errors while reading the body, go through the static retry count in
 * HttpLoader, which decides whether the same request is sent again with this same callback.
 */
final class HttpLoaderCallback implements Callback {

    final SegmentCallback callback;
    final Segment segment;
    final OkHttpClient client;

    HttpLoaderCallback(OkHttpClient client, SegmentCallback callback, Segment segment) {
        this.client = client;
        this.callback = callback;
        this.segment = segment;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        e.printStackTrace();
        if (e instanceof SocketException) {
            // SocketException: 不重试
            callback.onFailure(segment.getSegId(), false);
        } else {
            if (HttpLoader.retryCount < 0) {
                HttpLoader.retryCount++;
                Logger.warn("HttpLoader loadSegment failed, retry " + HttpLoader.retryCount);
                // The request is copied into a new call because an OkHttp call can be executed
                // only once.
                client.newCall(call.request()).enqueue(this);
            } else {
                callback.onFailure(segment.getSegId(), false);
            }
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            if (!response.isSuccessful()) {
                response.close();
                // A cancelled call ends silently, so cancelAllRequests does not lead to failure
                // callbacks for responses that were already received.
                if (!call.isCanceled()) {
                    callback.onFailure(segment.getSegId(), false);
                }
                return;
            }
            // Same content-type handling as the synchronous path: the response value becomes the
            // default for new segments.
            String respContentType = response.header("content-type", Segment.getDefaultContentType());
            Segment.setDefaultContentType(respContentType);
            byte[] barr = response.body().bytes();
            Logger.debug("ts request response " + barr.length + " segId " + segment.getSegId());
            BufferTimer.getInstance().addDuration(segment.getDuration());
            response.close();
            if (!call.isCanceled()) {
                // The callback receives the raw bytes; this path does not store them in the
                // Segment.
                callback.onSuccess(barr, respContentType);
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (HttpLoader.retryCount < 0) {
                HttpLoader.retryCount++;
                Logger.warn("HttpLoader loadSegment failed, retry " + HttpLoader.retryCount);
                client.newCall(call.request()).enqueue(this);
            } else {
                if (!call.isCanceled()) {
                    callback.onFailure(segment.getSegId(), false);
                }
            }
        }
    }
}

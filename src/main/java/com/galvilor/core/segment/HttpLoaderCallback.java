package com.galvilor.core.segment;

import java.io.IOException;
import java.net.SocketException;

import l.d0;
import l.e_2;
import l.f_2;
import l.z;
import sdk.internal.core.util.BufferTimer;

final class HttpLoaderCallback implements f_2 {

    final SegmentCallback callback;
    final Segment segment;
    final z client;

    HttpLoaderCallback(z client, SegmentCallback callback, Segment segment) {
        this.client = client;
        this.callback = callback;
        this.segment = segment;
    }

    @Override
    public void onFailure(e_2 call, IOException e) {
        e.printStackTrace();
        if (e instanceof SocketException) {
            // SocketException: 不重试
        } else {
            // retryCount is set to 0 before the call, so this test is false and failures go
            // straight to callback.onFailure.
            if (HttpLoader.retryCount < 0) {
                HttpLoader.retryCount++;
                g.d.a.f_2.d("HttpLoader loadSegment failed, retry " + HttpLoader.retryCount);
                client.a(call.request()).a(this);
            } else {
                callback.onFailure(segment.getSegId(), false);
            }
        }
    }

    @Override
    public void onResponse(e_2 call, d0 response) {
        try {
            String respContentType = response.a("content-type", Segment.getDefaultContentType());
            Segment.setDefaultContentType(respContentType);
            byte[] barr = response.a().a();
            g.d.a.f_2.a("ts request response " + barr.length + " segId " + segment.getSegId());
            BufferTimer.getInstance().addDuration(segment.getDuration());
            response.close();
            // A call cancelled after the bytes arrive reports neither success nor failure.
            if (!call.d()) {
                callback.onSuccess(barr, respContentType);
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (HttpLoader.retryCount < 0) {
                HttpLoader.retryCount++;
                g.d.a.f_2.d("HttpLoader loadSegment failed, retry " + HttpLoader.retryCount);
                client.a(call.request()).a(this);
            } else {
                if (!call.d()) {
                    callback.onFailure(segment.getSegId(), false);
                }
            }
        }
    }
}

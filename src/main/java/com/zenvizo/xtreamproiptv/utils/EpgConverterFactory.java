/*
 * Plugs into Retrofit so that calls declared to return EpgResponse get the raw XMLTV body parsed
 * by EpgResponse.parse from a character stream.
 */
package com.zenvizo.xtreamproiptv.utils;

import com.zenvizo.xtreamproiptv.models.EpgResponse;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Reads xmltv.php's XMLTV answer into an EpgResponse; every other type is left to the next
 * converter (Gson).
 */
public final class EpgConverterFactory extends Converter.Factory {

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Returning null lets Retrofit ask the next registered factory for every other type.
        if (type != EpgResponse.class) {
            return null;
        }
        return new Converter<ResponseBody, EpgResponse>() {
            @Override
            public EpgResponse convert(ResponseBody body) throws IOException {
                // The finally closes the body even when parsing throws.
                try {
                    return EpgResponse.parse(body.charStream());
                } finally {
                    body.close();
                }
            }
        };
    }
}

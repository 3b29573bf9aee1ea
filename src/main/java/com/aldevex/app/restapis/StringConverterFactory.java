/*
 * Lets Retrofit send and receive String bodies as they are. A String request body becomes a
 * text/plain body, and a response declared as String is read whole into one string. Any other type
 * gets null, so Retrofit asks the next registered factory.
 */
package com.aldevex.app.restapis;

import retrofit2.Converter;
import retrofit2.Retrofit;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.MediaType;

public class StringConverterFactory extends Converter.Factory {
    private static final MediaType TEXT_TYPE = MediaType.parse("text/plain");

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        if (String.class.equals(type)) {
            return new Converter<String, RequestBody>() {
                @Override public RequestBody convert(String value) throws IOException {
                    return RequestBody.create(TEXT_TYPE, value);
                }
            };
        }
        // Otherwise, let Retrofit try the other factories registered.
        return null;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        if (String.class.equals(type)) {
            return new Converter<ResponseBody, String>() {
                @Override
                public String convert(ResponseBody value) throws IOException {
                    // Reads the whole body into memory, decoding it with the body's charset, and
                    // closes the body afterwards.
                    return value.string();
                }
            };
        }
        return null;
    }
}

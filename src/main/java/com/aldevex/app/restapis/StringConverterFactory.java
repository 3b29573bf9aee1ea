package com.aldevex.app.restapis;

import c5.e_2;
import c5.n_2;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import m4.a0_2;
import m4.c0_2;
import m4.u_2;

public class StringConverterFactory extends e_2.a_2 {
    private static final u_2 TEXT_TYPE = u_2.d("text/plain");

    @Override
    public e_2<?, a0_2> a(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, n_2 retrofit) {
        if (String.class.equals(type)) {
            return new e_2<String, a0_2>() {
                @Override public a0_2 a(String value) throws IOException {
                    return a0_2.d(TEXT_TYPE, value);
                }
            };
        }
        // Otherwise, let Retrofit try the other factories registered.
        return null;
    }

    @Override
    public e_2<c0_2, ?> b(Type type, Annotation[] annotations, n_2 retrofit) {
        if (String.class.equals(type)) {
            return new e_2<c0_2, String>() {
                @Override
                public String a(c0_2 value) throws IOException {
                    return value.x();
                }
            };
        }
        return null;
    }
}

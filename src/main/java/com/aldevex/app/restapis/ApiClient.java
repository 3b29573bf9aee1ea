package com.aldevex.app.restapis;

import android.content.Context;
import android.util.Log;

import c5.n_2;

import com.aldevex.app.PreferenceUtil;

import java.io.IOException;

import m4.b0_2;
import m4.t_2;
import m4.w_2;
import m4.z_2;

public class ApiClient {

    static ApiClient instance;
    static String baseUrl = "";
    static n_2 retrofit;

    private ApiClient(Context activity) {
    }

    public static n_2 getRetrofit() {
        String temp = PreferenceUtil.getInstance().getBaseUrl();
        if (retrofit == null || !baseUrl.equals(temp)) {
            baseUrl = temp;
            w4.a_2 httpClient = new w4.a_2();
            w_2.b_2 builder = new w_2.b_2().a(httpClient);
            builder.a(new LoggingInterceptor());
            retrofit = new n_2
                    .b_2()
                    .c(baseUrl)
                    .g(builder.b())
                    .a(d5.i_2.d())
                    .b(new StringConverterFactory())
                    .e();
        }
        return retrofit;
    }

    public static ApiClient getInstance(Context activity) {
        if (instance == null) {
            instance = new ApiClient(activity);
        }
        return instance;
    }

    static class LoggingInterceptor implements t_2 {

        @Override
        public b0_2 a(t_2.a_2 chain) throws IOException {
            z_2 request = chain.b();
            String actual = chain.b().h().F().getPath();
            Log.d("MyApplication:", "DummyInterceptor url:" + chain.b().h() + " uri:" + actual);
            return chain.c(request);
        }
    }
}

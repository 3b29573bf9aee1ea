package com.aldevex.app.restapis;

import android.content.Context;
import android.util.Log;

import retrofit2.Retrofit;

import com.aldevex.app.PreferenceUtil;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class ApiClient {

    static ApiClient instance;
    static String baseUrl = "";
    static Retrofit retrofit;

    private ApiClient(Context activity) {
    }

    public static Retrofit getRetrofit() {
        String temp = PreferenceUtil.getInstance().getBaseUrl();
        if (retrofit == null || !baseUrl.equals(temp)) {
            baseUrl = temp;
            okhttp3.logging.HttpLoggingInterceptor httpClient = new okhttp3.logging.HttpLoggingInterceptor();
            OkHttpClient.Builder builder = new OkHttpClient.Builder().addInterceptor(httpClient);
            builder.addInterceptor(new LoggingInterceptor());
            retrofit = new Retrofit
                    .Builder()
                    .baseUrl(baseUrl)
                    .client(builder.build())
                    .callbackExecutor(new android.os.Handler(android.os.Looper.getMainLooper())::post)
                    .addCallAdapterFactory(retrofit2.adapter.rxjava.RxJavaCallAdapterFactory.create())
                    .addConverterFactory(new StringConverterFactory())
                    .build();
        }
        return retrofit;
    }

    public static Retrofit getClient() {
        return getRetrofit();
    }

    public static Retrofit getInstance() {
        return getRetrofit();
    }

    public static Retrofit getRetrofitCached() {
        return getRetrofit();
    }

    public static ApiClient getInstance(Context activity) {
        if (instance == null) {
            instance = new ApiClient(activity);
        }
        return instance;
    }

    static class LoggingInterceptor implements Interceptor {

        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request();
            String actual = chain.request().url().uri().getPath();
            Log.d("MyApplication:", "DummyInterceptor url:" + chain.request().url() + " uri:" + actual);
            return chain.proceed(request);
        }
    }
}

/*
 * Builds one shared Retrofit client whose base URL comes from PreferenceUtil, and rebuilds it
 * whenever the stored URL differs from the one the cached client was built with. The client logs
 * each request through two interceptors, delivers callbacks on the main thread, returns RxJava
 * observables and sends and receives bodies as plain strings. getClient, getInstance() and
 * getRetrofitCached all delegate to getRetrofit, so each caller sees the same rule. The ApiClient
 * singleton itself holds no Retrofit state.
 */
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
import okhttp3.logging.HttpLoggingInterceptor;

public class ApiClient {

    static ApiClient instance;
    static String baseUrl = "";
    static Retrofit retrofit;

    private ApiClient(Context context) {
    }

    public static Retrofit getRetrofit() {
        String storedBaseUrl = PreferenceUtil.getInstance().getBaseUrl();
        // Builds on first use, or when the stored URL has changed since the last build; otherwise
        // the same Retrofit object is returned.
        if (retrofit == null || !baseUrl.equals(storedBaseUrl)) {
            baseUrl = storedBaseUrl;
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            OkHttpClient.Builder builder = new OkHttpClient.Builder().addInterceptor(loggingInterceptor);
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

    /**
     * The context is used only on the first call and is not stored, so later calls ignore their
     * argument.
     */
    public static ApiClient getInstance(Context context) {
        if (instance == null) {
            instance = new ApiClient(context);
        }
        return instance;
    }

    static class LoggingInterceptor implements Interceptor {

        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request();
            String path = chain.request().url().uri().getPath();
            // Logs the full URL and its path at debug level, then passes the request on unchanged.
            Log.d("MyApplication:", "DummyInterceptor url:" + chain.request().url() + " uri:" + path);
            return chain.proceed(request);
        }
    }
}

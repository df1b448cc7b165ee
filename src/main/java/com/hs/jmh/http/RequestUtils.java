/*
 * Lazily builds one shared Retrofit with Gson conversion and RxJava2 call adapters, then creates
 * Api services from it. It also turns a Map into a JSON request body.
 */
package com.hs.jmh.http;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.hs.jmh.AppConfig;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Api services on one shared Retrofit (base url AppConfig.HOST); every request carries
 * "Authorization: Bearer token" while a token is known.
 */
public class RequestUtils {
    private static Retrofit sRetrofit;

    /**
     * Synchronized, so concurrent first calls build only one Retrofit; every later call reuses it.
     */
    public static synchronized <T> T retrofitService(Class<T> service) {
        if (sRetrofit == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(chain -> {
                        Request request = chain.request();
                        // The token is read on each request, so a later login or logout applies
                        // without rebuilding the client.
                        String token = AppConfig.getInstance().getToken();
                        if (!TextUtils.isEmpty(token)) {
                            request = request.newBuilder().header("Authorization", "Bearer " + token).build();
                        }
                        return chain.proceed(request);
                    })
                    .build();
            sRetrofit = new Retrofit.Builder()
                    .baseUrl(AppConfig.HOST)
                    .client(client)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return sRetrofit.create(service);
    }

    //map转json请求体
    public static RequestBody createBody(Map map) {
        // Gson writes the map as a JSON object, for example a map of page to 1 becomes {"page":1}.
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(map));
    }
}

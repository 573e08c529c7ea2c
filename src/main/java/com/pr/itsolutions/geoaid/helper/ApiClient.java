/*
 * Creates Retrofit service proxies that encode bodies with Jackson and use an OkHttp client with a
 * 3 s connect, 5 s read and 4 s write timeout. Each call reads the base URL from settings again,
 * so a changed server address affects only services created after the change.
 */
package com.pr.itsolutions.geoaid.helper;

import com.pr.itsolutions.geoaid.app.AppController;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

public abstract class ApiClient
{
    private static OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
    private static Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
            .addConverterFactory(JacksonConverterFactory.create());

    public static Object createService(Class<?> clazz)
    {
        retrofitBuilder.baseUrl(new AppSettings(AppController.appContext).getBaseUrl());
        retrofitBuilder.client(clientBuilder.connectTimeout(3, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(4, TimeUnit.SECONDS)
                .build());
        return retrofitBuilder.build().create(clazz);
    }
}

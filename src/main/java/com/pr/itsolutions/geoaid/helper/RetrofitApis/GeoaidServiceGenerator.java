/*
 * Builds Retrofit service proxies for the app's own backend, with JSON mapped by Jackson. Both
 * builders are static and shared, and each createService call reconfigures them and builds a fresh
 * client.
 */
package com.pr.itsolutions.geoaid.helper.RetrofitApis;

import com.pr.itsolutions.geoaid.app.AppController;
import com.pr.itsolutions.geoaid.helper.AppSettings;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class GeoaidServiceGenerator {
    private static final OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
    private static final Retrofit.Builder builder = new Retrofit.Builder()
            .addConverterFactory(JacksonConverterFactory.create());

    public static <S> S createService(Class<S> serviceClass) {

        // Connect and write time out after 10 seconds and reads after 30; setting them again on
        // the shared builder each call gives the same values.
        httpClient.connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS);

        // AppController.appContext must be set before the first call; the base URL is read from
        // AppSettings every time, so a changed setting applies to services created afterwards.
        Retrofit retrofit = builder.baseUrl(new AppSettings(AppController.appContext).getBaseUrl())
                .client(httpClient.build()).build();
        return retrofit.create(serviceClass);
    }
}

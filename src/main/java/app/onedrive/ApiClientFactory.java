package app.onedrive;

import android.text.TextUtils;

import com.pr.itsolutions.geoaid.app.AppController;
import com.pr.itsolutions.geoaid.helper.AppSettings;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

public abstract class ApiClientFactory {

    /**
     * These builders are shared by every call; the token's interceptor goes on a copy, so
     * clientBuilder itself gains none.
     */
    private static OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
    private static Retrofit.Builder retrofitBuilder =
            new Retrofit.Builder()
                    .addConverterFactory(JacksonConverterFactory.create());

    public static <T> T createService(Class<T> serviceClass, String token) {
        retrofitBuilder.baseUrl(new AppSettings(AppController.appContext).getDriveBaseUrl());

        // An empty or null token builds retrofit without the bearer interceptor.
        if (!TextUtils.isEmpty(token)) {

            BearerAuthInterceptor interceptor = new BearerAuthInterceptor(token);
            retrofitBuilder.client(clientBuilder.build().newBuilder().addInterceptor(interceptor).build());
        } else {
            retrofitBuilder.client(clientBuilder.build());
        }

        return retrofitBuilder.build().create(serviceClass);
    }
}

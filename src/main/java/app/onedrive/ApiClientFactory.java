package app.onedrive;

import android.text.TextUtils;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

public abstract class ApiClientFactory {

    /**
     * These builders are shared by every call. Each added interceptor stays on clientBuilder and
     * affects every client built afterwards.
     */
    private static OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
    private static Retrofit.Builder retrofitBuilder =
            new Retrofit.Builder()
                    .baseUrl("https://graph.microsoft.com/")
                    .addConverterFactory(JacksonConverterFactory.create());

    public static <T> T createService(Class<T> serviceClass, String token) {
        Retrofit retrofit = null;

        // An empty or null token leaves retrofit null.
        if (!TextUtils.isEmpty(token)) {

            BearerAuthInterceptor interceptor = new BearerAuthInterceptor(token);
            // The contains check compares against a freshly created interceptor object.
            if (!clientBuilder.interceptors().contains(interceptor)) {
                clientBuilder.addInterceptor(interceptor);
                retrofitBuilder.client(clientBuilder.build());
                retrofit = retrofitBuilder.build();
            }
        }

        return retrofit.create(serviceClass);
    }
}

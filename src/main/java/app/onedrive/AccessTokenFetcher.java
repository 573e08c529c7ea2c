/*
 * Obtains an OAuth2 client-credentials access token with one synchronous Retrofit call. Each fetch
 * builds a new OkHttp client and Retrofit instance, with the base URL read from AppSettings. The
 * call blocks its thread, and a failure shows up in the return value, not as an exception.
 */
package app.onedrive;

import android.util.Log;

import com.pr.itsolutions.geoaid.app.AppController;
import com.pr.itsolutions.geoaid.helper.AppSettings;
import com.pr.itsolutions.geoaid.helper.OneDriveAPI.APIStructures.AccessTokenResp;
import com.pr.itsolutions.geoaid.helper.OneDriveAPI.TokenAPI;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AccessTokenFetcher {

    /**
     * Holds the last response body; an IOException leaves it unchanged, so a fresh instance then
     * returns null.
     */
    private AccessTokenResp accessToken = null;

    /**
     * Forwards the request as-is, so the client behaves as if it had no interceptor.
     */
    private static Response proceed(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        return chain.proceed(request);
    }

    public AccessTokenResp fetchAccessToken() {

        OkHttpClient tokenHttpClient = new OkHttpClient.Builder()
                .addInterceptor(chain -> proceed(chain))
                .build();
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                .baseUrl(new AppSettings(AppController.appContext).getTokenBaseUrl())
                .addConverterFactory(JacksonConverterFactory.create());
        Retrofit retrofit = retrofitBuilder.client(tokenHttpClient).build();
        TokenAPI tokenAPI = retrofit.create(TokenAPI.class);

        Call<AccessTokenResp> accessTokenCall = tokenAPI.getAccessToken(
                "YOUR_TENANT_ID/oauth2/v2.0/token",
                "client_credentials",
                "YOUR_CLIENT_SECRET",
                "https://graph.microsoft.com/.default",
                "YOUR_CLIENT_ID"
        );
        try {
            // body() is null for a non-2xx reply, so an HTTP error also yields null here.
            AccessTokenResp accessTokenResp = accessTokenCall.execute().body();
            accessToken = accessTokenResp;

        } catch (IOException e) {
            Log.e("OneDrive", "Probably no internet connection");
            e.printStackTrace();
        }

        return accessToken;
    }
}

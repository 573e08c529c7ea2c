/*
 * OkHttp interceptor that rebuilds each outgoing request with an Authorization header of "Bearer "
 * plus the token fixed at construction, replacing any earlier value of that header, then passes it
 * down the chain.
 */
package app.onedrive;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class BearerAuthInterceptor implements Interceptor {

    private String token;

    public BearerAuthInterceptor(String token) {
        this.token = token;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();

        Request request = original.newBuilder()
                .header("Authorization", "Bearer " + token)
                .build();

        return chain.proceed(request);
    }
}

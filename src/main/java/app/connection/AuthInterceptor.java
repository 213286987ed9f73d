/*
 * OkHttp interceptor that puts a bearer token on each outgoing request. It reads the stored
 * "token" preference each time a request passes through, so a changed token is used from the next
 * call on.
 */
package app.connection;

import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

import java.io.IOException;

import app.context.FlexApplication;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AuthInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request original = chain.request();
        String token = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext()).readString("token", "");

        // With a null or empty token the request goes on unchanged. With token "abc" the request
        // gets "Authorization: Bearer abc".
        if (token != null && !token.isEmpty()) {
            // header() replaces any Authorization value already on the request rather than adding
            // a second one.
            Request request = original.newBuilder()
                    .header("Authorization", "Bearer " + token)
                    .build();
            return chain.proceed(request);
        }

        return chain.proceed(original);
    }

}

package app.connection;

import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

import java.io.IOException;

import app.context.FlexApplication;
import ld.B_2;

/**
 * Adds a bearer token from stored preferences to each request when one is saved.
 */
public class AuthInterceptor implements ld.w_2 {
    @Override
    public ld.D_2 intercept(ld.w_2.a_2 chain) throws IOException {
        B_2 original = chain.request();
        String token = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext()).readString("token", "");

        // With no saved token the request goes out unchanged.
        if (token != null && !token.isEmpty()) {
            B_2 request = original.h()
                    .f("Authorization", "Bearer " + token)
                    .b();
            return chain.a(request);
        }

        return chain.a(original);
    }

}

/*
 * Each method only logs at verbose level that the feature is unsupported, leaving its argument
 * untouched.
 */
package app.util;

import android.content.Context;

import com.galdavik.txflexapp.logging.Log;

public final class FlipperStubs {
  public static void logInterceptorUnsupported(okhttp3.OkHttpClient.Builder builder) {
    Log.v("FlipperPluginUtils", "RELEASE build. Flipper interceptor not supported.");
  }

  public static void logFlipperUnsupported(Context context) {
    Log.v("FlipperPluginUtils", "RELEASE build. Flipper not supported.");
  }
}

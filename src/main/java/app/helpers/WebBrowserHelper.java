package app.helpers;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.webkit.URLUtil;

import com.galdavik.txflexapp.logging.Log;

import java.net.MalformedURLException;
import java.net.URL;

import androidx.browser.customtabs.CustomTabsIntent;

/**
 * Helper class for creating a browser instance using CustomTab feature.
 * Browser used depends on available browser provider on the device.
 */
public final class WebBrowserHelper {

    public static void openInBrowser(Context context, Uri uri) {
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        CustomTabsIntent customTabsIntent = builder.build();
        customTabsIntent.launchUrl(context, uri);
    }

    /**
     * Opens an activity with browser instance passed by Custom Tab
     *
     * @param activity the caller
     * @param uri      The link to be opened in the browser instance
     */
    public static void openLink(Activity activity, String uri) {
        String fixedUrl = uri;
        if (!URLUtil.isNetworkUrl(uri)) {
            try {
                fixedUrl = new URL("http", uri, "").toString();
            } catch (MalformedURLException e) {
                // If the URL cannot be built, the original string is passed on unchanged.
                Log.e("WebBrowserHelper", "Malformed URL", e);
            }
        }
        openInBrowser(activity, Uri.parse(fixedUrl));
    }
}

/*
 * Opens the dialer with a number filled in, without placing the call, or shows a toast when no app
 * can handle it.
 */
package app.helpers;

import app.context.FlexApplication;
import app.util.ToastUtility;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.galdavik.txflexapp.R;

public final class IntentLauncher {

    public static void dial(Activity activity, String number) {
        Intent phoneCallIntent = new Intent(Intent.ACTION_DIAL);
        phoneCallIntent.setData(Uri.parse("tel:" + number));

        // From Android 11 on, resolveActivity can return null for apps this one cannot see. So on
        // those devices, when telephony is present, the intent starts without that check;
        // otherwise an unresolved intent leads to the toast.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                && FlexApplication.getAppContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            activity.startActivity(phoneCallIntent);
        } else if (phoneCallIntent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(phoneCallIntent);
        } else {
            ToastUtility.showToastText(activity, activity.getString(R.string.error_no_app_available));
        }
    }

}

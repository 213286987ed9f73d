/*
 * Decides whether an at-work restriction must block the caller and, if it must, opens a Popup
 * activity that asks the user to grant permissions or enable a service. A restriction applies only
 * when the configured mode is 1 or 3. The permission check runs first and the service check
 * second, and the first one that fails shows its popup and returns true.
 */
package app.helpers;

import app.util.DeviceChecks;
import app.util.Utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.scanner.SessionManager;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.activities.Popup;

public final class AtWorkChecker {

    public static boolean checkAtWorkRestriction(Activity activity, boolean isMonitoringVersion) {
        final int atWorkMode = Utility.getConfigInt("atWork", 8);
        Context context = activity.getApplicationContext();
        // Any other mode, such as 8, skips every check and returns false.
        if (!(atWorkMode == 0x1 || atWorkMode == 0x3)) {
            return false;
        }
        if (SessionManager.getInstance(context).getStatus(context).getPermissionState() == 0) {
            String message = isMonitoringVersion ?
                    context.getResources().getString(R.string.atwork_enabling_popup) :
                    context.getResources().getString(R.string.atwork_permissions_popup);
            showPopup(message, activity);
            return true;
        }

        if (isRequiredServiceMissing() && !SessionManager.getInstance(context).getStatus(context).isServiceEnabled()) {
            String message = isMonitoringVersion ?
                    context.getResources().getString(R.string.atwork_enabling_service_popup) :
                    context.getResources().getString(R.string.atwork_permissions_service_popup);
            showPopup(message, activity);
            return true;
        }

        return false;
    }

    public static boolean isRequiredServiceMissing() {
        // True for every device except one that DeviceChecks reports as both Huawei and TCL
        // Alcatel, since the negated OR is false only when both calls return true.
        return !DeviceChecks.isHuawei() || !DeviceChecks.isTclAlcatel();
    }

    public static void showPopup(String text, Activity activity) {
        Intent popup = new Intent(activity, Popup.class);
        popup.putExtra("POPUP_TITLE", activity.getApplicationContext().getResources().getString(R.string.login_dialog_enable));
        popup.putExtra("POPUP_TEXT", text);
        popup.putExtra("POPUP_TYPE", Popup.PopupType.POPUP_TYPE_EMPTY.getCode());
        popup.putExtra("NO_EMPTY_COMMENT", 1);
        activity.startActivityForResult(popup, 1254);
    }
}

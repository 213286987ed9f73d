/*
 * Finishes the wrapped activity when it is run. This happens on a direct call, when it is posted
 * as a Runnable, or when it is set as a dialog's click or cancel listener, so any button press or
 * dismissal of that dialog closes the activity.
 */
package app.helpers;

import android.app.Activity;
import android.content.DialogInterface;

import com.galdavik.txflexapp.logging.Log;

public final class ActivityFinisher implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener, Runnable {

    public final Activity activity;

    public ActivityFinisher(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        run();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        run();
    }

    @Override
    public void run() {
        Log.d("InActivityTimer", "Scheduled activity shutdown is executed.");
        activity.finish();
    }

}

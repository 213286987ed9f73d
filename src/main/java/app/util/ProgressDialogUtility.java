/*
 * Builds a progress dialog entirely in code: a horizontal LinearLayout holding an indeterminate
 * spinner and a black message text, wrapped in a cancelable AlertDialog. The dialog is kept in a
 * static field so dismissProgressDialog can close it later. Each call to showProgressDialog
 * overwrites that field with the newest dialog.
 */
package app.util;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public final class ProgressDialogUtility {

    public static AlertDialog progressDialog;

    /**
     * Hide the progress dialog.
     */
    public static void dismissProgressDialog() {
        // The null check covers a dismiss before any dialog was shown, and isShowing skips dialogs
        // that were already dismissed or cancelled by the user.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Display a cancelable progress dialog associated with the given context.
     *
     * @param context           The current context.
     * @param progressDialogMsg Message to be displayed.
     */
    public static void showProgressDialog(final Context context, final String progressDialogMsg) {
        // Initializing the layout for: 1. Progress indicator, 2. Given message
        // and, 3. Layout parameters for them

        // Layout to hold the other layouts
        final LinearLayout layoutHolder = new LinearLayout(context);
        layoutHolder.setOrientation(LinearLayout.HORIZONTAL);
        final int padding = 30;
        layoutHolder.setPadding(padding, padding, padding, padding);
        layoutHolder.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lParams.gravity = Gravity.CENTER;
        layoutHolder.setLayoutParams(lParams);

        // Add: Dialog Progress
        final ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        // Right padding of the same 30 pixels keeps the spinner apart from the message text.
        progressBar.setPadding(0, 0, padding, 0);
        progressBar.setLayoutParams(lParams);

        // A fresh params object is created for the text view because the earlier one is already
        // attached to the holder and the spinner.
        lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lParams.gravity = Gravity.CENTER;

        final TextView text = new TextView(context);
        text.setText(progressDialogMsg);
        text.setTextColor(Color.parseColor("#000000"));
        text.setTextSize(20);
        text.setLayoutParams(lParams);

        layoutHolder.addView(progressBar);
        layoutHolder.addView(text);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        // Cancelable, so the user can close the dialog with the back key without
        // dismissProgressDialog being called.
        dialogBuilder.setCancelable(true);
        dialogBuilder.setView(layoutHolder);

        progressDialog = dialogBuilder.create();
        progressDialog.show();
        // The window attributes are changed only after show(), and only when a window exists, so
        // the dialog shrinks to wrap its content.
        if (progressDialog.getWindow() != null) {
            WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
            // The current attributes are copied first, so only width and height are overridden and
            // all other window settings stay as the dialog created them.
            windowParams.copyFrom(progressDialog.getWindow().getAttributes());
            windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            progressDialog.getWindow().setAttributes(windowParams);
        }
    }
}

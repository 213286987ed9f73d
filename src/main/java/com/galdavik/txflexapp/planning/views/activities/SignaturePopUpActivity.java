/*
 * Shows a landscape drawing surface on which the user signs, and returns the result to the calling
 * screen. Gesture callbacks track whether anything is drawn (isClear) and whether a stroke was
 * ever started (adjusted). Leaving through the system back key or the back button runs
 * commitSignature. That call either writes the drawing as a PNG file or deletes the existing file,
 * records the signed state in resultIntent, and may mark the status through planningService.
 * onSaveInstanceState writes the current drawing to that same file, so onCreate can reload it as
 * the overlay background after a configuration change. loadPlanningStates must have run, with
 * placeId and planningLevel already set, before commitSignature reads planningStates[2].
 */
package com.galdavik.txflexapp.planning.views.activities;

import app.planning.PlanningRepository;

import app.planning.PlanningConfig;

import app.util.Utility;
import app.util.ViewClickUtility;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.gesture.GestureOverlayView;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.files.FilesUtility;
import app.files.SignatureFileProvider;

import app.context.FlexApplication;
import app.enums.LocationLevel;
import app.planning.PlanningNotificationUtility;

import io.reactivex.disposables.Disposable;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.core.views.activities.BaseActivity;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Signature pop-up that allows giving out a signature to confirm a status.
 */
public final class SignaturePopUpActivity extends BaseActivity
        implements GestureOverlayView.OnGestureListener {
    private static final String TAG = "SignaturePopUpActivity";

    /**
     * One intent is filled in by several callbacks (gesture start, commit, back) and handed to
     * setResult only when the activity finishes.
     */
    public final Intent resultIntent = new Intent();
    public String[] planningStates;
    public Long placeId;
    public View topBar;
    public GestureOverlayView signatureView;
    public TextView hintView;
    public Button backButton;
    /**
     * Starts true; drawing and loadBackground set it to false, and the clear icon sets it back to
     * true. commitSignature uses it to choose between saving and deleting the file.
     */
    public boolean isClear = true;
    public boolean showHint;
    public String imagePath;
    /**
     * Set by onGestureStarted as soon as a stroke begins, even if the stroke is later cancelled.
     */
    public boolean adjusted;
    public boolean signed;
    public PlanningRepository planningService;
    public LocationLevel planningLevel;

    public SignaturePopUpActivity() {
        topBar = null;
    }

    @Override
    @SuppressLint("MissingSuperCall")
    public void onBackPressed() {
        // The commit must come before setResult so that the SignatureSigned extra is already in
        // resultIntent. Unlike the back button, this path does not write the preference keys.
        commitSignature();
        resultIntent.putExtra("SignatureBack", false);
        this.setResult(Activity.RESULT_OK, resultIntent);
        // onCreate locks the screen to landscape, so sensor orientation is restored before the
        // activity closes.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        finish();
    }

    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        setContentView(R.layout.activity_signaturepopup);
        topBar = findViewById(R.id.top_bar);
        signatureView = findViewById(R.id.signature_view);
        signatureView.addOnGestureListener(this);
        hintView = findViewById(R.id.signature_hint_tv);
        // back
        backButton = findViewById(R.id.back_bg);
        backButton.setOnClickListener(this);
        // clear
        final ImageView clearButton = findViewById(R.id.signature_clear_icon);
        clearButton.setOnClickListener(this);
        // home
        final ImageView homeButton = findViewById(R.id.signature_place_home_icon);
        final Disposable homeSubscription = ViewClickUtility.setClickListener(homeButton, this);
        compositeDisposable.add(homeSubscription);

        String source = null;
        if (null != getIntent()) {
            // placeId becomes 0 when the extra is missing, and that value then feeds the planning
            // lookup and the signature file choice.
            placeId = getIntent().getLongExtra("placeId", 0L);
            if (null != getIntent().getExtras()) {
                imagePath = getIntent().getExtras().getString("IMAGEPATH");
                source = getIntent().getExtras().getString("PLANNING_LEVEL", "");
            }
        }
        // Only the exact string of LocationLevel.PLACE selects PLACE. A null, empty or any other
        // source falls back to JOB.
        if (LocationLevel.PLACE.toString().equals(source)) {
            planningLevel = LocationLevel.PLACE;
        } else {
            planningLevel = LocationLevel.JOB;
        }
        // After a restore, the drawing saved by onSaveInstanceState is reloaded only if it was not
        // clear. On a fresh start, the image passed in IMAGEPATH is shown, so an earlier signature
        // appears as the background.
        if (null != bundle) {
            final boolean isClear = bundle.getBoolean("isclear");
            if (!isClear) {
                final String oldImage = bundle.getString("bitmap");
                loadBackground(oldImage);
            }
            adjusted = bundle.getBoolean("isadjusted");
            resultIntent.putExtra("SignatureAdjusted", adjusted);
        } else {
            loadBackground(imagePath);
            adjusted = false;
            resultIntent.putExtra("SignatureAdjusted", false);
        }
        // This runs after placeId and planningLevel are set, because both are arguments of the
        // lookup.
        loadPlanningStates();
        SharedPreferencesWrapper preferences = SharedPreferencesWrapper
                .getInstance(FlexApplication.getContext());
        // Removes values left from an earlier visit. Only the back button writes these keys again.
        preferences.removeKey("SignatureAdjusted");
        preferences.removeKey("SignatureSigned");
        signatureView.addOnGestureListener(this);
    }

    @Override
    public void onDeletePlanning() {
        PlanningNotificationUtility.showForcedPopup(this);
    }

    @Override
    public void onGesture(GestureOverlayView gestureOverlayView,
                          MotionEvent motionEvent) {
        // Any drawing movement hides the hint and marks the surface as holding a signature.
        setShowHint(false);
        isClear = false;
    }

    @Override
    public void onGestureCancelled(GestureOverlayView gestureoverlayview,
                                   MotionEvent motionevent) {

    }

    @Override
    public void onGestureEnded(GestureOverlayView gestureoverlayview,
                               MotionEvent motionevent) {

    }

    @Override
    public void onGestureStarted(GestureOverlayView gestureoverlayview,
                                 MotionEvent motionevent) {
        // Marks the signature as changed in both the field and the result, so the caller learns of
        // an edit even if the drawing is later cleared.
        resultIntent.putExtra("SignatureAdjusted", true);
        adjusted = true;
    }

    @Override
    public void onGoToHomeClearFb() {
        super.onGoToHomeClearFb();
        startHomeActivity();
    }

    @Override
    public void onGoToPlanningOverview() {
        loadPlanningStates();
        PlanningNotificationUtility.showPopupIfAllowed(this, true, true);
    }

    @Override
    public void onGoToPlanningOverviewIfDeeper(boolean arrivalSuccess) {
        if (arrivalSuccess) {
            PlanningNotificationUtility.showPopupIfAllowed(this, true, true);
        } else {
            PlanningNotificationUtility.showForcedPopup(this);
        }
    }

    @Override
    public void onGoToTechnicalConfigurationPopup() {
        Utility.parseTechnicalConfig(this, 29);
    }

    @Override
    public void onPlaceStartConfirmationFailed() {
        PlanningNotificationUtility.showForcedPopup(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        renderView();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        Bitmap bitmap;
        // Only the file path goes into the bundle, not the pixels. onCreate reads it back only
        // when isclear is false.
        if (null != (bitmap = captureSignature())) {
            final String image = saveSignature(bitmap);
            bundle.putString("bitmap", image);
        }
        bundle.putBoolean("isclear", isClear);
        bundle.putBoolean("isadjusted", adjusted);
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void onUpdatePlanning() {
        loadPlanningStates();
        super.onUpdatePlanning();
    }

    @Override
    public void onUpdatePlanningOverview() {
        PlanningNotificationUtility.showOptionalPopup(this);
    }

    @Override
    public void renderView() {
        super.renderView();

        updateUi();
    }

    public final void resetSignature() {
        // Clears the strokes and removes the loaded background image, but leaves isClear
        // unchanged; the clear-icon branch of onClick sets it.
        signatureView.clear(isChild());
        signatureView.removeAllViews();
        signatureView.setBackgroundResource(0);
        setShowHint(true);
    }

    @Override
    public void updateUi() {
        setTopBarColor(topBar);
        final TextView statusTV = findViewById(R.id.top_bar_title);
        statusTV.setText(getString(R.string.txt_signature));
        signatureView.setGestureColor(getThemeColorCompat());
        // back button
        setButtonColor(backButton);
        backButton.setText(getText(R.string.txt_back));
        updateHint();
        // Posted so that it runs after layout, when the hint's measured size is known. Measured
        // sizes are 0 before the first measure pass.
        hintView.post(this::matchViewSizeToHint);
    }

    public final String saveSignature(final Bitmap myBitmap) {
        File file;
        // Reuses the caller's image path when it is non-empty, otherwise the place-specific file
        // from SignatureFileProvider. Repeated saves therefore overwrite one file.
        if ((null != imagePath) && !imagePath.equals("")) {
            file = new File(imagePath);
        } else {
            file = SignatureFileProvider.getSignatureImageFile(placeId);
        }
        try {
            file.getParentFile().mkdirs();
            // An existing file is only logged, because the FileOutputStream below overwrites its
            // content anyway.
            if (!file.createNewFile()) {
                Log.e(TAG, "File already exists: " + file.getAbsolutePath());
            }
        } catch (IOException e) {
            Log.e(TAG, "Exception while creating new file", e);
            LogUtility.log(
                    LogLevel.LOGLEVEL_ALWAYS,
                    LogType.FLEX,
                    (new StringBuilder())
                            .append("convertSigToJPEGSaveToSdCard error creating signatureimage - ")
                            .append(Log.getStackTraceString(e)).toString());
            // After a failure the activity is asked to finish, but the method still continues and
            // returns the path.
            finish();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality argument 100 has no effect on the output.
            myBitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            LogUtility.log(
                    LogLevel.LOGLEVEL_ALWAYS,
                    LogType.FLEX,
                    (new StringBuilder())
                            .append("convertSigToJPEGSaveToSdCard error creating signatureimage - ")
                            .append(Log.getStackTraceString(e)).toString());
            finish();
        }
        return file.getPath();
    }

    public final Bitmap captureSignature() {
        // The bitmap matches the overlay's current size. Bitmap.createBitmap rejects a zero width
        // or height, so the view must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(signatureView.getWidth(), signatureView.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        signatureView.draw(canvas);
        return bitmap;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_bg:
                LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.UI,
                        "SingaturePopUpActivity back_bg pressed");
                // Same steps as onBackPressed, plus storing adjusted and signed in shared
                // preferences, where onCreate removes them on the next visit.
                commitSignature();
                resultIntent.putExtra("SignatureBack", false);
                final SharedPreferencesWrapper preferences = SharedPreferencesWrapper
                        .getInstance(FlexApplication.getContext());
                preferences.putBoolean("SignatureAdjusted", adjusted);
                preferences.putBoolean("SignatureSigned", signed);
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                this.setResult(Activity.RESULT_OK, resultIntent);
                finish();
                break;
            case R.id.signature_clear_icon:
                LogUtility
                        .log(LogLevel.LOGLEVEL_MAXIMUM, LogType.UI, "SingaturePopUpActivity trashicon pressed");
                // After the reset, isClear is set to true so the next commit deletes the saved
                // file and reports the signature as not signed.
                resetSignature();
                signatureView.clear(isChild());
                setShowHint(true);
                isClear = true;
                break;
            case R.id.signature_place_home_icon:
                LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.UI,
                        "SingaturePopUpActivity signature_place_home_icon pressed");
                // Unlike the back paths, this leaves without committing, so neither the file nor
                // the status is changed.
                startHomeActivity();
                break;
            default:
                break;
        }
    }

    public final void matchViewSizeToHint() {
        final int hintWidth = hintView.getMeasuredWidth();
        final int hintHeight = hintView.getMeasuredHeight();
        final GestureOverlayView gestureOverlayView;
        gestureOverlayView = findViewById(R.id.signature_view);
        // Grows the drawing surface to at least the hint's measured size, so the hint text stays
        // fully visible inside it.
        gestureOverlayView.setMinimumHeight(hintHeight);
        gestureOverlayView.setMinimumWidth(hintWidth);
    }

    public final void updateHint() {
        CharSequence hint;
        // When hidden, the hint becomes the empty string rather than being removed.
        if (showHint) {
            hint = getText(R.string.txt_signhere);
        } else {
            hint = "";
        }
        hintView.setHint(hint);
    }

    public final void setShowHint(boolean showHint) {
        this.showHint = showHint;
        updateHint();
    }

    public final void commitSignature() {
        // If the user drew, the capture is written and imagePath now points at the written file,
        // so a later commit overwrites the same file. If the surface is clear, any file at
        // imagePath is deleted and the result reports unsigned.
        if (!isClear) {
            String signatureURI = saveSignature(captureSignature());
            signed = true;
            resultIntent.putExtra("SignatureSigned", true);
            imagePath = signatureURI;
        } else {
            if (null != imagePath) {
                final File file = new File(imagePath);
                if (file.exists() && !file.delete()) {
                    Log.e(TAG, "File could not be deleted: " + imagePath);
                }
            }
            signed = false;
            resultIntent.putExtra("SignatureSigned", false);
        }
        // The signed state is only reported in planning states 3 to 5, or when the signature was cleared
        final String state = planningStates[2];
        // Example: a drawing with state "4" calls markStatus(level, placeId, true). A drawing with
        // state "2" makes no call. A cleared surface in any state calls markStatus with false.
        if (state.equals("3") || state.equals("4") ||
                state.equals("5") || isClear) {
            planningService.markStatus(planningLevel, placeId, !isClear);
        }
    }

    public final void loadBackground(String imagePath) {
        // Does nothing for an empty path or a missing file, leaving the hint and isClear as they
        // are.
        if (!TextUtils.isEmpty(imagePath) && FilesUtility.fileExists(imagePath)) {
            Bitmap imageBitmap = BitmapFactory.decodeFile(imagePath);
            Drawable backgroundDrawable = new BitmapDrawable(getResources(), imageBitmap);
            signatureView.setBackground(backgroundDrawable);
            setShowHint(false);
            isClear = false;
        }
    }

    public final void loadPlanningStates() {
        // Fetches the values for key "201" at this place and level. commitSignature reads index 2
        // of the result as the state string.
        planningStates = PlanningConfig.getInstance().getPlanningValues("201",
                placeId, planningLevel);
    }
}

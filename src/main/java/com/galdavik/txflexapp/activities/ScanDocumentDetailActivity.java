/*
 * Shows one scanned document picture full screen with zoom and pan, and lets the user delete it,
 * go home or go back. onCreate reads the intent extras before building any view, because both the
 * trash button's visibility and the loaded image depend on pictureInfo. It then loads the image in
 * setupImageView and applies theme colours and the title in renderView. A delete reports back to
 * the launching screen: RESULT_OK with the deleted PictureInfo under "DocInfo", or RESULT_CANCELED
 * when deletion was refused; the screen closes in both cases.
 */
package com.galdavik.txflexapp.activities;

import io.reactivex.disposables.Disposable;

import app.model.enums.UploadStatus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.files.FilesUtility;
import app.util.ToastUtility;
import app.util.Utility;
import app.util.ViewClickUtility;
import app.util.ViewUtils;

import app.picture.PictureController;

import app.document.PictureInfo;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.core.views.activities.BaseActivity;
import com.galdavik.txflexapp.home.views.activities.HomeActivity;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

import java.io.File;

public final class ScanDocumentDetailActivity extends BaseActivity implements View.OnClickListener {

    public Button backButton;
    public TextView titleView;
    public PictureInfo pictureInfo;
    public View topBar;
    public PictureController pictureController;
    public String docTitle;
    public boolean readOnly = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.document_image_activity);

        // Without extras, pictureInfo and docTitle stay null and readOnly stays false, so no image
        // is loaded and the title falls back to the generic label.
        if (getIntent() != null && getIntent().getExtras() != null) {
            pictureInfo = (PictureInfo) getIntent().getExtras().get("DocInfo");
            docTitle = getIntent().getStringExtra("DocTitle");
            readOnly = getIntent().getBooleanExtra("ReadOnly", false);

        }
        topBar = findViewById(R.id.topbarid);
        titleView = (TextView) findViewById(R.id.topbar_main_title);
        ViewUtils.setLeftOf(titleView, R.id.topbar_trash_clickable);
        titleView.setSelected(true);

        ImageView trashButton = findViewById(R.id.topbar_trash_clickable);
        // The returned Disposable goes into the inherited compositeDisposable so the click
        // subscription is released together with the activity's other subscriptions.
        Disposable b = ViewClickUtility.setClickListener(trashButton, this);
        compositeDisposable.add(b);
        // The trash button is hidden only for a picture that has document id 0 and upload status
        // SENT.
        if(pictureInfo != null && pictureInfo.getDocumentId() == 0 && pictureInfo.getUploadStatus() == UploadStatus.SENT){
            trashButton.setVisibility(View.GONE);
        }

        ImageView homeButton = findViewById(R.id.topbar_home_clickable);
        b = ViewClickUtility.setClickListener(homeButton, this);
        compositeDisposable.add(b);

        backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        setupImageView();
        renderView();


    }

    @Override
    public void renderView() {
        super.renderView();
        setTopBarColor(topBar);
        setButtonColor(backButton);
        // A null or empty docTitle shows the label_document string instead.
        titleView.setText(docTitle != null && !docTitle.isEmpty() ? docTitle : (getString(R.string.label_document)));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back_button:
                finish();
            break;
            case R.id.topbar_home_clickable:
                LogUtility.log("ScanDocumentDetailActivity", LogLevel.LOGLEVEL_MAXIMUM, LogType.UI, "home_logo pressed");
                Intent intent = new Intent(this, HomeActivity.class);
                // With CLEAR_TOP, an existing HomeActivity in the task is brought forward and the
                // screens above it are closed, instead of a new copy being stacked.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("HOME_SCREEN_LAUNCH", true);
                intent.putExtra("KEY_HOME_SCREEN", "CALL_FOR_AT_WORK");
                startActivity(intent);
                break;
            case R.id.topbar_trash_clickable:
                // In read-only mode the delete is refused with a toast; no result is set and the
                // screen stays open.
                if(readOnly) {
                    ToastUtility.showToastResId(getApplicationContext(), R.string.error_planning_delete_not_allowed);
                    break;
                }
                // The controller decides whether the picture may be deleted; the result code tells
                // the caller whether to drop "DocInfo" from its list.
                boolean deleteOK = pictureController.deletePictureIfDeletable(pictureInfo);
                Intent resultIntent = new Intent();
                if (deleteOK) {
                    Toast.makeText(this, R.string.document_successfully_deleted, Toast.LENGTH_SHORT).show();
                    resultIntent.putExtra("DocInfo", pictureInfo);
                    setResult(RESULT_OK, resultIntent);
                } else {
                    Toast.makeText(this, R.string.document_delete_not_allowed, Toast.LENGTH_SHORT).show();
                    setResult(RESULT_CANCELED, resultIntent);
                }
                finish();
                break;
        }
    }


    public final void setupImageView() {
        final SubsamplingScaleImageView iv = (SubsamplingScaleImageView) findViewById(R.id.imageView);
        iv.setZoomEnabled(true);
        iv.setPanEnabled(true);
        iv.setPanLimit(SubsamplingScaleImageView.PAN_LIMIT_INSIDE);
        // Double tap jumps straight to a 10x scale centred on the tap point, and pinch zoom is
        // capped at 20x.
        iv.setDoubleTapZoomScale(10.0f);
        iv.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CUSTOM);
        iv.setDoubleTapZoomStyle(SubsamplingScaleImageView.ZOOM_FOCUS_CENTER_IMMEDIATE);
        iv.setMaxScale(20);

        if(pictureInfo != null) {
            // The file path is turned into a content URI, and the view decodes the image from that
            // URI itself.
            iv.setImage(ImageSource.uri(FilesUtility.getUriForFile(new File(pictureInfo.getFilePath()))));
        }

    }

    @Override
    public void onGoToTechnicalConfigurationPopup() {
        // The screen closes only when the "atWork" config value is 0, using 8 when the value is
        // not set.
        if (Utility.getConfigInt("atWork", 8) == 0) {
            finish();
        }
    }

    @Override
    public void onDeletePlanning() {
        startPlanningOverview(true);
    }
}

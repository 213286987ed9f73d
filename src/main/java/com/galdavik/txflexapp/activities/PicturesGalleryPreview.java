/*
 * Shows one picture full screen with zoom and pan, and can let the user delete it. The picture
 * comes from a serialized PictureInfo in the launching intent, which is read again on every call
 * rather than kept in a field; other intent flags choose the title and whether the delete icon
 * appears. Deleting is a round trip: the icon opens a Popup for result, and only a positive result
 * from that popup runs deleteCurrentFile, which checks with fileManager, deletes, returns
 * RESULT_OK to the caller and closes. The planning navigation callbacks choose between forced and
 * optional planning popups depending on whether the picture belongs to the planning module.
 */
package com.galdavik.txflexapp.activities;

import app.document.PictureInfo;
import app.picture.PictureController;
import app.planning.PlanningNotificationUtility;
import app.util.ProgressDialogUtility;
import app.util.Utility;
import app.util.ViewClickUtility;
import app.util.ViewUtils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.core.views.activities.BaseActivity;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

import java.util.Collections;

public final class PicturesGalleryPreview extends BaseActivity {

    public TextView titleText;
    public View topBar;
    public Button backButton;
    public String planningName;
    /**
     * Set from the PLANNING_PICTURE_MODULE extra; it selects the title and which planning popup
     * the navigation callbacks show.
     */
    public boolean isPlanningPicture;
    /**
     * Set from the PREVIEW_FOR_DOC_SCAN extra; when true the document scan title replaces both
     * picture titles.
     */
    public boolean isValvoNoPreview;
    public PictureController fileManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picturespreview);

        titleText = findViewById(R.id.top_bar_title);
        ViewUtils.setLeftOf(titleText, R.id.picture_preview_delete);

        topBar = findViewById(R.id.top_bar);
        backButton = findViewById(R.id.picturespreview_back);
        backButton.setOnClickListener(this);

        var homeIconDisposable = ViewClickUtility.setClickListener((ImageView) findViewById(R.id.home_logo), this);
        compositeDisposable.add(homeIconDisposable);

        var deleteImageDisposable = ViewClickUtility.setClickListener((ImageView) findViewById(R.id.picture_preview_delete), this);
        compositeDisposable.add(deleteImageDisposable);

        planningName = getIntent().getStringExtra("PLANNING_NAME");
        isPlanningPicture = getIntent().getBooleanExtra("PLANNING_PICTURE_MODULE", false);
        isValvoNoPreview = getIntent().getBooleanExtra("PREVIEW_FOR_DOC_SCAN", false);
        // The delete icon is hidden unless the caller passes SHOW_DELETE_BUTTON as true.
        boolean canDelete = getIntent().getBooleanExtra("SHOW_DELETE_BUTTON",false);
        findViewById(R.id.picture_preview_delete).setVisibility(canDelete ? View.VISIBLE : View.GONE);
    }

    private void clearPreviewBackground() {
        if (topBar != null)
            topBar.setBackground(null);
    }

    @Override
    public void onStop() {
        super.onStop();

        clearPreviewBackground();

        // Runs after the top bar background is cleared and asks the runtime to reclaim memory held
        // by the preview.
        System.gc();
    }

    @Override
    public void onResume() {
        super.onResume();

        renderView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 788 must match the request code used when onClick starts the delete confirmation popup;
        // any other result code leaves the picture in place.
        if (requestCode == 788) {
            if (resultCode == RESULT_OK) {
                deleteCurrentFile();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void renderView() {
        super.renderView();

        if (isValvoNoPreview) {
            // An empty or missing planning name falls back to the screen's default title, which
            // differs for document scan previews and for pictures taken outside a planning.
            titleText.setText(planningName == null || planningName.isEmpty() ? getText(R.string.shippingdocumentscan_title) : planningName);
        } else {
            titleText.setText(planningName == null || planningName.isEmpty() ? getText(isPlanningPicture ? R.string.planningpictures_title : R.string.picture_title) : planningName);
        }
        titleText.setSelected(true);

        setTopBarColor(topBar);
        setButtonColor(backButton);
        backButton.setText(getText(R.string.back_button));

        String path = getFilePath();

        // With no path in the extra nothing is loaded and the image view stays empty.
        if (path != null) {
            SubsamplingScaleImageView img = findViewById(R.id.pictures_preview_image);
            img.setZoomEnabled(true);
            img.setPanEnabled(true);
            img.setPanLimit(1);
            // Double tap zooms to 7x, focused as set by the zoom style below, while pinch zoom is
            // capped at 15x.
            img.setDoubleTapZoomScale(7.0F);
            img.setMinimumScaleType(3);
            img.setDoubleTapZoomStyle(SubsamplingScaleImageView.ZOOM_FOCUS_CENTER);
            img.setImage(ImageSource.uri(path));
            img.setMaxScale(15.0F);
        }
    }

    /**
     * When fileManager refuses the single picture a toast explains and the screen stays open.
     * Otherwise the progress dialog wraps the delete call, RESULT_OK tells the caller the picture
     * is gone, and the screen closes.
     */
    public final void deleteCurrentFile() {
        if (!fileManager.canDeleteAll(Collections.singletonList(getFileToDelete()))) {
            Toast.makeText(this, getResources().getString(R.string.toast_cant_delete_all_message), Toast.LENGTH_LONG).show();
        } else {
            ProgressDialogUtility.showProgressDialog(this, getResources().getString(R.string.progess_dialog_deleting_images));
            // A PictureInfo without a path deletes nothing, but the result set below is still
            // RESULT_OK.
            if (getFileToDelete().getPath() != null)
                fileManager.deletePictures(Collections.singletonList(getFileToDelete()));
            ProgressDialogUtility.dismissProgressDialog();
            setResult(RESULT_OK);
            finish();
        }
    }

    public final String getFilePath() {
        PictureInfo info = getFileToDelete();
        return info.getPath();
    }

    /**
     * Reads FILE_PATH_TO_DELETE from the intent on each call; both the displayed path and the
     * delete flow depend on it.
     */
    public final PictureInfo getFileToDelete() {

        return (PictureInfo) getIntent().getSerializableExtra("FILE_PATH_TO_DELETE");
    }

    @Override
    public void onGoToHomeClearFb() {
        super.onGoToHomeClearFb();
        startHomeActivity();
    }

    @Override
    public void onDeletePlanning() {
        if (isPlanningPicture) {
            PlanningNotificationUtility.showForcedPopup(this);
        } else {
            PlanningNotificationUtility.showOptionalPopup(this);
        }
    }

    @Override
    public void onGoToPlanningOverview() {
        PlanningNotificationUtility.showPopupIfAllowed(this, isPlanningPicture, true);
    }

    @Override
    public void onGoToPlanningOverviewIfDeeper(boolean isDeepLink) {
        // Four cases: a deep link on a planning picture shows the popup if allowed, a deep link
        // otherwise clears the planning tables, a normal navigation on a planning picture forces
        // the popup, and a normal navigation otherwise does nothing.
        if(isDeepLink) {
            if (isPlanningPicture) {
                PlanningNotificationUtility.showPopupIfAllowed(this, true, true);
            } else {
                Utility.clearPlanningTables();
            }
        } else {
            if (isPlanningPicture) {
                PlanningNotificationUtility.showForcedPopup(this);
            }
        }
    }

    @Override
    public void onPlaceStartConfirmationFailed() {
        // Only planning pictures react; for other pictures the failure is ignored here.
        if (isPlanningPicture) {
            PlanningNotificationUtility.showForcedPopup(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.picturespreview_back) {
            LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.UI, "DedicatedProductScanning back_bg pressed");
            this.onBackPressed();

        } else if (id == R.id.home_logo) {
            LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.UI, "DedicatedProductScanning Previewhomeicon pressed");
            startHomeActivity();

        } else if (id == R.id.picture_preview_delete) {
            LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.UI, "DedicatedProductScanning deleteImage pressed");
            Intent popupIntent = new Intent(this, Popup.class);
            popupIntent.putExtra("POPUP_TITLE", getResources().getString(R.string.pictures_delete_picture));
            popupIntent.putExtra("POPUP_TEXT", getResources().getString(R.string.pictures_delete_picture_text));
            popupIntent.putExtra("POPUP_TYPE", Popup.PopupType.POPUP_TYPE_EMPTY.getCode());
            // The answer comes back in onActivityResult under this same request code.
            startActivityForResult(popupIntent, 788);
        } else {
            // Any other id is logged as an error and otherwise ignored.
            Log.e("PicturesGalleryPreview", "clicked on something we don't handle: " + v.getId());
        }
    }

    @Override
    public void onGoToTechnicalConfigurationPopup() {
        Utility.parseTechnicalConfig(this, 20);
    }
}

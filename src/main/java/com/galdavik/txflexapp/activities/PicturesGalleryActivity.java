/*
 * Shows the device's picture gallery as a grid of thumbnails, either for the home screen
 * (standalone) or for one planning item, and lets the user take, select, send and delete pictures.
 * onCreate reads the intent, restores saved selections and may open the camera at once; onStart
 * then calls renderView, which updates the UI and permissions and, with access, reloads thumbnails
 * on an io thread, sends a pending batch and removes expired sent pictures. Results from the
 * camera, send popup, delete confirmation and exit confirmation all come back through
 * onActivityResult, keyed by the request code each caller passed. The pictures list, the parallel
 * loadedImages thumbnails and the selectedPictures list are shared by the inner PictureAdapter,
 * the click handlers and the background delete thread. A static pending flag, set by the event-bus
 * handler, makes the next failed status drawn in the grid show one communication-error toast.
 */
package com.galdavik.txflexapp.activities;

import app.capture.PictureHandler;
import app.context.FlexApplication;
import app.util.DrivingEventToggle;
import app.control.PlanningPictureController;
import app.enums.LocationLevel;
import app.uievent.EntryList;
import planning.PlanningTimestamps;
import planning.TakePictureIntent;
import app.files.AppDirectories;
import app.files.FilesUtility;
import app.flexconfig.AtWorkConfig;
import app.flexconfig.AtWorkConfig.AccessMode;
import app.flexconfig.GeneralConfig;
import app.flexconfig.PictureSettingsApplier;
import app.intents.ImageCaptureIntent;
import app.document.DocumentSession;
import app.document.PictureInfo;
import app.planning.PlanningNotificationUtility;
import app.picture.PictureController;
import app.planning.PlanItem;
import app.planning.Place;
import app.planning.ActivityDialogHandler;
import app.planning.PlanningRepository;
import app.model.enums.ReportItemType;
import app.model.enums.UploadStatus;
import app.util.BitmapUtility;
import app.util.Utility;
import app.util.NetworkUtility;
import app.util.ProgressDialogUtility;
import app.util.TimeUtility;
import app.util.ToastUtility;
import app.util.ViewClickUtility;
import app.util.ViewUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;

import org.greenrobot.eventbus.Subscribe;

import io.reactivex.disposables.Disposable;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.core.views.activities.BaseActivity;
import com.galdavik.txflexapp.exceptions.PictureSizeException;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.wrappers.MainThreadBus;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Activity that owns the gallery grid and routes every click and popup result for it; as an
 * OnKeyListener it also clears the selection when Back is pressed inside a dialog.
 */
public final class PicturesGalleryActivity extends BaseActivity implements
        View.OnClickListener, DialogInterface.OnKeyListener {

    private static final String TAG = "PicturesGalleryActivity";
    /**
     * Static so that ViewHolder.updateStatus can read it without an activity; set by
     * picturesUpdateStatusChanged and cleared by the first FAILED status drawn afterwards.
     */
    public static boolean statusChangePending = false;

    public ImageView saveButton;
    public ImageView sendImage;
    public TextView emptyText;
    public View topBar = null;
    public Button cameraButton = null;
    public Button backButton = null;
    public String cameraImagePath = null;
    /**
     * When set, the next renderView with access calls sendPictures once and resets it.
     */
    public boolean pendingSend = false;
    /**
     * Target size passed to decodeSampledBitmap; thumbHeight is overwritten by getView with a
     * third of the screen width, so later loads decode at the row height.
     */
    public int thumbWidth = 100;
    public int thumbHeight = 100;
    /**
     * True when no gallery source was passed, meaning the home-screen module; false means the
     * gallery belongs to the planning item in planningId.
     */
    public boolean standalone = true;
    /**
     * Set only in planning mode from planningRepository.canChangeStatus; when true the camera,
     * save and send clicks show a view-only toast instead of acting.
     */
    public boolean readOnly = false;
    /**
     * Both flags are recomputed by updatePermissions on every updateUi and gate the grid, the
     * buttons, loading in renderView and the exit-confirm prompt.
     */
    public boolean hasAccess = false;
    public boolean canSend = true;

    /**
     * Thumbnails indexed like pictures: getView draws loadedImages.get(position) for
     * pictures.get(position), so both lists must keep the same order and length.
     */
    public ArrayList<LoadedImage> loadedImages;
    public Disposable imageSubscription;

    /**
     * pictures is what the adapter shows; freshPictures is built on the io thread and only copied
     * into pictures in onNext on the main thread, so the grid never reads a list while it is being
     * filtered.
     */
    public List<PictureInfo> pictures;
    private List<PictureInfo> freshPictures;
    /**
     * PictureInfo objects chosen with the checkboxes; contains and remove on it rely on
     * PictureInfo equality.
     */
    public List<PictureInfo> selectedPictures;
    public PictureAdapter adapter;
    public GridView pictureGrid;
    /**
     * A quarter of the screen width; getView uses it as the thumbnail width for portrait images
     * and four times it for landscape ones.
     */
    public int thumbnailSize;
    /**
     * Stays 0 when the intent carries no id; onCreate then queries session 0 for standalone
     * pictures.
     */
    public long planningId = 0;
    public String planningName;
    public PlanningRepository planningRepository;
    /**
     * Planning state built in onCreate for planning mode only and passed to the send handler and
     * the activity dialog.
     */
    public PlanItem pictureSession;
    public ActivityDialogHandler activityDialogHandler;
    public PlanningPictureController pictureHandler;
    public PictureController pictureManager;
    public PictureSettingsApplier sessionManager;
    public DrivingEventToggle permissionChecker;

    // <editor-fold desc="Native Overrides">
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_gallery);

        // Binds the views and creates the empty lists before anything below reads them.
        final ImageView homeButton = initView();

        final Intent intent = getIntent();
        planningId = intent.getLongExtra("place_job_prodId", 0L);
        planningName = getIntent().getStringExtra("PLANNING_NAME");
        final String gallerySource = getIntent().getStringExtra("PICTURE_GALLERY_SOURCE");
        // A null or empty source means standalone; this has to be decided before
        // restoreSelectedPictures, which tags restored pictures with planningId only in planning
        // mode.
        standalone = gallerySource == null || gallerySource.isEmpty();
        final String planningLevel = getIntent().getStringExtra("PLANNING_LEVEL");
        final LocationLevel eventLevel = LocationLevel.fromCode(getIntent().getIntExtra("PLANNING_LEVEL", -1));

        // Applies picture settings for this planning and level before any picture is taken.
        sessionManager.applyPictureSettingsForLevel(getApplicationContext(), planningId, eventLevel);
        // Restores the selection from ids saved by onSaveInstanceState; it does nothing on a fresh
        // start.
        restoreSelectedPictures(savedInstanceState);
        setListeners(homeButton);

        // Example: a 1080 px wide screen gives thumbnailSize 270.
        thumbnailSize = ViewUtils.getScreenWidth(this) / 4;

        // In planning mode there is no delete/save button and the picture session is tied to a
        // place or to the planning itself.
        if (!standalone) {
            saveButton.setVisibility(View.INVISIBLE);
            long placeId;
            try {
                // For a PLACE level the pictures go to the place's planned action; any other level
                // yields -1. A missing level string makes the enum valueOf throw
                // NullPointerException, which the catch below also turns into -1.
                final boolean isLevelPlace = LocationLevel.valueOf(planningLevel) == LocationLevel.PLACE;
                placeId = isLevelPlace ? ((Place) planningRepository.loadActivityDetails(
                        planningId,
                        LocationLevel.valueOf(planningLevel),
                        false)).getPlannedActionId() : -1;
            } catch (NullPointerException ex) {
                Log.e(TAG, "Exception", ex);
                placeId = -1;
            }

            // Falls back to the planning id, e.g. a non-place level with planningId 42 gives
            // placeId 42.
            if (placeId == -1) {
                placeId = planningId;
            }

            // The session is built from the planning id and level, given the resolved place id,
            // and then told its window position from the repository.
            pictureSession = PlanningTimestamps.createStateAt(getApplicationContext(), planningId, eventLevel, placeId);
            pictureSession.setWindow(planningRepository.getPositionFor(
                    pictureSession.getType(),
                    pictureSession.getId()
            ));
            readOnly = planningRepository.canChangeStatus(pictureSession.getType(), pictureSession.getId());
        }

        // Open camera on first entry for this planning
        final List<PictureInfo> firstPictures = pictureManager.getPicturesForSession(standalone ? 0 : planningId, ReportItemType.PICTURE);
        // The camera opens automatically only when the session already has zero pictures (not
        // null), editing is allowed and this is not a recreation, so rotating the device does not
        // reopen it.
        if (firstPictures != null && firstPictures.isEmpty() &&
                !readOnly && savedInstanceState == null) {
            startCamera();
        }

        // Registers once with the main-thread event bus so picturesUpdateStatusChanged receives
        // picture status events.
        if (!MainThreadBus.getInstance().isRegistered(this)) {
            MainThreadBus.getInstance().register(this);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keeps the pending camera path across recreation; onRestoreInstanceState reads it back.
        outState.putString("ReferenceImagePath", cameraImagePath);

        // Saves only the ids of the selected pictures; restoreSelectedPictures reloads each one
        // through pictureManager and skips ids that no longer resolve.
        final long[] ids = new long[selectedPictures.size()];
        int index = 0;
        for (PictureInfo p : selectedPictures) {
            ids[index] = p.getId();
            index++;
        }
        outState.putLongArray("selpics", ids);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the camera path written by onSaveInstanceState.
        cameraImagePath = savedInstanceState.getString("ReferenceImagePath");
    }

    @Override
    public void onStart() {
        super.onStart();
        renderView();
    }

    @Override
    public void onStop() {
        clearTopBarBackground();
        // Stops an image load still running so its onNext does not update a stopped activity.
        if (imageSubscription != null && !imageSubscription.isDisposed()) {
            imageSubscription.dispose();
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        clearTopBarBackground();
        if (imageSubscription != null && !imageSubscription.isDisposed()) {
            imageSubscription.dispose();
        }
        super.onDestroy();
        cameraImagePath = null;
        // selectedPictures is cleared after super.onDestroy; a save thread still running in the
        // background works on its own copy.
        selectedPictures.clear();
    }

    @Override
    public void onBackPressed() {
        // Asks before leaving only when a NOT_SENT picture exists and the user could send it; a
        // confirmed exit comes back as request 785.
        if (isAnyPictureNotSent() && hasAccess && canSend) {
            showExitConfirmPopup();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 123 is the request code used by startCamera; the opened-camera flag is reset for any
        // result, but a picture is processed only on RESULT_OK.
        if (requestCode == 123) { // camera result
            SharedPreferencesWrapper.getInstance(getApplicationContext()).writeString("IS_CAMERA_OPENED", "false");
            if (resultCode == RESULT_OK) {
                handleCameraResult();
            }
        } else if (requestCode == 787) { // popup result
            // 787 is the send popup from showSendPopup; handlePopupResult returns true only after
            // it has finished the activity, in which case nothing else must touch the views.
            if (resultCode == RESULT_OK && handlePopupResult(data)) {
                return;
            }
            // After a cancelled or handled send the selection is dropped and the grid redrawn so
            // checkboxes clear and new statuses appear.
            selectedPictures.clear();
            adapter.notifyDataSetChanged();
            renderView();
        } else if (requestCode == 788) {
            // 788 is the delete confirmation from confirmSaveChanges: OK deletes the selection,
            // any other result just unchecks everything.
            if (resultCode == RESULT_OK) {
                saveChangesToDb();
            } else {
                selectedPictures.clear();
                adapter.notifyDataSetChanged();
            }
        } else if (requestCode == 785 && resultCode == RESULT_OK) {
            // 785 is the exit confirmation; calling super directly skips the unsent-pictures check
            // in this class's onBackPressed.
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                // Same exit rule as onBackPressed; without unsent pictures it calls onBackPressed,
                // which checks again and then leaves.
                if (isAnyPictureNotSent() && hasAccess && canSend) {
                    showExitConfirmPopup();
                } else {
                    onBackPressed();
                }
                break;
            case R.id.btnHome:
                if (isAnyPictureNotSent() && hasAccess && canSend) {
                    showExitConfirmPopup();
                } else {
                    startHomeActivity();
                }
                break;
            case R.id.btnCamera:
                // Camera, save and send share one view-only guard that shows a toast and returns
                // without acting.
                if (readOnly) {
                    ToastUtility.showToastResId(getApplicationContext(), R.string.view_only_modus_action_not_allowed);
                    return;
                }
                startCamera();
                break;
            case R.id.btnSaveChanges:
                if (readOnly) {
                    ToastUtility.showToastResId(getApplicationContext(), R.string.view_only_modus_action_not_allowed);
                    return;
                }
                confirmSaveChanges();
                break;
            case R.id.btnSendImage:
                if (readOnly) {
                    ToastUtility.showToastResId(getApplicationContext(), R.string.view_only_modus_action_not_allowed);
                    return;
                }
                confirmSend();
                break;
            case R.id.productImage:
                // The thumbnail tag is the adapter position set in getView, so
                // pictures.get(position) is the item that was drawn.
                int position = (Integer) view.getTag();
                Intent previewActivity = new Intent(this, PicturesGalleryPreview.class);

                previewActivity.putExtra("FILE_PATH_TO_DELETE", pictures.get(position));
                previewActivity.putExtra("PLANNING_PICTURE_MODULE", !standalone);
                // The preview gets a delete button only in standalone mode; in planning mode it is
                // told it belongs to the planning module instead.
                previewActivity.putExtra("SHOW_DELETE_BUTTON", standalone);
                previewActivity.putExtra("PLANNING_NAME", planningName);
                startActivity(previewActivity);
                break;
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Consumes Back inside a dialog and clears every checkbox; other keys are left to the
        // dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Log.d(TAG, "inside if key back pressed ");
            selectedPictures.clear();
            adapter.notifyDataSetChanged();
            return true;
        }
        return false;
    }
    // </editor-fold>

    // <editor-fold desc="Planning navigation">
    @Override
    public void onDeletePlanning() {
        // In planning mode the popup is forced; from the home-screen gallery it is optional.
        if (!standalone) {
            PlanningNotificationUtility.showForcedPopup(this);
        } else {
            PlanningNotificationUtility.showOptionalPopup(this);
        }
    }

    @Override
    public void onGoToHomeClearFb() {
        super.onGoToHomeClearFb();
        startHomeActivity();
    }

    @Override
    public void onGoToPlanningOverview() {
        // The second argument tells the utility whether this gallery belongs to a planning.
        PlanningNotificationUtility.showPopupIfAllowed(this, !standalone, true);
    }

    @Override
    public void onGoToPlanningOverviewIfDeeper(boolean deeper) {
        // A deeper change shows the popup only in planning mode and a plain notification
        // otherwise; a non-deeper change only forces the popup in planning mode.
        if (deeper) {
            if (!standalone) {
                PlanningNotificationUtility.showPopupIfAllowed(this, true, true);
            } else {
                PlanningNotificationUtility.showPlanningNotification();
            }
        } else if (!standalone) {
            PlanningNotificationUtility.showForcedPopup(this);
        }
    }

    @Override
    public void onGoToTechnicalConfigurationPopup() {
        Utility.parseTechnicalConfig(this, 19);
    }

    @Override
    public void onPlaceStartConfirmationFailed() {
        if (!standalone) {
            PlanningNotificationUtility.showForcedPopup(this);
        }
    }

    @Override
    public void onUpdatePlanningOverview() {
        // Uses the session built in onCreate, so it is null in standalone mode.
        activityDialogHandler.showActivityDialog(this, pictureSession);
    }
    // </editor-fold>

    // <editor-fold desc="Event Bus Subscription">
    @Subscribe
    public void picturesUpdateStatusChanged(EntryList payload) {
        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.PIC, "picturesUpdateStatusChanged Event Received");
        // Arms the one-shot failure toast before redrawing, so a FAILED status drawn by this
        // refresh can report it.
        setStatusChangePending(true);
        renderView();
        sendBroadcastUpdate();
    }

    public final void sendBroadcastUpdate() {
        Intent intent = new Intent("com.galdavik.txflexapp.broadcast.ACTION_PICTURE_STATUS_UPDATE");
        // Restricting the broadcast to a single package means only that app receives the status
        // update.
        intent.setPackage("com.galdavik.txflexapp.solo");
        getApplicationContext().sendBroadcast(intent);
    }
    // </editor-fold>

    // <editor-fold desc="Overridden Methods">
    @Override
    public void renderView() {
        super.renderView();
        // updateUi recomputes hasAccess and canSend, so the checks below use fresh values.
        updateUi();
        // Without access no pictures are loaded, sent or deleted, and the grid stays hidden.
        if (hasAccess) {
            loadImagesAsync();
            sendPendingPictures();
            deleteExpiredPictures();
        }
    }

    @Override
    public void updateUi() {
        clearTopBarBackground();

        // Permissions are refreshed on each UI update because the access mode and driving state
        // can change while the screen is open.
        updatePermissions();

        if (!hasAccess) { // (Restricted) The user does not have access to use the PICTURES module
            emptyText.setVisibility(View.VISIBLE);
            sendImage.setVisibility(View.INVISIBLE);
            sendImage.setEnabled(false);
            saveButton.setVisibility(View.INVISIBLE);
            pictureGrid.setVisibility(View.INVISIBLE);
            cameraButton.setVisibility(View.INVISIBLE);
        } else { // The user has access to use the PICTURES module
            emptyText.setVisibility(View.GONE);
            pictureGrid.setVisibility(View.VISIBLE);

            // With access but no send right the grid is visible while camera, send and save stay
            // hidden.
            if (!canSend) { // View-only mode
                cameraButton.setVisibility(View.INVISIBLE);
                sendImage.setVisibility(View.INVISIBLE);
                sendImage.setEnabled(false);
                saveButton.setVisibility(View.INVISIBLE);
            } else {
                cameraButton.setVisibility(View.VISIBLE);
                sendImage.setVisibility(View.VISIBLE);
                sendImage.setEnabled(true);
                // The save (delete) button exists only in the standalone gallery; planning
                // pictures cannot be deleted here.
                if (standalone) {
                    saveButton.setVisibility(View.VISIBLE);
                } else {
                    saveButton.setVisibility(View.INVISIBLE);
                }
            }
        }

        // Apply current theme color
        setTopBarColor(topBar);
        setButtonColor(cameraButton);
        cameraButton.setText(getText(R.string.take_picture));
        setButtonColor(backButton);
        backButton.setText(getText(R.string.action_back));

        final TextView titleTextView = findViewById(R.id.title);
        String strSetTxt;
        // The planning name is the title in planning mode; in standalone mode it is a fixed
        // string.
        strSetTxt = standalone ? getText(R.string.picture_title).toString() : planningName;
        titleTextView.setText(strSetTxt);
        // Scrolling marquee title
        titleTextView.setMarqueeRepeatLimit(-1);
        titleTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        titleTextView.setHorizontalFadingEdgeEnabled(true);
        titleTextView.setHorizontallyScrolling(true);
        titleTextView.setSingleLine(true);
        titleTextView.setSelected(true);

        ViewUtils.setScrollbarColorGrid(pictureGrid, getColor(), getApplicationContext());
        topBar.invalidate();
    }
    // </editor-fold>

    // <editor-fold desc="Permission implementation">
    public final void updatePermissions() {
        // Starts from no access; each branch below grants rights explicitly, and an access mode
        // other than those tested leaves both flags false.
        hasAccess = false;
        canSend = false;

        // The access mode describes the restriction placed on this module
        AccessMode accessMode = AtWorkConfig.getInstance().getAccessMode();
        // disabled means no restriction on this module, so everything is allowed.
        if (accessMode == AccessMode.disabled) {
            hasAccess = true;
            canSend = true;
            return;
        }

        // When the toggle reports that the event is not idle, full rights are granted whatever the
        // access mode.
        permissionChecker.refresh();
        if (!permissionChecker.isEventIdle()) {
            hasAccess = true;
            canSend = true;
            return;
        }

        // When idle, enabled denies the module entirely and view_only allows viewing without
        // sending.
        if (accessMode == AccessMode.enabled) {
            hasAccess = false;
            canSend = false;
        } else if (accessMode == AccessMode.view_only) {
            hasAccess = true;
            canSend = false;
        }
    }
    // </editor-fold>

    // <editor-fold desc="initiation of components, listeners & views">
    private ImageView initView() {
        final ImageView homeButton = findViewById(R.id.btnHome);
        saveButton = findViewById(R.id.btnSaveChanges);
        sendImage = findViewById(R.id.btnSendImage);
        pictureGrid = findViewById(R.id.gvPictures);
        topBar = findViewById(R.id.TopBar);
        cameraButton = findViewById(R.id.btnCamera);
        backButton = findViewById(R.id.btnBack);
        emptyText = findViewById(R.id.emptyText);

        this.loadedImages = new ArrayList<>();
        this.selectedPictures = new ArrayList<>();
        return homeButton;
    }

    private void setListeners(ImageView homeButton) {
        // Click listeners
        compositeDisposable.add(ViewClickUtility.setClickListener(homeButton, this));
        compositeDisposable.add(ViewClickUtility.setClickListener(saveButton, this));
        compositeDisposable.add(ViewClickUtility.setClickListener(sendImage, this));
        compositeDisposable.add(ViewClickUtility.setClickListener(cameraButton, this));
        backButton.setOnClickListener(this);
    }
    // </editor-fold>

    // <editor-fold desc="Async Pictures Loading">
    private void loadImagesAsync() {
        // Runs loadPicturesInto on an io thread and delivers the list on the main thread to the
        // observer, which swaps in the new pictures and thumbnails.
        Observable.<ArrayList<LoadedImage>>create(this::loadPicturesInto).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(createImageLoadObserver());
    }

    public final void loadPicturesInto(ObservableEmitter e) throws Exception {
        try {
            // Emits one list and completes; any exception becomes onError, which only logs.
            e.onNext(loadPictureList());
            e.onComplete();
        } catch (Exception ex) {
            e.onError(ex);
        }
    }

    private Observer<ArrayList<LoadedImage>> createImageLoadObserver() {
        return new Observer<ArrayList<LoadedImage>>() {
            @Override
            public void onNext(ArrayList<LoadedImage> list) {
                // The swap happens on the main thread just before thumbnails are added, so
                // pictures and loadedImages line up for getView.
                pictures = freshPictures;
                // Wraps the single list in an array to match the varargs signature of
                // addLoadedImages.
                addLoadedImages((ArrayList<LoadedImage>[]) new ArrayList[]{list});
            }

            @Override
            public void onComplete() {
                if (PicturesGalleryActivity.this.pictures != null) {
                    // Setting the adapter again after every load rebinds the grid to the current
                    // pictures list.
                    pictureGrid.setAdapter(adapter);
                }
            }

            @Override
            public void onError(Throwable e) {
                android.util.Log.d(TAG, "loadImages - ***onError: " + e.toString());
            }

            @Override
            public void onSubscribe(Disposable d) {
                // Only one load runs at a time
                if (imageSubscription != null && !imageSubscription.isDisposed()) {
                    imageSubscription.dispose();
                }
                // Keeps the handle so onStop and onDestroy can dispose of it; clearing
                // loadedImages here prevents old thumbnails being matched to the new list
                // positions.
                PicturesGalleryActivity.this.imageSubscription = d;
                loadedImages.clear();
            }
        };
    }

    @SafeVarargs
    private final void addLoadedImages(ArrayList<LoadedImage>... lists) {
        for (ArrayList<LoadedImage> imageList : lists) {
            for (LoadedImage child : imageList) {
                // Thumbnails are added only when the new list has pictures; with an empty list
                // loadedImages stays empty.
                if (this.pictures != null && !this.pictures.isEmpty()) {
                    Log.d(TAG, "addimage " + child.toString());
                    adapter.addLoadedImage(child);
                }
            }
        }
        // Redraws through runOnUiThread; notifyAdapterChanged itself skips empty lists.
        runOnUiThread(this::notifyAdapterChanged);
        Log.d(TAG, "addImage images added");
    }
    // </editor-fold>

    // <editor-fold desc="#Data: methods for retrieving and sending pictures">
    private ArrayList<LoadedImage> loadPictureList() {
        ArrayList<LoadedImage> tempLoadedImages = new ArrayList<>();
        try {
            // The adapter is created lazily here on the io thread the first time a load runs.
            if (adapter == null) {
                adapter = new PictureAdapter();
            }
            // Standalone shows pending pictures and forces the send button on; planning mode shows
            // the session's pictures and hides the send button, since handleCameraResult sends new
            // ones directly.
            if (standalone) {
                updateSendButtonOnUi(true);
                freshPictures = pictureManager.getPendingPictures();
            } else {
                updateSendButtonOnUi(false);
                freshPictures = pictureManager.getPicturesForSession(planningId, ReportItemType.PICTURE);
            }
            // A null or empty result leaves the thumbnail list empty and returns it.
            if (freshPictures != null && !freshPictures.isEmpty()) {
                for (Iterator<PictureInfo> iterator = freshPictures.iterator(); iterator.hasNext(); ) {
                    final PictureInfo pictureInfo = iterator.next();
                    // Corrupt files are removed from the loaded list itself, so the thumbnails in
                    // tempLoadedImages stay aligned one-to-one with the remaining pictures.
                    if (!BitmapUtility.isImageCorrupted(pictureInfo.getPath(), false)) {
                        Log.d(TAG, "Building picturelist picture path " + pictureInfo.getPath());
                        // Each valid file becomes one thumbnail decoded at thumbWidth by
                        // thumbHeight; loadedImages gets them in this order.
                        tempLoadedImages.add(new LoadedImage(BitmapUtility.decodeSampledBitmap(pictureInfo.getPath(), this.thumbWidth, this.thumbHeight)));
                    } else {
                        Log.d(TAG, "Corrupt picturelist picture path so will remove it. Path: " + pictureInfo.getPath());
                        iterator.remove();
                    }
                }
                Log.d(TAG, "amount of images " + tempLoadedImages.size());
            }
        } catch (Exception ex) {
            Log.e(TAG, "Exception occurred in LoadImageInBackground() ");
        }
        return tempLoadedImages;
    }

    private void restoreSelectedPictures(Bundle savedInstanceState) {
        // A fresh start has nothing to restore; on recreation the "selpics" array written by
        // onSaveInstanceState is read.
        if (savedInstanceState == null) return;

        for (long id : savedInstanceState.getLongArray("selpics")) {
            // Get the picture info
            final PictureInfo info = pictureManager.getPictureById(id);
            // In planning mode each restored picture is tied back to this planning before it can
            // be sent.
            if (!standalone && info != null) {
                info.setPlanningId(planningId);
            }
            if (info != null) {
                selectedPictures.add(info);
            }
        }
    }

    private void scanMediaFiles() {
        // Rescans the app files directory so deleted files disappear from the media index; the
        // callback does nothing.
        MediaScannerConnection.scanFile(getApplicationContext(), new String[]{
                AppDirectories.getAppFilesDir(null).getAbsolutePath()}, null,
                (s, uri) -> onMediaScanned(s, uri));
    }

    public final void startCamera() {
        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.PIC, "Starting camera app.");
        // Marks the camera as open in preferences; the camera result path in onActivityResult
        // writes it back to "false".
        SharedPreferencesWrapper.getInstance(getApplicationContext()).writeString("IS_CAMERA_OPENED", "true");

        final ImageCaptureIntent intent = TakePictureIntent.createCameraIntent();
        // The intent chooses the output path; the path is kept in the field so handleCameraResult
        // can process that file.
        cameraImagePath = intent.getImagePath();
        String imagePath = cameraImagePath.replace("file://", "");
        String theFile = imagePath;

        // The camera starts only if a content URI can be made for the target file and some app can
        // handle the intent; otherwise a toast explains that no camera app is available.
        if (FilesUtility.getUriForFile(new File(theFile)) == null || intent.resolveActivity(getPackageManager()) == null) {
            LogUtility.log(TAG, LogLevel.LOGLEVEL_CRITICAL, LogType.PIC, "captureImageSaveIntoSDCard() - Error: Can't resolve camera app activity.");
            Toast.makeText(this, R.string.error_no_camera_app, Toast.LENGTH_SHORT).show();
        } else {
            startActivityForResult(intent, 123);
        }
    }

    private void deletePictures(List<PictureInfo> deletePictures) {
        boolean changed = false;
        // Walks the caller's list and drops pictures still queued or being sent, so they survive
        // the delete.
        for (int i = 0; i < deletePictures.size(); i++) {
            final PictureInfo p = deletePictures.get(i);

            UploadStatus status = p.getStatus();
            // Skipped pictures are also removed from the list passed in.
            if (status == UploadStatus.REQUEST_SEND || status == UploadStatus.UPLOADING || status == UploadStatus.TRANSFERRING) { // still being sent
                // Removing shifts the next element into slot i, so i is decremented to test it.
                // Example: [A SENT, B UPLOADING, C SENT] removes B at i 1, then checks C at i 1
                // again.
                deletePictures.remove(i);
                i--;
                changed = true;
            }
        }

        // Only pictures left after filtering are deleted; an empty list skips the delete and the
        // media scan.
        if (!deletePictures.isEmpty()) {
            // Removal from pictures is done on the main thread so that the grid no longer
            // indexes deleted items.
            runOnUiThread(() -> pictures.removeAll(deletePictures));
            // Runs on whatever thread called this: the main thread from deleteExpiredPictures, the
            // save thread from saveChangesToDb.
            pictureManager.deletePictures(deletePictures); // Call delete on PictureManager
            scanMediaFiles();
        }

        // Any skipped picture makes the user see that not everything could be deleted.
        if (changed) {
            runOnUiThread(this::showDeletedToast);
        }
    }

    public final void deleteExpiredPictures() {
        // The configured value is treated as hours; zero or less turns automatic deletion off.
        int deletePictureConfigHrs = GeneralConfig.getInstance().getFeature13Value();
        Log.d(TAG, "deletePicturesIfConfigTimeExceeded: deletePictureConfigHrs received from txservice - "
                + deletePictureConfigHrs);

        if (deletePictureConfigHrs > 0) {
            // Example: 24 hours gives 86400 seconds.
            long deletePictureIfTimeExceeds = ((long) 3600 * deletePictureConfigHrs);
            long currentTime = TimeUtility.getSecondsSince2000Synced();
            Log.d(TAG, "deletePicturesIfConfigTimeExceeded: current time - " + currentTime);

            final List<PictureInfo> deletePictures = new ArrayList<>();
            if (pictures != null && !pictures.isEmpty()) {
                for (PictureInfo picture : pictures) {
                    // A picture taken at timestamp T becomes deletable after T plus the retention,
                    // e.g. T + 86400 for 24 hours, compared with the synced seconds count.
                    long timeToDeletePicture = picture.getTimestamp() + deletePictureIfTimeExceeds;
                    Log.d(TAG, "deletePicturesIfConfigTimeExceeded:  timeToDeletePicture - " + timeToDeletePicture);
                    // Only SENT pictures expire; unsent, failed and in-flight ones are kept
                    // however old they are.
                    if (picture.getStatus() == UploadStatus.SENT && currentTime >
                            timeToDeletePicture) {
                        // Add the current file to the deletePictures list
                        deletePictures.add(picture);
                    }
                }
            }
            // deletePictures also skips any in-flight status and updates pictures on the main
            // thread.
            deletePictures(deletePictures);
        }
    }

    /**
     * True as soon as one picture in the current list is NOT_SENT; a null or empty list gives
     * false.
     */
    public final boolean isAnyPictureNotSent() {
        if (pictures != null && !pictures.isEmpty()) {
            for (PictureInfo picture : pictures) {
                android.util.Log.d(TAG, "PicturesGalleryActivity - ***isAnyPictureNotSent: " + picture.getStatus());
                if (picture.getStatus() == UploadStatus.NOT_SENT) {
                    return true;
                }
            }
        }
        return false;
    }

    private void showSendPopup() {
        String title = getResources().getString(R.string.planning_send_pictures_title);
        String txt = getResources().getString(R.string.planning_send_pictures_msg);

        Intent popUpActivity = new Intent(this, Popup.class);
        popUpActivity.putExtra("POPUP_TITLE", title);
        popUpActivity.putExtra("POPUP_TEXT", txt);
        popUpActivity.putExtra("POPUP_TYPE", Popup.PopupType.POPUP_TYPE_COMMENT_MULTIPLE.getCode()); // Set the type
        // The selection is passed to the popup and comes back in its result under the same key,
        // which handlePopupResult reads.
        popUpActivity.putExtra("POPUP_SELECTED_PICTURE", (ArrayList<PictureInfo>) selectedPictures); // Add the selected pictures
        startActivityForResult(popUpActivity, 787);
    }

    private void sendPendingPictures() {
        // Sends at most once per set flag; the flag is cleared after sendPictures returns.
        if (pendingSend) {
            sendPictures();
            pendingSend = false;
        }
    }

    private void sendPictures() {
        if (!selectedPictures.isEmpty()) {
            // With no communication channel the popup is not shown and a toast is posted instead.
            if (!NetworkUtility.isAlwaysAvailable()) {
                LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.PIC, "No communication channels available, can't send pictures.");
                runOnUiThread(PicturesGalleryActivity.this::showNoChannelToast);
            } else {
                // Show popup and attach selected pictures. They will be returned
                // to this activity when the popup is dismissed.
                showSendPopup();
            }
        }
    }

    public final void confirmSend() {

        // Drop selections that are no longer in the list
        if (selectedPictures != null && pictures != null) {
            for (Iterator<PictureInfo> i = selectedPictures.iterator(); i.hasNext(); ) {
                // pictures may still be null before the first load completes.
                if (!pictures.contains(i.next())) {
                    i.remove();
                }
            }
        }

        // Checks run in order: empty gallery, empty selection, then pictures already uploading;
        // only when all pass is sendPictures called.
        if (pictures == null || pictures.isEmpty()) {
            ToastUtility.showToastResId(PicturesGalleryActivity.this, R.string.toast_empty_list);
        } else {
            if (selectedPictures == null || selectedPictures.isEmpty()) {
                ToastUtility.showToastResId(PicturesGalleryActivity.this, R.string.no_pictures_selected);
            } else {
                // Selected pictures already being uploaded block the whole send, so none is sent
                // twice.
                if (pictureManager.hasUploadingPictures(selectedPictures)) {
                    ToastUtility.showToastResId(PicturesGalleryActivity.this, R.string.toast_picture_uploading);
                } else {
                    sendPictures();
                }
            }
        }
    }

    private void saveChangesToDb() {
        if (selectedPictures != null && !selectedPictures.isEmpty()) {
            // The warning is only informational; deletion still goes ahead and deletePictures
            // skips pictures it cannot delete.
            if (!pictureManager.canDeleteAll(selectedPictures)) {
                ToastUtility.showToastResIdWithDuration(PicturesGalleryActivity.this, R.string.toast_picture_could_not_be_deleted_properly, Toast.LENGTH_LONG);
            }
            ProgressDialogUtility.showProgressDialog(this, getResources().getString(R.string.progress_dialog_default));

            // Works on a copy and clears the shared selection immediately, so later checkbox
            // clicks cannot change the list being deleted on the other thread.
            final List<PictureInfo> toDelete = new ArrayList<>(selectedPictures);
            selectedPictures.clear();
            // Delete on a separate thread
            Thread saveChanges = new Thread() {
                final String TAG = "SaveChangesToDB";

                @Override
                public void run() {
                    super.run();
                    // Prefixes the thread name so log lines from this delete can be told apart.
                    Thread.currentThread().setName(TAG + "_" + Thread.currentThread().getName());
                    //delete pictures from database
                    deletePictures(toDelete);
                    // renderView touches views and must run on the main thread; it reloads the
                    // list after the delete.
                    runOnUiThread(this::refreshOnUi);
                    ProgressDialogUtility.dismissProgressDialog();
                }

                public final void refreshOnUi() {
                    renderView();
                }
            };
            // The thread is started and not kept; its progress dialog is dismissed when it
            // finishes.
            saveChanges.start();
        }
    }

    private boolean handlePopupResult(Intent data) {
        String dialogMsg = "";
        // The text + comment entered by user
        if (data != null && data.getStringExtra("PopupValue") != null) {
            // The popup's comment text, trimmed; without one the comment is the empty string.
            dialogMsg = data.getStringExtra("PopupValue").trim();
        }

        if (data != null && data.getSerializableExtra("POPUP_SELECTED_PICTURE") != null) {
            // The returned selection is used only when the local one is empty, e.g. after the
            // activity was recreated while the popup was open.
            if (selectedPictures != null && selectedPictures.isEmpty()) {
                selectedPictures = (ArrayList<PictureInfo>) data.getSerializableExtra("POPUP_SELECTED_PICTURE");
            }
        }

        // Standalone pictures get a new document session and are sent through pictureManager;
        // planning pictures go to the planning controller with the session from onCreate.
        if (standalone) {
            // Create a document session header and fill the details
            final DocumentSession session = pictureManager.createDocumentSessionDefault(selectedPictures, dialogMsg, true, ReportItemType.PICTURE);
            LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.PIC, "Picture doc session created for homescreen picture module, doc session id: " + ((session != null) ? session.getId() : 0L) + ", amount of pictures: " + ((selectedPictures != null) ? selectedPictures.size() : 0));
            // Start sending the pictures
            pictureManager.sendPictures(selectedPictures, dialogMsg, session);
        } else {
            // Let the planning handler send the pictures
            if (!pictureHandler.sendPlanningPictures(pictureSession, selectedPictures, dialogMsg)) {
                LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.PIC, "Planning pictures for planning id " + planningId + " could not be handled.");
                finish();
                // Returning true tells onActivityResult the activity is finishing, so it skips
                // clearing and redrawing.
                return true;
            }
        }
        // False lets the caller clear the selection and redraw with the new statuses.
        return false;
    }

    public final void showExitConfirmPopup() {
        String title = getResources().getString(R.string.planning_send_pictures_title);
        String txt = getResources().getString(R.string.planning_not_all_pics_sent);

        Intent popUpActivity = new Intent(this, Popup.class);
        popUpActivity.putExtra("POPUP_TITLE", title);
        popUpActivity.putExtra("POPUP_TEXT", txt);
        popUpActivity.putExtra("POPUP_TYPE", Popup.PopupType.POPUP_TYPE_EMPTY.getCode()); // Set the type
        // A confirmed exit returns as request 785, which leaves without asking again.
        startActivityForResult(popUpActivity, 785);
    }

    public static void onMediaScanned(String path, Uri uri) {
        // no action needed after scanning
    }

    public final void handleCameraResult() {
        try {
            PictureHandler pictureHandler = new PictureHandler();
            // Processes the file at the saved camera path for this planning; a null result means
            // no picture was produced.
            PictureInfo pictureInfo = pictureHandler.processCameraPicture(getApplicationContext(), cameraImagePath, planningId);
            if (pictureInfo != null) {
                LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.PIC, "Returned from camera app, new picture taken: " + pictureInfo.getPath() + ", planning id: " + planningId);
                pictureManager.notifyPictureTaken(pictureInfo);

                // From a planning, select only the new picture and send it right away
                if (!standalone) {
                    // In planning mode the new picture replaces any selection and goes straight to
                    // the send popup.
                    selectedPictures.clear();
                    selectedPictures.add(pictureInfo);
                    sendPictures();
                }
                renderView();
            } else {
                LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.PIC, "Returned from camera app, but no picture available. Planning id: " + planningId);
                runOnUiThread(PicturesGalleryActivity.this::showNoPictureToast);
            }
        } catch (IOException ex) {
            LogUtility.logException(TAG, LogType.PIC, "IOException while handling picture from camera app. Planning id: " + planningId, ex);
            // An IOException while handling the picture closes the gallery.
            finish();
        } catch (PictureSizeException ex) {
            LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.PIC, "Returned from camera app, picture too large: "
                    + ex.getSize() + " > " + ex.getLimit() + ", planning id: " + planningId);
            // Too-large pictures are rejected: the user is told, the file is deleted and the grid
            // is redrawn.
            runOnUiThread(PicturesGalleryActivity.this::showPictureTooLargeToast);

            // Delete the large file
            String imagePath = cameraImagePath.replace("file://", "");
            new File(imagePath).delete();

            // Reload view
            renderView();
        }
    }
    // </editor-fold>

    // <editor-fold desc="UI Updater methods">
    private void updateSendButtonOnUi(final boolean forceEnable) {
        // Called from the io-thread loader, so the view change is posted to the main thread.
        runOnUiThread(() -> updateSendButton(forceEnable));
    }

    /**
     * Shows and enables the send button when the module is fully accessible; otherwise hides it.
     *
     * @param forceEnable true to enable and set to VISIBLE or false to disable and set to INVISIBLE
     */
    public final void updateSendButton(boolean forceEnable) {
        // Without both access and send rights the button is always hidden and disabled, whatever
        // forceEnable says.
        if (hasAccess && canSend) {
            sendImage.setVisibility(forceEnable ? View.VISIBLE : View.INVISIBLE);
            sendImage.setEnabled(forceEnable);
        } else {
            sendImage.setVisibility(View.INVISIBLE);
            sendImage.setEnabled(false);
        }
    }

    public final void notifyAdapterChanged() {
        // Skips notifying when there is nothing to show.
        if (pictures != null && !pictures.isEmpty()) {
            adapter.notifyDataSetChanged();
        }
    }

    public final void showDeletedToast() {
        Toast.makeText(PicturesGalleryActivity.this, getResources().getString(R.string.toast_picture_could_not_be_deleted_properly), Toast.LENGTH_LONG).show();
    }

    public final void showPictureTooLargeToast() {
        Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_picture_too_large), Toast.LENGTH_SHORT).show();
    }

    public final void showNoChannelToast() {
        // Shown when no communication channel is available to send pictures
        ToastUtility.showToastResIdWithDuration(getApplicationContext(), R.string.error_msg_no_communication_channel, Toast.LENGTH_LONG);
    }

    public final void showNoPictureToast() {
        Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_pictures_taken), Toast.LENGTH_SHORT).show();
    }

    /**
     * Called on stop, destroy and before each UI update; updateUi then colours the bar again.
     */
    private void clearTopBarBackground() {
        if (topBar != null) {
            topBar.setBackground(null);
        }
    }

    public final void openPictureInfo(View v) {
        // The info button tag is the adapter position set in getView.
        int position = (Integer) v.getTag();

        // Need to go to PictureInfoActivity activity
        Intent PicturesInfoActivity = new Intent(this, PictureInfoActivity.class);
        PicturesInfoActivity.putExtra(PictureInfoActivity.getPicInfoKey(), pictures.get(position));
        PicturesInfoActivity.putExtra(PictureInfoActivity.getPreviewKey(), false);
        startActivity(PicturesInfoActivity);
    }

    // </editor-fold>

    // <editor-fold desc="Confirmation logic methods">

    /**
     * Asks for confirmation before deleting the selected pictures.
     */
    public final void confirmSaveChanges() {
        // Drop selections that are no longer in the list
        if (selectedPictures != null) {
            // Pictures removed by a reload or an expiry delete are dropped from the selection
            // before it is checked.
            for (Iterator<PictureInfo> i = selectedPictures.iterator(); i.hasNext(); ) {
                if (!pictures.contains(i.next())) {
                    i.remove();
                }
            }
        }

        // Same order of checks as confirmSend, then the confirmation popup; OK comes back as 788
        // and runs saveChangesToDb.
        if (pictures == null || pictures.isEmpty()) {
            ToastUtility.showToastResId(PicturesGalleryActivity.this, R.string.toast_empty_list);
        } else {
            if (selectedPictures == null || selectedPictures.isEmpty()) {
                ToastUtility.showToastResId(PicturesGalleryActivity.this, R.string.no_pictures_selected);
            } else {
                // An empty-type popup with a title and message only; its result alone decides the
                // delete.
                Intent confirmSaveActivity = new Intent(this, Popup.class);
                String confirmTitle = getResources().getString(R.string.planning_send_pictures_title);
                String confirmMsg = getResources().getString(R.string.picture_confirm_save_changes_msg);
                confirmSaveActivity.putExtra("POPUP_TITLE", confirmTitle);
                confirmSaveActivity.putExtra("POPUP_TEXT", confirmMsg);
                confirmSaveActivity.putExtra("POPUP_TYPE", Popup.PopupType.POPUP_TYPE_EMPTY.getCode());
                startActivityForResult(confirmSaveActivity, 788);
            }
        }
    }
    // </editor-fold>

    // <editor-fold desc="PictureAdapter and LoadedImage class">
    public class PictureAdapter extends BaseAdapter {
        /**
         * Inner adapter so it reads the activity's pictures, loadedImages and selectedPictures
         * directly; the grid shows whatever pictures holds when it redraws.
         */
        public LayoutInflater inflater = PicturesGalleryActivity.this.getLayoutInflater();

        /**
         * Appends to the activity's list, so thumbnails must arrive in the same order as pictures.
         */
        public void addLoadedImage(LoadedImage image) {
            PicturesGalleryActivity.this.loadedImages.add(image);
        }

        @Override
        public int getCount() {
            if (pictures != null) {
                return pictures.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return pictures.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids, so ids change when the list is reloaded.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            ViewHolder holder;

            // Inflate only when no view can be reused
            if (convertView == null) {
                holder = new ViewHolder();

                vi = inflater.inflate(R.layout.single_picture_item, null);

                RelativeLayout rlSinglePicture = vi.findViewById(R.id.relPictureLayout);
                // Each cell is a third of the screen width tall, e.g. 360 px on a 1080 px screen.
                int height = ViewUtils.getScreenWidth(PicturesGalleryActivity.this) / 3;
                ViewGroup.LayoutParams newParams = rlSinglePicture.getLayoutParams();

                newParams.height = height;
                // Stores the cell height so the next load decodes thumbnails at that height.
                thumbHeight = height;
                rlSinglePicture.invalidate();

                holder.thumbnail = vi.findViewById(R.id.productImage);
                compositeDisposable.add(ViewClickUtility.setClickListener(holder.thumbnail, PicturesGalleryActivity.this));

                holder.statusText = vi.findViewById(R.id.tv_statusText);
                holder.checkBox = vi.findViewById(R.id.cb);
                holder.statusIcon = vi.findViewById(R.id.statusIcon);
                holder.borderView = vi.findViewById(R.id.borderView);

                vi.setTag(holder);

                // Checkboxes are hidden in planning mode; this is set only when the view is
                // created, so a reused view keeps it.
                if (!standalone) {
                    holder.checkBox.setVisibility(View.INVISIBLE);
                }

                holder.infoButton = vi.findViewById(R.id.btnInfo);
            }
            // Recycled views carry their holder in the tag, so from here on both new and reused
            // views are bound the same way.
            holder = (ViewHolder) vi.getTag();

            holder.thumbnail.setTag(position);

            // A position without a thumbnail yet, or with a null entry, shows the default image
            // until the load fills it in.
            if (loadedImages.size() > position) {
                if (loadedImages.get(position) != null) {
                    final Drawable drawable = new BitmapDrawable(getResources(), loadedImages.get(position).getBitmap());
                    holder.thumbnail.setBackground(drawable);
                    // Taller-than-wide images get thumbnailSize as width; others get four times
                    // it, e.g. 270 px or 1080 px on a 1080 px screen.
                    if (drawable.getIntrinsicHeight() > drawable.getIntrinsicWidth()) {
                        holder.thumbnail.getLayoutParams().width = thumbnailSize;
                    } else {
                        holder.thumbnail.getLayoutParams().width = thumbnailSize * 4;
                    }
                } else {
                    holder.thumbnail.setBackgroundResource(R.drawable.galdavik_default_truck_image);
                }
            } else {
                holder.thumbnail.setBackgroundResource(R.drawable.galdavik_default_truck_image);
            }

            holder.checkBox.setTag(position);
            // Checked state is recomputed on every bind, because a reused view may still show the
            // previous position's state.
            holder.checkBox.setChecked(pictures.size() > position && selectedPictures != null && selectedPictures.contains(pictures.get(position)));

            holder.checkBox.setOnClickListener(checkClickListener);

            // Defaults to NOT_SENT when the position is past the list, which updateStatus draws
            // with no label.
            UploadStatus status = UploadStatus.NOT_SENT;
            if (pictures.size() > position) {
                status = pictures.get(position).getStatus();
            }

            // Converts 2 dp to pixels for the outlines, e.g. 6 px at a display density of 3.0.
            int borderWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.0f, getResources().getDisplayMetrics());
            ((GradientDrawable) holder.borderView.getDrawable()).setStroke(borderWidth, Color.BLACK);
            ((GradientDrawable) holder.statusIcon.getDrawable()).setStroke(borderWidth, getThemeColorCompat());
            holder.updateStatus(status);

            holder.infoButton.setTag(position);
            holder.infoButton.setOnClickListener(infoClickListener);

            return vi;
        }

        public View.OnClickListener checkClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = (Integer) view.getTag();
                Log.d("ProductImage Adapter", "Item clicked at position:" + position);

                // Toggles the picture at the checkbox's position in the shared selection and sets
                // the box to match.
                if (selectedPictures.contains(pictures.get(position))) {
                    selectedPictures.remove(pictures.get(position));
                    ((CheckBox) view).setChecked(false);
                } else {
                    selectedPictures.add(pictures.get(position));
                    ((CheckBox) view).setChecked(true);
                }
            }
        };

        /**
         * Info clicks open the detail screen for the picture at the button's tag position.
         */
        public View.OnClickListener infoClickListener = PicturesGalleryActivity.this::openPictureInfo;
    }//end of adaptor

    /**
     * Holds one decoded thumbnail; its index in loadedImages matches its picture's index in
     * pictures.
     */
    public class LoadedImage {
        public Bitmap bitmap;

        public LoadedImage(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public Bitmap getBitmap() {
            return this.bitmap;

        }

    }

    /**
     * Caches the views of one grid cell so getView does not look them up on every bind.
     */
    public static class ViewHolder {
        public ImageView thumbnail;
        public CheckBox checkBox;
        public ImageView statusIcon;
        public ImageView borderView;
        public TextView statusText;
        public ImageView infoButton;

        /**
         * Shows a label for sent, failed, queued, uploading and transferring pictures; any other
         * status, NOT_SENT included, clears and hides the label, and null leaves the cell
         * unchanged.
         */
        public void updateStatus(final UploadStatus status) {
            if (status == null) {
                return;
            }

            LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.PIC, "Updating Picture Sync Status UI " + status.name());
            switch (status) {
                case SENT:
                    statusText.setText(R.string.uploaded_pictures_status_sent);
                    statusText.setVisibility(View.VISIBLE);
                    break;
                case FAILED:
                    statusText.setText(R.string.uploaded_pictures_status_failed);
                    statusText.setVisibility(View.VISIBLE);

                    // The communication-error toast appears only if an event armed the flag, and
                    // the flag is cleared here, so several failed pictures in one redraw produce
                    // one toast.
                    if (isStatusChangePending()) {
                        FlexApplication application = FlexApplication.getInstance();
                        ToastUtility.showToastText(application, application.getString(R.string.toast_tx_communication_error));
                    }
                    setStatusChangePending(false);
                    break;
                case REQUEST_SEND:
                    statusText.setText(R.string.uploaded_pictures_status_queued);
                    statusText.setVisibility(View.VISIBLE);
                    break;
                case UPLOADING:
                    statusText.setText(R.string.uploaded_pictures_status_uploading);
                    statusText.setVisibility(View.VISIBLE);
                    break;
                case TRANSFERRING:
                    statusText.setText(R.string.uploaded_pictures_status_transferring);
                    statusText.setVisibility(View.VISIBLE);
                    break;
                default:
                    statusText.setText("");
                    statusText.setVisibility(View.INVISIBLE);
                    break;
            }
        }

    }
    // </editor-fold>

    public static boolean isStatusChangePending() {
        // Read by ViewHolder when a FAILED status is drawn.
        return PicturesGalleryActivity.statusChangePending;
    }

    /**
     * Written from the event-bus handler and from the adapter while drawing.
     */
    public static synchronized void setStatusChangePending(boolean newState) {
        PicturesGalleryActivity.statusChangePending = newState;
    }
}

/*
 * Builds the shared behaviour of the planning landing screens. It turns a planning item's slot
 * entries into a list of feature rows, each a TextRequest keyed by a ScreenSection. It then sends
 * taps on those rows to the matching activity, adding the planning ids as intent extras.
 * Subclasses supply the log tag, the back and home decision, extra intent data, the signature gate
 * and the doc scanner preference key. PlanningLandingInjector writes the collaborator fields,
 * while planningInfo, features and placeName must be set before rows are built or tapped. Row taps
 * are locked through clickEnabled, which onItemClick clears and a delayed main-thread post sets
 * again.
 */
package app.planning.scanning;

import app.planning.ActivityDialogHandler;
import app.planning.PlanningChangeListener;
import app.planning.PlanningRepository;
import app.planning.PlanningSyncer;

import app.model.NamedEntity;
import app.model.SlotEntry;
import app.model.TextRequest;

import app.util.Utility;

import app.planning.PlanItem;
import app.planning.Place;
import app.planning.ProductPlanningItem;

import app.picture.PictureController;

import app.control.ActionFactory;

import app.enums.LocationLevel;
import app.enums.ScreenSection;

import app.model.enums.ReportItemType;

import app.planning.FilterUtility;
import app.planning.PlanningNotificationUtility;

import app.planning.PlanningConfig;

import planning.ScanDocumentIntents;

import app.helpers.AtWorkChecker;
import app.helpers.PlanningScanLauncher;

import app.context.FlexApplication;

import app.document.DocumentSession;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.activities.ExtraInfoActivity;
import com.galdavik.txflexapp.activities.PicturesGalleryActivity;
import com.galdavik.txflexapp.activities.Popup;
import com.galdavik.txflexapp.core.views.activities.BaseActivity;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.planning.views.activities.JobListScreen;
import com.galdavik.txflexapp.planning.views.activities.PalletsActivityNew;
import com.galdavik.txflexapp.planning.views.activities.ProductListScreen;
import com.galdavik.txflexapp.planning.views.activities.SignatureCaptureActivity;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Superclass for the planning landing screens.
 */

public abstract class PlanningLandingActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Log tag for the error logs of unhandled cases; the per-screen UI logs use getScreenTag()
     * instead.
     */
    public static final String TAG = "y";
    /**
     * Sent as "placeId" in every intent built by addPlanningIntentExtras.
     */
    public long placeId;
    /**
     * Prefix of the titles given to the doc scanner and the picture gallery, as in "Depot A, "
     * followed by the row text or doc scanner code.
     */
    public String placeName;
    /**
     * Current planning item; its type decides which id extras go into intents and which rows can
     * appear, so it must be non-null before any row is built or tapped.
     */
    public PlanItem planningInfo;
    /**
     * Rows are appended here without a null check, so the list must exist before buildFeatureList
     * or addJobsOrProductsFeature runs.
     */
    public ArrayList<TextRequest> features;
    public View topBar = null;
    /**
     * When it holds items, buildFeatureList adds a SHARE row, and tapping that row passes this
     * array to processIntentCall.
     */
    public JSONArray shareData;
    /**
     * Set from the name of the last DOC_SCANNER slot entry accepted by buildFeatureList and used
     * in the doc scanner titles.
     */
    public String docScannerCode;
    /**
     * False while a row tap is being handled, so repeated taps inside the lock window are dropped.
     */
    public boolean clickEnabled = true;
    /**
     * updateUi writes its text and colour, so it must be bound before updateUi runs.
     */
    public Button bottomButton;
    public ActivityDialogHandler navigationHelper;
    public PictureController documentRepository;
    /**
     * Source for canChangeStatus, getPlanningById and getItemsByTrip.
     */
    public PlanningRepository planningDataStore;
    public PlanningSyncer landingConfig;
    /**
     * Source of the activity list whose size decides, in startDocScanner, between the chooser
     * popup and a direct scan.
     */
    public PlanningChangeListener planningRepository;
    public ActionFactory actionFactory;
    public long lastUpdateTime;

    /**
     * Used as the tag of UI logs and appended to "from" for the picture gallery source extra.
     */
    public abstract String getScreenTag();

    /**
     * Returns whether the screen may be left via back or home.
     */
    public abstract boolean handleBackOrHome(boolean goingHome);

    /**
     * Called only for the PROBLEMS and EXTRA_INFO intents, after the planning extras, so a
     * subclass can add extras or overwrite them.
     */
    public abstract void addExtraIntentData(Intent intent);

    /**
     * Checked on a SIGNATURE tap; when false the tap opens nothing but still starts the two-second
     * lock.
     */
    public abstract boolean isSignatureRequired();

    /**
     * Preference key that startDocScanner reads for the stored activity and depth value.
     */
    public abstract String getDocScannerKey();

    /**
     * Writes placeId, PlaceName and the level code, then the level-specific ids: a JOB gets JobId
     * equal to the item id. A PRODUCT gets prodId equal to the item id and JobId copied from the
     * intent that opened this screen.
     */
    private void addPlanningIntentExtras(Intent intent){
        intent.putExtra("placeId", placeId);
        intent.putExtra("PlaceName", placeName);
        intent.putExtra("PLANNING_LEVEL", planningInfo.getType().getCode());
        Log.d(getScreenTag(), "PlanningLevel : " + planningInfo.getType() + " Value : "+ planningInfo.getType().getCode());

        switch (planningInfo.getType()){
            case JOB:
                intent.putExtra("JobId",planningInfo.getId());
                break;
            case PRODUCT:
                // If the incoming intent has no JobId, the TRIP level code is used as the fallback
                // value.
                long jobId= getIntent().getLongExtra("JobId", LocationLevel.TRIP.getCode());
                intent.putExtra("JobId", jobId );
                intent.putExtra("prodId",planningInfo.getId());
                break;
            // Other levels, such as PLACE, get no id extras and the case is only logged.
            default:
                Log.e(TAG, "addPlanningIntentExtras-Planning Level we don't handle: " + planningInfo.getType());
        }

    }

    /**
     * putExtra overwrites the key, so if several PICTURE rows exist the last one sets
     * PLANNING_NAME; with no PICTURE row the extra is not set.
     */
    public final void addPictureExtras(Intent intent) {
        for(TextRequest feature : features){
            if(feature.getLocationInfo() == ScreenSection.PICTURE){
                intent.putExtra("PLANNING_NAME", placeName + ", " + feature.getText());
            }
        }
    }

    /**
     * Adds at most one row, and JOBS wins: a place with at least one job gets JOBS, and only
     * otherwise is PRODUCTS considered.
     */
    public final void addJobsOrProductsFeature(PlanItem planningInfo) {
        if (isPlaceWithDocuments(planningInfo)) {
            features.add(new TextRequest(ScreenSection.JOBS, getResources().getText(R.string.planning_title_alljobs)));
        } else if (hasProductsFeature(planningInfo)) {
            features.add(new TextRequest(ScreenSection.PRODUCTS, getResources().getText(R.string.app_products)));
        }
    }

    /**
     * The PICTURE row needs both a set picture size and a feature that reports itself available
     * for this item; otherwise nothing is added.
     */
    public final void addPictureFeature(PlanItem planningInfo, SlotEntry feature) {
        if (Utility.isPictureSizeSet() && feature.isAvailableFor(planningInfo)) {
            features.add(new TextRequest(ScreenSection.PICTURE, getResources().getText(R.string.app_pictures_docs), feature.getId()));
        }

    }

    /**
     * Target of the delayed post in onItemClick that ends the tap lock.
     */
    public final void enableClicks() {
        clickEnabled = true;
    }


    /**
     * Overridable hook; startDocScanner passes the stored preference value cast to int, which is
     * -1 when nothing was stored.
     */
    public void startDocumentScan(int activityDepth, long planningId, LocationLevel planningLevel, String documentTypeId, String title) {
        PlanningScanLauncher.startPlanningScan(activityDepth, planningId, planningLevel, documentTypeId, this, title);
    }

    /**
     * Doc scanner clicked: shows the existing scans or starts a new one.
     *
     * @param docRef document type key
     * @return true when the at-work check blocks the scan
     */
    public final boolean startDocScanner(String docRef) {
        // The returned true makes onItemClick return at once, before the delayed re-enable is
        // scheduled.
        LogUtility.log(getScreenTag(), LogLevel.LOGLEVEL_INCREASED, LogType.UI, "DOC_SCANNER clicked");

        if (AtWorkChecker.checkAtWorkRestriction(this, true)) {
            return true;
        }

        long planningId = planningInfo.getId();
        // Existing doc scanner scans for this planning id; a null result is treated like an empty
        // list below.
        List<DocumentSession> summary = this.documentRepository.getPictureSummaries(planningId, ReportItemType.DOC_SCANNER.name());

        LocationLevel planningLevel = planningInfo.getType();


        // When the status can still change or scans already exist, the scan document screen opens;
        // only otherwise is a new scan started.
        if (this.planningDataStore.canChangeStatus(planningInfo.getType(), planningInfo.getId()) || (summary != null && !summary.isEmpty())) {
            startActivity(this.createPlanningIntent(planningId, planningLevel, this.placeName + ", " + this.docScannerCode));
        } else {
            List<NamedEntity> activities = planningRepository.getActivitiesFor(planningInfo);
            SharedPreferencesWrapper preferences = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext());
            // Falls back to -1 when no value has been stored under docRef.
            long activityAndDepth = preferences.readLong(docRef, -1L);


            // With more than one activity the user picks from a popup; with one or none the scan
            // starts directly using the stored value.
            if (activities.size() > 1) {
                showPlaceChooser(activityAndDepth, planningInfo, docScannerCode);
            } else {
                startDocumentScan((int) activityAndDepth, planningId, planningLevel, docRef, this.placeName + ", " + this.docScannerCode);
            }
        }
        return false;
    }

    public final void showPlaceChooser(long activityAndDepth, PlanItem planningInfo, String planningName) {
        Utility.showListPopup(this, activityAndDepth, planningInfo, planningName);
    }

    /**
     * True only for a PLACE-level item whose stored Place exists and has a non-empty job list; any
     * other level or a missing place gives false.
     */
    public final boolean isPlaceWithDocuments(PlanItem planningInfo) {
        if (planningInfo.getType() != LocationLevel.PLACE) {
            return false;
        }
        Place place = this.planningDataStore.getPlanningById(planningInfo.getId());
        return place != null && place.getJobs() != null && !place.getJobs().isEmpty();
    }

    /**
     * Opens the attention popup for doc scanner processing; the request code is 794 when staying
     * and 795 when heading home, so the result tells the two cases apart.
     */
    public void showPopup(boolean goToHome){
        Intent startPopup = new Intent(this, Popup.class);
        startPopup.putExtra("POPUP_TITLE", this.getResources().getString(R.string.app_attention));
        startPopup.putExtra("POPUP_TEXT", this.getResources().getString(R.string.app_docscanner_processing_popup));
        startPopup.putExtra("POPUP_TYPE", Popup.PopupType.POPUP_TYPE_EMPTY.getCode());

        if(!goToHome){
            startActivityForResult(startPopup, 794);

        }else{
            startActivityForResult(startPopup, 795);

        }
    }

    /**
     * Only PLACE and JOB items qualify. It is true when the config has fewer than four values, its
     * fourth value is not "0", or products exist. For example, {"a","b","c","0"} with no products
     * gives false.
     */
    public final boolean hasProductsFeature(PlanItem planningInfo) {
        if (planningInfo.getType() != LocationLevel.PLACE && planningInfo.getType() != LocationLevel.JOB) {
            return false;
        }

        String[] config = PlanningConfig.getInstance().getPlanningValues("205", planningInfo.getId(), planningInfo.getType());
        // Queried even when the config alone already decides the result, and the list is used
        // without a null check.
        List<ProductPlanningItem> list = this.planningDataStore.getItemsByTrip(planningInfo.getId());

        return config.length < 4 || !config[3].equals("0") || !list.isEmpty();
    }

    /**
     * Sends the common planning extras to the signature screen; PLANNING_LEVEL is written a second
     * time with the same value.
     */
    public void openSignatureCapture() {
        Intent showSignature = new Intent(this, SignatureCaptureActivity.class);
        addPlanningIntentExtras(showSignature);
        showSignature.putExtra("PLANNING_LEVEL", planningInfo.getType().getCode());
        startActivity(showSignature);
    }


    /**
     * Back finishes and home starts the home activity, each only when handleBackOrHome allows
     * leaving; super.onClick runs first for every view.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.back_button:
                LogUtility.log(getScreenTag(), LogLevel.LOGLEVEL_MAXIMUM, LogType.UI, "back_button pressed");
                if (this.handleBackOrHome(false)) {
                    finish();
                }
                return;
            case R.id.home_logo:
                LogUtility.log(getScreenTag(), LogLevel.LOGLEVEL_MAXIMUM, LogType.UI, "home_logo pressed");

                if (this.handleBackOrHome(true)) {
                    this.startHomeActivity();
                }
                return;
            // Any other view id is only logged.
            default:
                Log.e(TAG, "clicked on something we don't handle: " + v.getId());
        }
    }

    @Override
    public void onDeletePlanning() {
        PlanningNotificationUtility.showForcedPopup(this);
    }

    @Override
    public void onGoToHomeClearFb() {
        super.onGoToHomeClearFb();
        this.startHomeActivity();
    }

    @Override
    public void onGoToPlanningOverview() {
        PlanningNotificationUtility.showPopupIfAllowed(this, true, true);
    }

    /**
     * A deeper screen gets the popup only if it is allowed, while a top-level screen always gets
     * the forced popup.
     */
    @Override
    public void onGoToPlanningOverviewIfDeeper(boolean isDeeper) {
        if (isDeeper) {
            PlanningNotificationUtility.showPopupIfAllowed(this, true, true);
        } else {
            PlanningNotificationUtility.showForcedPopup(this);
        }
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Drops taps while a previous tap is still locked.
        if(!clickEnabled){
            return;
        }
        clickEnabled = false;

        ScreenSection section;

        try {
            // The row view's tag must hold a ScreenSection name; a null tag or an unknown name
            // ends up as UNKNOWN through the catch.
            section = ScreenSection.valueOf(view.getTag().toString());
        } catch (Exception e) {
            section = ScreenSection.UNKNOWN;
        }

        switch (section) {
            case PROBLEMS:
                LogUtility.log(getScreenTag(), LogLevel.LOGLEVEL_INCREASED, LogType.UI, "Problems clicked");

                Intent problemIntent = new Intent(this, ExtraInfoActivity.class);
                addPlanningIntentExtras(problemIntent);
                addExtraIntentData(problemIntent);
                problemIntent.putExtra("FeatureType", ReportItemType.ANOMALY);
                startActivity(problemIntent);
                break;

            case EXTRA_INFO:
                LogUtility.log(getScreenTag(), LogLevel.LOGLEVEL_INCREASED, LogType.UI, "Extra info clicked");
                Intent extraInfoIntent = new Intent(this, ExtraInfoActivity.class);
                addPlanningIntentExtras(extraInfoIntent);
                addExtraIntentData(extraInfoIntent);
                extraInfoIntent.putExtra("FeatureType", ReportItemType.EXTRA_INFO);
                startActivity(extraInfoIntent);
                break;

            case PALLETS:
                LogUtility.log(getScreenTag(), LogLevel.LOGLEVEL_INCREASED, LogType.UI, "Pallets clicked");
                Intent palletsIntent = new Intent(this, PalletsActivityNew.class);
                addPlanningIntentExtras(palletsIntent);

                startActivity(palletsIntent);
                break;

            case JOBS:
                LogUtility.log(getScreenTag(), LogLevel.LOGLEVEL_INCREASED, LogType.UI, "Jobs clicked");
                Intent jobsIntent = new Intent(this, JobListScreen.class);
                addPlanningIntentExtras(jobsIntent);

                startActivity(jobsIntent);
                break;

            case PRODUCTS:
                LogUtility.log(getScreenTag(), LogLevel.LOGLEVEL_INCREASED, LogType.UI, "Products clicked");
                Intent productsIntent = new Intent(this, ProductListScreen.class);
                addPlanningIntentExtras(productsIntent);

                startActivity(productsIntent);
                break;

            case PICTURE:
                LogUtility.log(getScreenTag(), LogLevel.LOGLEVEL_INCREASED, LogType.UI, "Picture clicked");
                Intent fullscreenPictureIntent = new Intent(this, PicturesGalleryActivity.class);
                // The gallery gets the raw item id under its own key instead of the common
                // planning extras.
                fullscreenPictureIntent.putExtra("place_job_prodId", this.planningInfo.getId());
                addPictureExtras(fullscreenPictureIntent);
                fullscreenPictureIntent.putExtra("PLANNING_LEVEL", planningInfo.getType().getCode());
                fullscreenPictureIntent.putExtra("PICTURE_GALLERY_SOURCE", "from" + this.getScreenTag());
                startActivity(fullscreenPictureIntent);
                break;

            case DOC_SCANNER:
                LogUtility.log(getScreenTag(), LogLevel.LOGLEVEL_INCREASED, LogType.UI, "Doc scanner clicked");
                // A blocked at-work check returns here, so clickEnabled stays false because the
                // delayed re-enable below is skipped.
                if (this.startDocScanner(this.getDocScannerKey())) {
                    return;
                }
                break;

            case SIGNATURE:
                LogUtility.log(getScreenTag(), LogLevel.LOGLEVEL_INCREASED, LogType.UI, "Signature clicked");
                if (isSignatureRequired()) {
                    openSignatureCapture();
                }
                break;

            case SHARE:
                LogUtility.log(getScreenTag(), LogLevel.LOGLEVEL_INCREASED, LogType.UI, "Share clicked");
                // Passes the share JSON to the inherited processIntentCall.
                this.processIntentCall(this.shareData);
                break;

            // Unrecognised rows unlock at once, so they never start the two-second lock.
            default:
                clickEnabled = true;
                break;
        }

        // Only taps that a case acted on reach the delayed unlock.
        if(clickEnabled){
            return;
        }
        // re-enable clicks after a short delay to avoid double taps
        final PlanningLandingActivity context = this;
        // The post runs on the main looper after 2000 ms, and the lambda holds this activity until
        // it fires.
        new Handler(Looper.getMainLooper()).postDelayed(() -> context.enableClicks(), 2000);

    }

    @Override
    public void onPlaceStartConfirmationFailed() {
        PlanningNotificationUtility.showForcedPopup(this);
    }


    @Override
    public void updateUi() {
        // Sets the close-place label and applies the button and top bar colours.
        this.bottomButton.setText(getText(R.string.button_close_place_text));
        this.setButtonColor(bottomButton);
        this.setTopBarColor(topBar);
    }


    /**
     * Appends rows in the order of planningFeatures and never clears features, so a second call
     * duplicates the rows. A null or empty list adds nothing, not even the SHARE row.
     */
    public void buildFeatureList(List<SlotEntry> planningFeatures, PlanItem planningInfo, String[] statusConfig) {
        if ((planningFeatures != null) && (!planningFeatures.isEmpty())) {

            StringBuilder stringBuilderTmp = new StringBuilder();
            for (SlotEntry feature : planningFeatures) {
                switch (feature.getState()) {
                    case ANOMALY:
                        features.add(new TextRequest(ScreenSection.PROBLEMS,
                                getResources().getText(R.string.app_report),
                                feature.getId()));
                        break;
                    case PALLET:
                        features.add(new TextRequest(ScreenSection.PALLETS,
                                getResources().getText(R.string.app_pallets),
                                feature.getId()));
                        break;
                    case EXTRA_INFO:
                        features.add(new TextRequest(ScreenSection.EXTRA_INFO,
                                getResources().getText(R.string.app_extrainfo),
                                feature.getId()));
                        break;
                    case PICTURE:
                        addPictureFeature(planningInfo, feature);
                        break;
                    case DOC_SCANNER:
                        // The doc scanner row needs a set picture size and a nonzero "atWork"
                        // config, which is read with 8 as its default.
                        int atWorkConfig = Utility.getConfigInt("atWork", 8);
                        if (Utility.isPictureSizeSet() && atWorkConfig != 0) {
                            this.docScannerCode = feature.getName();
                            features.add(new TextRequest(ScreenSection.DOC_SCANNER,
                                    getResources().getText(R.string.app_docscanner),
                                    feature.getId()));
                        }
                        break;
                    case SIGNATURE:
                        PlanningConfig planningConfig = PlanningConfig.getInstance();
                        // The signature row appears only when FilterUtility matches the item
                        // against the status config and the "200" planning configuration.
                        String[] signaturConfig = planningConfig.getPlanningConfiguration("200", planningInfo);
                        if (FilterUtility.matchesFilter(planningInfo, statusConfig, signaturConfig)) {
                            features.add(new TextRequest(ScreenSection.SIGNATURE,
                                    getResources().getText(R.string.signaturediscription),
                                    feature.getId()));

                        }
                        break;
                    case PRODUCTS_SCAN:
                        // Becomes a JOBS row, a PRODUCTS row, or nothing, following
                        // addJobsOrProductsFeature.
                        addJobsOrProductsFeature(planningInfo);
                        break;

                    default:
                        Log.e(TAG, "Feature State.Type we don't handle: " + feature.getState());
                        break;
                }
            }

            LogUtility.log(LogLevel.LOGLEVEL_INCREASED, LogType.FLEX, planningInfo.getType() + " landing module: supported features for planning id '" + planningInfo.getId() + "': " + stringBuilderTmp.toString());

            // SHARE is added last, after all slot entries, labelled with the first name taken from
            // the share data.
            if (Utility.hasItems(this.shareData)) {
                features.add(new TextRequest(ScreenSection.SHARE, Utility.getFirstName(this.flexApplication, this.shareData)));
            }
        }
    }

    /**
     * Builds the scan document intent with this activity as its context; startDocScanner uses it
     * to open the existing scans.
     */
    public final Intent createPlanningIntent(long planningId, LocationLevel planingLevel, String planningName) {
        return ScanDocumentIntents.createScanDocumentIntent(planningId, planingLevel, PlanningLandingActivity.this, planningName);
    }

}

/*
 * Shows the signature form for a job or a place and saves what the user enters there. onCreate
 * reads the ids, derives the planning state planningId, builds the SignatureLayoutHelper that
 * binds fields and produces the intents for later screens, and queues a scroll and focus restore.
 * updateUi then loads the signature form node and hands its first group of elements to the helper.
 * Results from launched screens come back to onActivityResult, which updates the signature status
 * and read-only state. processFeedback writes entered data on back, home, cancel, planning
 * deletion and state saving, except while planningOverviewPending is set.
 */
package com.galdavik.txflexapp.planning.views.activities;

import app.planning.ActivityDialogHandler;
import app.planning.PlanningRepository;
import app.planning.PlanningSyncer;
import app.planning.ValidationChecker;

import planning.PlanningTimestamps;

import app.util.ViewClickUtility;
import app.util.ViewUtils;
import app.util.Utility;
import app.util.KeyboardUtils;

import app.planning.PlanItem;
import app.planning.Place;

import app.inputs.DependencyHolder;
import app.inputs.SignatureLayoutHelper;

import app.model.enums.SignatureType;
import app.model.enums.ReportItemType;

import app.model.FormNode;

import app.enums.LocationLevel;

import app.planning.PlanningEntryManager;

import app.intents.IndexedIntent;

import app.formelement.FormElementProcessor;

import app.control.SessionStore;

import app.planning.PlanningNotificationUtility;

import io.reactivex.disposables.Disposable;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.core.views.activities.BaseActivity;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

import java.util.List;

/**
 * Activity to manage the signature capture.
 */
public final class SignatureCaptureActivity extends BaseActivity implements SignatureLayoutHelper.ViewFinder {
    private static final String TAG = "SignatureCaptureActivity";
    /**
     * Bundle keys for the focused view's id and for a flag saying one was saved; written in
     * onSaveInstanceState and read back in onCreate.
     */
    private static final String CURRENT_FOCUS_ID = "currentFocusId";
    private static final String IS_CURRENT_FOCUS_PRESENT = "isCurrentFocusPresent";

    /**
     * Read from the JobId and placeId extras; jobId 0 selects a place-level form instead of a
     * job-level one.
     */
    public long jobId;
    public long placeId;
    public Button cancelButton;
    /**
     * Recomputed in updateUi from dataManager.canChangeStatus and passed to the helper when fields
     * are bound and next intents are built.
     */
    public boolean signatureRequired = false;
    /**
     * Planning state for the job or place, built in onCreate; its type and id key the status
     * updates and the form lookup.
     */
    public PlanItem planningId;
    public String placeName;
    public String signatureTitle;
    public ActivityDialogHandler planningOverviewHelper;

    // remembered focus, restored once the scroll view is laid out
    public int focusId;
    /**
     * Stays false unless a saved bundle reports a focused view, so on a fresh start scrollAndFocus
     * only scrolls to the top.
     */
    public boolean focusPresent = false;

    /**
     * These collaborators must already be set when onCreate runs, since dataManager is used there
     * directly and the others go into the helper.
     */
    public SessionStore planningRepository;
    public PlanningRepository dataManager;
    public PlanningSyncer feedbackRepository;
    public ValidationChecker feedbackFactory;
    public FormElementProcessor feedbackSaver;
    public SignatureLayoutHelper presenter;

    /**
     * Only ever set to true in this class, in handlePlanningResult and onGoToPlanningOverview.
     */
    public boolean planningOverviewPending = false; // when set, feedback that is not yet processed is forgotten

    /**
     * Plain delegation to the activity's lookup, giving the ViewFinder role a method that returns
     * View.
     */
    @Override
    public View findViewById(int pId) {
        return super.findViewById(pId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "SignatureCaptureActivity.onActivityResult()");
        super.onActivityResult(requestCode, resultCode, data);

        // 798 and 799 each chain on to the next screen from the helper only when the previous one
        // ended with RESULT_OK.
        switch (requestCode) {
            case 7422:
                if (resultCode == RESULT_OK) {
                    // renderView runs updateUi, so the form is rebound before the image and hint
                    // below are set.
                    renderView();
                    boolean signed = data.getBooleanExtra("SignatureSigned", false);
                    Log.d(TAG, "Signature drawn: signed " + signed);
                    // Traced outcomes: signed and adjusted sets SIGNATURE and keeps true; signed
                    // but not adjusted gives false; unsigned sets NOSIGNATURE and keeps true.
                    // finishFeedback locks the fields only for true.
                    boolean sendFBSignatureStatus = true;
                    if (signed) {
                        presenter.showSignatureFromUrl(presenter.getImagePath());
                        presenter.setHintEmpty();
                        sendFBSignatureStatus = handleAdjustedSignature(data, sendFBSignatureStatus);
                    } else {
                        ((ImageView) findViewById(R.id.signature)).setImageBitmap(null);
                        presenter.showHint();
                        PlanningEntryManager.getInstance().setPlanningStatus(planningId.getType(), planningId.getId(), SignatureType.NOSIGNATURE);
                    }

                    finishFeedback(sendFBSignatureStatus);
                }
                break;

            // Both codes go to handlePlanningResult, where 800 also clears the planning tables
            // even when the screen did not return RESULT_OK.
            case 793:
            case 800:
                handlePlanningResult(requestCode, resultCode);
                break;

            case 798:
                if (resultCode == RESULT_OK) {
                    IndexedIntent fieldMessage = presenter.buildSignatureIntent();
                    startActivityForResult(fieldMessage, fieldMessage.getIndex());
                }
                break;

            case 799:
                if (resultCode == RESULT_OK) {
                    IndexedIntent fieldPredefinedText = presenter.buildNextIntent(signatureRequired);
                    startActivityForResult(fieldPredefinedText, fieldPredefinedText.getIndex());
                }
                break;

            default:
                break;
        }
    }

    private void handlePlanningResult(int requestCode, int resultCode) {
        if (requestCode == 800) {
            Utility.clearPlanningTables();
        }

        if (resultCode == RESULT_OK) {
            // Set before the overview starts, so any later processFeedback call skips saving the
            // form.
            planningOverviewPending = true;
            startPlanningOverview();
        }
    }

    /**
     * Marks the planning as signed and returns the given flag unchanged when the SignatureAdjusted
     * extra is true; otherwise returns false and leaves the status alone.
     */
    public final boolean handleAdjustedSignature(Intent data, boolean sendFBSignatureStatus) {
        // check if the drawn signature was adjusted
        boolean adjusted = data.getBooleanExtra("SignatureAdjusted", false);
        Log.d(TAG, "Signature drawn: adjusted " + adjusted);
        if (adjusted) {
            PlanningEntryManager.getInstance().setPlanningStatus(
                    planningId.getType(), planningId.getId(), SignatureType.SIGNATURE);
        } else {
            Log.d(TAG, "Signature drawn but don't send feedback");
            sendFBSignatureStatus = false;
        }
        return sendFBSignatureStatus;
    }

    @Override
    public void onBackPressed() {
        Log.v(TAG, "SignatureCaptureActivity.onBackPressed()");

        // Feedback is written before super finishes the activity.
        processFeedback();
        super.onBackPressed();
    }

    @Override
    public void onClick(final View view) {
        Log.d(TAG, "SignatureCaptureActivity.onClick()");

        switch (view.getId()) {
            case R.id.home_logo:
                // Saves first, so entered data is stored before leaving for home.
                processFeedback();
                startHomeActivity();
                break;

            case R.id.relayout_signature_title:
                // Opens the signature summary with the same ids and names, plus the planning level
                // as the enum name of planningId's type.
                final Intent intent = new Intent(getApplicationContext(), SignatureSummary.class);
                intent.putExtra("placeId", placeId);
                intent.putExtra("JobId", jobId);
                intent.putExtra("PlaceName", placeName);
                intent.putExtra("SignatureScreenTitle", signatureTitle);
                intent.putExtra("PLANNING_LEVEL", planningId.getType().name());
                startActivity(intent);
                break;

            case R.id.cancel_button:
                // With the keyboard up, the first press only hides it; a press with the keyboard
                // hidden saves and closes.
                if (KeyboardUtils.isKeyboardVisible(view)) {
                    // only hide the keyboard, don't leave the screen
                    final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null) {
                        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                    break;
                }

                processFeedback();
                finish();
                break;

            default:
                // Any other clicked view goes to the helper, which may return an intent; its index
                // doubles as the request code, so the result lands in onActivityResult.
                final IndexedIntent intentToLaunch = presenter.handleItemClick(view, signatureRequired);
                if (intentToLaunch != null) {
                    startActivityForResult(intentToLaunch, intentToLaunch.getIndex());
                }
                break;
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signature_capture);

        // The scroll and focus restore is posted to this view's queue just below, so it runs after
        // the current pass rather than inside onCreate.
        final ScrollView mainScrollView = (ScrollView) findViewById(R.id.signature_scroll_view);

        // restore the saved focus if any
        if (savedInstanceState != null) {
            // getInt gives 0 when the key is missing, but focusPresent then stays false, so that 0
            // is never used.
            focusId = savedInstanceState.getInt(CURRENT_FOCUS_ID);
            focusPresent = savedInstanceState.getBoolean(IS_CURRENT_FOCUS_PRESENT);
        }
        // scroll and focus once the scroll view is laid out
        mainScrollView.post(() -> scrollAndFocus(mainScrollView));

        placeId = getIntent().getLongExtra("placeId", 0);
        jobId = getIntent().getLongExtra("JobId", 0);
        placeName = getIntent().getStringExtra("PlaceName");
        // actionId is looked up only for place forms (jobId 0); for a job it is -1 and not used.
        final long actionId = (jobId == 0) ? ((Place) dataManager.loadActivityDetails(placeId, LocationLevel.PLACE, false)).getPlannedActionId() : -1;
        // Example: jobId 0 and placeId 42 with planned action 7 give a place state at 7; the same
        // place with planned action -1 falls back to 42; jobId 15 gives a job-level state for 15.
        planningId = (jobId == 0) ? PlanningTimestamps.createStateAt(getApplicationContext(), placeId, LocationLevel.PLACE, (actionId == -1) ? placeId : actionId) : PlanningTimestamps.createState(getApplicationContext(), jobId, LocationLevel.JOB);
        // The helper receives this activity both inside the DependencyHolder and directly,
        // together with the data, session and validation objects.
        presenter = new SignatureLayoutHelper(new DependencyHolder(getApplicationContext(), planningId, this, this, null), this, dataManager, planningRepository, feedbackFactory);

        final View image = findViewById(R.id.home_logo);
        Disposable disposable = ViewClickUtility.setClickListener(image, this);
        compositeDisposable.add(disposable);

        cancelButton = (Button) findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(this);

        final TextView activityTitle = (TextView) findViewById(R.id.headerTitle);
        activityTitle.setText(placeName);
        activityTitle.setHorizontalFadingEdgeEnabled(true);
        activityTitle.setMarqueeRepeatLimit(-1);
        activityTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        activityTitle.setHorizontallyScrolling(true);
        activityTitle.setSingleLine(true);
        activityTitle.setSelected(true);

        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /**
     * The forced popup is shown before the entered data is saved.
     */
    @Override
    public void onDeletePlanning() {
        PlanningNotificationUtility.showForcedPopup(this);
        processFeedback();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before onCreate has built the helper.
        if (null != presenter) {
            presenter.disposeAll();
        }
    }

    @Override
    public void onGoToHomeClearFb() {
        super.onGoToHomeClearFb();
        startHomeActivity();
    }

    @Override
    public void onGoToPlanningOverview() {
        // The pending flag is set only when the popup was actually shown, so otherwise feedback is
        // still saved later.
        boolean showpopup = PlanningNotificationUtility.showPopupIfAllowed(this, true, true);
        if (showpopup) {
            planningOverviewPending = true;
        }
    }

    @Override
    public void onGoToPlanningOverviewIfDeeper(boolean deeper) {
        // A deeper level shows the popup only if allowed; otherwise the forced popup is shown.
        if (deeper) {
            PlanningNotificationUtility.showPopupIfAllowed(this, true, true);
        } else {
            PlanningNotificationUtility.showForcedPopup(this);
        }
    }

    @Override
    public void onGoToTechnicalConfigurationPopup() {
        Utility.parseTechnicalConfig(getApplicationContext(), 28);
    }

    @Override
    public void onPlaceStartConfirmationFailed() {
        PlanningNotificationUtility.showForcedPopup(this);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        // do nothing for this
    }

    /**
     * Saves the id of the focused element and processes the data entered by the user.
     */
    @Override
    public void onSaveInstanceState(final Bundle saveState) {
        Log.d(TAG, "SignatureCaptureActivity.onSaveInstanceState()");
        super.onSaveInstanceState(saveState);

        // Only the focused view's id is stored; onCreate reads it back and scrollAndFocus
        // refocuses that view.
        final View focus = getCurrentFocus();
        if (focus != null) {
            saveState.putInt(CURRENT_FOCUS_ID, focus.getId()); // saving the id, not the state yet
            saveState.putBoolean(IS_CURRENT_FOCUS_PRESENT, true);
        }

        // Feedback is processed here too, so data entered so far is written whenever the state is
        // saved.
        processFeedback();
    }

    @Override
    public void onUpdatePlanningOverview() {
        planningOverviewHelper.showActivityDialog(this, planningId);
    }

    @Override
    public void renderView() {
        Log.d(TAG, "SignatureCaptureActivity.renderView");

        super.renderView();
        // updateUi runs after the base rendering, so its colours, texts and bindings are applied
        // last.
        updateUi();
    }

    @Override
    public void updateUi() {
        Log.d(TAG, "SignatureCaptureActivity.updateUi()");

        // Recomputed on every update, so a status change since the last render is reflected when
        // fields are bound.
        signatureRequired = dataManager.canChangeStatus(planningId.getType(), planningId.getId());
        setTopBarColor(findViewById(R.id.top_bar_view));
        setButtonColor(cancelButton);
        cancelButton.setText(getText(R.string.button_cancel));

        final FormNode signatureNode = feedbackRepository.buildRegistration(planningId, ReportItemType.SIGNATURE);
        if (signatureNode == null) { // timing issue: the feedback got removed while this activity is opening, so finish it here
            LogUtility.log(LogLevel.LOGLEVEL_ALWAYS, LogType.FLEX, "Timing issue: feedback got removed while opening the activity signature, finishing the activity");
            finish();
        } else {
            // The first child group holds the signature's fields; its first element's title
            // becomes signatureTitle for the summary screen, and an empty group keeps the previous
            // title.
            final List<FormNode> formElements = signatureNode.getChildren().get(0);
            if (!formElements.isEmpty()) {
                signatureTitle = formElements.get(0).getTitle();
            }
            // The fields are bound even when the group is empty.
            presenter.bindFields(signatureRequired, formElements);
        }
    }

    public final void scrollAndFocus(final ScrollView pScrollView) {
        // scroll to the top
        pScrollView.fullScroll(View.FOCUS_UP);

        // The scrollbar takes the colour returned by getColor.
        ViewUtils.setScrollbarColorScroll(pScrollView, getColor(), getApplicationContext());

        // focus the remembered view
        if (focusPresent) {
            // With a saved focus, the view scrolls again by the given direction value before the
            // remembered view requests focus.
            pScrollView.fullScroll(67108864);
            findViewById(focusId).requestFocus();
        }
    }

    /**
     * Processes the registration of the information
     */
    public final void processFeedback() {
        // While the overview is pending, nothing is saved; otherwise the helper's current values,
        // text-changed flag and current and saved states go to processSignatureElements.
        if (planningOverviewPending) {
            Log.d(TAG, "internalProcessFeedback feedback that's not yet processed will be forgotten");
        } else {
            final boolean specifiedTextChanged = feedbackSaver.processSignatureElements(presenter.getFieldList(), presenter.getTextValues(), planningId,
                    presenter.isTextChanged(),
                    presenter.getPresenceState(), presenter.getSavedPresenceState(),
                    presenter.getOpinionState(), presenter.getSavedOpinionState(),
                    presenter.isReadOnly(), "");
            // The returned flag becomes the read-only state, and the text-changed flag is cleared
            // so the next call starts from unchanged text.
            presenter.setReadOnly(specifiedTextChanged);
            presenter.setTextChanged(false);
        }
    }

    public final void finishFeedback(boolean fbProcessed) {
        // Only true locks the fields; false leaves the read-only state as it was.
        if (fbProcessed) {
            presenter.setReadOnly(true);
        }
    }
}

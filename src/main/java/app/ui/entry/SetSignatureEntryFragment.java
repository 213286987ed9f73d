/*
 * Runs one signature step of a planning flow. The customer name, email, comment, opinion and
 * presence fields are bound through a SignatureLayoutHelper presenter, and the OK button is
 * enabled from whether a signature is required, whether processing is blocked and whether a
 * signature image file exists. initView finds the views, then populateSpinner loads the planning
 * level, builds the presenter and fills the fields from entryData or the saved input bundle. The
 * signed state is cached in a field, read lazily from the image file and written to
 * PlanningEntryManager and shared preferences. Navigation, loading, visibility and state-saving
 * hooks call saveSignature, which does nothing once `initialized` is set.
 */
package app.ui.entry;

import app.planning.PlanningEntryManager;

import app.util.Utility;

import app.dispatch.message.SetSignatureMessage;

import app.intents.IndexedIntent;

import app.inputs.DependencyHolder;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import app.files.SignatureFileProvider;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.planning.views.activities.PlanningOverview;
import com.galdavik.txflexapp.planning.views.activities.SignatureSummary;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

import app.control.SessionStore;

import app.inputs.SignatureLayoutHelper;

import app.planning.ValidationChecker;

import app.model.FormNode;

import app.planning.PlanningItemBase;

import app.enums.LocationLevel;

import app.model.enums.ReportItemType;

import app.model.enums.SignatureType;

import app.form.entry.SignatureRecord;

import app.util.KeyboardUtils;

import app.context.FlexApplication;

import app.planning.PlanningConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * As a CustomerPresenceListener, the presenter's presence changes reach onCustomerPresenceChanged,
 * which re-evaluates whether OK is enabled.
 */
public final class SetSignatureEntryFragment extends PlanningFragmentBase implements SignatureLayoutHelper.CustomerPresenceListener {

    /**
     * Set by SetSignatureEntryFragment_MembersInjector and handed to the presenter's constructor
     * in populateSpinner.
     */
    public SessionStore planningHelper2;
    public ValidationChecker signatureSaver;

    public ImageView signatureImage;

    public EditText nameEdit;
    public EditText emailEdit;
    public EditText commentEdit;


    public SignatureLayoutHelper signaturePresenter;

    /**
     * Holds the view id of the chosen opinion icon, not a count: it is set by
     * rememberClickedField, restored by getCustomerOpinion and saved in onPrepareInput.
     */
    public int opinion;

    /**
     * Holds the view id of the chosen presence icon, handled the same way as opinion.
     */
    public int customerPresent;

    /**
     * Null means the image file has not been checked yet; isSigned fills it on first use.
     */
    public Boolean signed = null;

    // Set when the signature popup was opened, so its result is handled after the fragment is recreated
    public boolean returnFromSignPopup;

    /**
     * Set in initView to the root view's findViewById and handed to the presenter through
     * DependencyHolder.
     */
    public SignatureLayoutHelper.ViewFinder viewFinder;

    public Handler mHandler;

    /**
     * The delayed completeSignature call posted in onPreInit; onDestroyView removes it if it has
     * not run yet.
     */
    public Runnable mPendingRunnable2;

    /**
     * Computed in updateSignatureRequired for PLACE and JOB only; any other level keeps the
     * previous value, false by default.
     */
    public boolean signatureRequired;

    /**
     * Saves the current customer signature input, unless processing is blocked or no presenter
     * exists.
     */
    private void saveSignature() {
        // `initialized` is set in onSignaturePopupResult just before the activity finishes, so
        // saves triggered during teardown stop here.
        if (initialized) {
            Log.d("SetSignatureEntryFragment", "Processing blocked. Feedback that's not yet processed will be lost.");
            return;
        }
        // The presenter is null until populateSpinner has built it, or if no signature form was
        // found.
        if (signaturePresenter == null) {
            return;
        }
        // Hands both the current and the saved presence and opinion states to the event bus;
        // isSigned() may first check the image file and write the signed state.
        boolean saved = eventBus.processSignatureElements(
                signaturePresenter.getFieldList(),
                signaturePresenter.getTextValues(),
                planningLevelInfo,
                signaturePresenter.isTextChanged(),
                signaturePresenter.getPresenceState(),
                signaturePresenter.getSavedPresenceState(),
                signaturePresenter.getOpinionState(),
                signaturePresenter.getSavedOpinionState(),
                isSigned(),
                commentEdit.getText().toString()
        );

        // The presenter's read-only flag follows whether the save succeeded, not whether a signature
        // image exists.
        signaturePresenter.setReadOnly(saved);

        // The change flag is cleared after every attempt, whether or not the save succeeded.
        signaturePresenter.setTextChanged(false);
    }

    /**
     * With updateDB true this dereferences signaturePresenter, so the presenter must already
     * exist; with false only the cached field changes.
     */
    public final void setSignedState(boolean signed, boolean updateDB) {
        this.signed = signed;
        if (updateDB) {
            // store the signature state and update the "SignatureAdjusted" and "SignatureSigned" preferences
            SharedPreferencesWrapper sharedPreference = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext());
            // Signed and unsigned write opposite values to the same four places: the signature
            // type for this level and id, the presenter's read-only flag, and both preferences.
            if (signed) {
                PlanningEntryManager.getInstance().setSignatureType(planningLevelInfo.getType(), planningLevelInfo.getId(), SignatureType.SIGNATURE);
                signaturePresenter.setReadOnly(true);
                sharedPreference.putBoolean("SignatureAdjusted", true);
                sharedPreference.putBoolean("SignatureSigned", true);
            } else {
                PlanningEntryManager.getInstance().setSignatureType(planningLevelInfo.getType(), planningLevelInfo.getId(), SignatureType.NOSIGNATURE);
                signaturePresenter.setReadOnly(false);
                sharedPreference.putBoolean("SignatureAdjusted", false);
                sharedPreference.putBoolean("SignatureSigned", false);
            }

        }

    }

    /**
     * The first call checks the file with updateDB true, so merely reading the state also writes
     * it to PlanningEntryManager and the preferences; later calls return the cache until
     * checkSignatureFile runs again.
     */
    public final boolean isSigned() {
        if (signed == null) {
            checkSignatureFile(true);
        }
        return signed;
    }

    /**
     * A signature counts as present only when the image file for the planning id exists; an empty
     * path is treated as unsigned.
     */
    public final void checkSignatureFile(boolean updateDB) {
        File sigFile = SignatureFileProvider.getSignatureImageFile(planningLevelInfo.getId());
        if (TextUtils.isEmpty(sigFile.getAbsolutePath()) || !sigFile.exists()) {
            setSignedState(false, updateDB);
        } else {
            setSignedState(true, updateDB);
        }
    }

    /**
     * Enables the "OK" button when no signature is required for the current PLACE or JOB,
     * when processing is blocked, or when a signature is present.
     */
    public final void refreshSignatureState() {
        // isSigned() rechecks the signature file if the state is not known yet
        boolean enabled = !signatureRequired || hasBlockingState || isSigned() || PlanningEntryManager.getInstance().hasSignature(planningLevelInfo.getType(), planningLevelInfo.getId());
        // Because || short-circuits, isSigned() and its possible file check run only when a
        // signature is required and processing is not blocked, and PlanningEntryManager's
        // hasSignature is the last fallback.
        setAnswerEnabled(enabled);
    }

    /**
     * A value in the saved bundle wins over entryData, even an empty string; an empty note in
     * entryData gives null instead.
     */
    public final String getCustomerCommentText() {
        if (inputState != null && inputState.getString("SetSignatureEntryFragmentCustCommentText") != null) {
            return inputState.getString("SetSignatureEntryFragmentCustCommentText");
        } else if (entryData != null && !TextUtils.isEmpty(((SignatureRecord) entryData).getNote())) {
            return ((SignatureRecord) entryData).getNote();
        } else {
            return null;
        }
    }

    /**
     * Same precedence as the comment text, with the name read from the record's data field.
     */
    public final String getCustomerName() {
        if (inputState != null && inputState.getString("SetSignatureEntryFragmentCustName") != null) {
            return inputState.getString("SetSignatureEntryFragmentCustName");
        } else if (entryData != null && !TextUtils.isEmpty(((SignatureRecord) entryData).getData())) {
            return ((SignatureRecord) entryData).getData();
        } else {
            return null;
        }
    }

    /**
     * -1 is the missing-key default, so only a stored value other than -1 overrides entryData;
     * with neither source the field keeps its current value, which is also what gets returned.
     */
    public final int getCustomerPresent() {
        if (inputState != null && inputState.getInt("SetSignatureEntryFragmentCustPresent", -1) != -1) {
            customerPresent = inputState.getInt("SetSignatureEntryFragmentCustPresent");
        } else if (entryData != null) {
            customerPresent = ((SignatureRecord) entryData).getVersion();
        }
        return customerPresent;
    }

    /**
     * Same precedence as the presence value, with the opinion read from the record's strokes
     * field.
     */
    public final int getCustomerOpinion() {
        if (inputState != null && inputState.getInt("SetSignatureEntryFragmentCustOpinion", -1) != -1) {
            opinion = inputState.getInt("SetSignatureEntryFragmentCustOpinion");
        } else if (entryData != null) {
            opinion = ((SignatureRecord) entryData).getStrokes();
        }
        return opinion;
    }

    /**
     * Same precedence as the other text getters, with the email read from the record's title.
     */
    public final String getCustomerEmailText() {
        if (inputState != null && inputState.getString("SetSignatureEntryFragmentCustEmailText") != null) {
            return inputState.getString("SetSignatureEntryFragmentCustEmailText");
        } else if (entryData != null && !TextUtils.isEmpty(((SignatureRecord) entryData).getTitle())){
            return ((SignatureRecord) entryData).getTitle();
        } else {
            return null;
        }
    }

    /**
     * PLACE checks the first configured value and JOB the second; e.g. with the list {"2","3"} and
     * a first value of "3", a PLACE requires a signature, while "1" would not.
     */
    public final void updateSignatureRequired(ArrayList<String> planningTypeConfigList, String[] signatureConfigSet) {
        if (planningLevelInfo.getType() == LocationLevel.PLACE) {
            signatureRequired = planningTypeConfigList.contains(signatureConfigSet[0]);
        } else if (planningLevelInfo.getType() == LocationLevel.JOB) {
            signatureRequired = planningTypeConfigList.contains(signatureConfigSet[1]);
        }
    }

    /**
     * Posted from onPreInit 300 ms after the popup return is detected; the empty Intent is fine
     * because handleSignatureDrawn does not read its data.
     */
    public final void completeSignature() {
        // handle the drawn signature as if the signature screen returned successfully
        handleSignatureDrawn(Activity.RESULT_OK, new Intent());
    }

    public final void onSignaturePopupResult(int requestCode, int resultCode) {
        // Request 800 clears the planning tables whatever the result code.
        if (requestCode == 800) {
            Utility.clearPlanningTables();
        }
        if (resultCode == Activity.RESULT_OK) {
            // Set before finishing so that saveSignature calls made while the fragment is torn
            // down return early.
            initialized = true;
            getActivity().finish();
            Intent intent = new Intent(getCurrentContext(), PlanningOverview.class);
            // CLEAR_TOP brings an existing PlanningOverview to the front, closing the activities
            // above it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            requireActivity().startActivity(intent);
        }
    }

    public final void handleSignatureDrawn(int resultCode, Intent data) {
        // Cancelled or failed drawing leaves all state unchanged.
        if (resultCode == Activity.RESULT_OK) {
            clearError();

            // Rechecks the file even when the state is cached, so the cached value and the stored
            // signature type follow the new file.
            checkSignatureFile(true);
            // Once signed, processing counts as blocked: refreshSignatureState then enables OK,
            // and the presenter receives the blocking flag in bindFields and on clicks.
            hasBlockingState = isSigned();
            LogUtility.log(LogLevel.LOGLEVEL_ALWAYS,
                    LogType.FLEX,
                    "Signature drawn: signed = " + isSigned());
            if (isSigned()) {
                signaturePresenter.showSignatureFromUrl(signaturePresenter.getImagePath());
                signaturePresenter.setHintEmpty();
                // populateSpinner builds a new presenter and refills every field from the current
                // sources.
                populateSpinner();
            } else {
                // In this branch the rebuild comes first, so showHint acts on the new presenter.
                populateSpinner();
                signatureImage.setImageBitmap(null);
                signaturePresenter.showHint();
            }
            refreshSignatureState();
        }
    }

    // Remembers the opinion or presence choice of the clicked field.
    public final void rememberClickedField(View v) {
        // Stores the icon id rather than the layout id: the two presence layouts set
        // customerPresent and the three opinion layouts set opinion; any other view leaves both
        // unchanged.
        switch (v.getId()) {
            case R.id.layout_signature_present_m:
                customerPresent = R.id.img_signature_callsign_m;
                break;
            case R.id.layout_signature_absent_m:
                customerPresent = R.id.img_signature_absent_m;
                break;
            case R.id.layout_signature_present:
                opinion = R.id.img_signature_present;
                break;
            case R.id.layout_signature_levelled:
                opinion = R.id.img_signature_levelled;
                break;
            case R.id.layout_signature_crossing:
                opinion = R.id.img_signature_crossing;
                break;
            default:
                break;
        }
    }

    /**
     * If not signed, deletes a leftover signature image and clears the presenter's path;
     * otherwise passes the signature image path to the presenter.
     */
    public final void loadSignatureImage() {
        if (!isSigned() && signaturePresenter!=null) {
            String signatureFilePath = SignatureFileProvider.getSignatureImageFile(planningLevelInfo.getId()).getAbsolutePath();
            // The image path is only cleared on the presenter when an existing file was actually
            // deleted; a missing file or a failed delete changes nothing.
            if (!signatureFilePath.isEmpty()) {
                File sigFile = new File(signatureFilePath);
                if (sigFile.exists()) {
                    if(sigFile.delete()) {
                        signaturePresenter.showSignatureFromUrl(null);
                    }
                }
            }
        } else {
            if (signaturePresenter != null){
                signaturePresenter.showSignatureFromUrl(SignatureFileProvider.getSignatureImageFile(planningLevelInfo.getId()).getAbsolutePath());
            }
        }
    }

    //to appear signature summary
    public final void showSignatureSummary() {
        // Ids left at 0 are still sent to the summary when a level or a lookup cannot resolve
        // them.
        long placeId = 0;
        long jobId = 0;
        switch (planningLevelInfo.getType()) {
            case PLACE:
                placeId = planningLevelInfo.getId();
                break;
            case JOB:
                jobId = planningLevelInfo.getId();
                // Recovering placeId for this jobId
                PlanningItemBase job = planningRepository.getItemByPlanning(jobId);
                if(job!=null)
                  placeId = job.getParentId();
                break;
            case PRODUCT:
                PlanningItemBase product = planningRepository.getItemById(planningLevelInfo.getId());
                if (product != null){
                    // The product's parent is looked up as a job; if found, that job's parent is
                    // the place, otherwise the product's parent id is used as placeId, and jobId
                    // stays 0.
                    PlanningItemBase item = planningRepository.getItemByPlanning(product.getParentId());
                    placeId = (item!=null)?item.getParentId():product.getParentId();
                }

                break;
            default:
                // Unhandled levels are only logged; the summary still opens with both ids at 0.
                Log.e("SetSignatureEntryFragment", "showSignatureSummary-Planning level we don't handle: " + planningLevelInfo.getType());
        }

        Intent intent = new Intent(getActivity(), SignatureSummary.class);
        intent.putExtra("placeId", placeId);
        intent.putExtra("JobId", jobId);
        intent.putExtra("PlaceName", host.getPlanningName());
        intent.putExtra("SignatureScreenTitle", host.getPlanningName());
        intent.putExtra("PLANNING_LEVEL", planningLevelInfo.getType().name());
        startActivity(intent);
    }

    @Override
    public void submitSelection() {
        // When the keyboard helper returns true, nothing is saved or submitted on this tap.
        if (KeyboardUtils.hideKeyboardClearingFocus(getActivity(), true)) {
            return;
        }

        // save the input first, before the record is submitted
        saveSignature();

        // Argument order matches the getters used on restore: name as data, opinion as strokes,
        // email as title, presence as version and comment as note.
        SignatureRecord rec = new SignatureRecord(
                signaturePresenter.getItemText(),
                signaturePresenter.getOpinionState(),
                isSigned(),
                signaturePresenter.getImagePath(),
                emailEdit.getText().toString(),
                signaturePresenter.getPresenceState(),
                commentEdit.getText().toString());
        host.submitAnswer(rec);
    }

    /**
     * Each navigation and loading hook only saves the current input.
     */
    @Override
    public void onNextClicked() {
        saveSignature();
    }

    @Override
    public void onStartLoading() {
        saveSignature();
    }

    @Override
    public void onBackClicked() {
        saveSignature();
    }

    @Override
    public void populateSpinner() {
        SetSignatureMessage request = (SetSignatureMessage) entry;
        this.showEntryTime(request);
        this.enableAnswer();
        this.loadPlanningLevel(request);

        // Config "201" for this planning level gives the values updateSignatureRequired compares
        // against "2" and "3".
        String[] signatureConfigSet = PlanningConfig.getInstance().getPlanningConfiguration("201", planningLevelInfo);
        ArrayList<String> planningTypeConfigList = new ArrayList<>();
        planningTypeConfigList.add("2");
        planningTypeConfigList.add("3");

        updateSignatureRequired(planningTypeConfigList, signatureConfigSet);

        FormNode signatureForm = planningHelper.buildRegistration(planningLevelInfo, ReportItemType.SIGNATURE);

        // Without a form no presenter is built, and OK is not re-evaluated here.
        if(signatureForm==null)
            return;

        signaturePresenter = new SignatureLayoutHelper(
                new DependencyHolder(getCurrentContext(),
                                     planningLevelInfo,
                                     viewFinder,
                                     this,
                                     this),
                this,
                planningRepository,
                planningHelper2,
                signatureSaver);


        // Only the first child group of the form is bound.
        List<FormNode> signatureFormList = signatureForm.getChildren().get(0);
        signaturePresenter.bindFields(hasBlockingState, signatureFormList);


        if (entryData != null) {
            nameEdit.setText(getCustomerName());
            emailEdit.setText(getCustomerEmailText());
            commentEdit.setText(getCustomerCommentText());

            int customerOpinion = getCustomerOpinion();
            // For an existing answer, a stored 0 is shown as the default present icon, and a 0
            // presence as the default presence icon.
            signaturePresenter.updateOpinionIcons(customerOpinion == 0 ? R.id.img_signature_present : customerOpinion);
            int customerPresence = getCustomerPresent();
            signaturePresenter.updatePresenceIcons(customerPresence == 0 ? R.id.img_signature_callsign_m : customerPresence);

            // For an existing answer the image path is passed on without checking whether the file
            // exists.
            signaturePresenter.showSignatureFromUrl(SignatureFileProvider.getSignatureImageFile(planningLevelInfo.getId()).getAbsolutePath());
        } else {
            // For a new answer, onPreInit may schedule completeSignature before the fields are
            // filled from the bundle.
            onPreInit(inputState);
            nameEdit.setText(getCustomerName());
            emailEdit.setText(getCustomerEmailText());
            commentEdit.setText(getCustomerCommentText());
            signaturePresenter.updateOpinionIcons(getCustomerOpinion());
            signaturePresenter.updatePresenceIcons(getCustomerPresent());
            // Removes a leftover image file when the answer is unsigned.
            loadSignatureImage();
        }

        refreshSignatureState();
        scheduleScrollUp();
    }

    @Override
    public void onPreInit(Bundle outState) {
        super.onPreInit(outState);
        // Without a bundle the popup flag in the preferences stays set.
        if (outState == null){
            return;
        }
        SharedPreferencesWrapper sharedPreference = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext());
        // The flag is written in onClick when the signature image layout opens its activity.
        returnFromSignPopup = sharedPreference.getBoolean("isReturnFromSignaturePopupActivity", false);
        mHandler = new Handler(Looper.getMainLooper());
        if (returnFromSignPopup) {
            // The flag is reset, removed from the preferences and written as false into the
            // bundle, so one popup return triggers one completion only.
            returnFromSignPopup = false;
            //removed the key from preferences
            sharedPreference.removeKey("isReturnFromSignaturePopupActivity");
            //shall only come one single time
            outState.putBoolean("IS_RETURN_FROM_SIGN_POPUP_ACT", returnFromSignPopup);
            mPendingRunnable2 = ()->completeSignature();
            // Posted on the main looper 300 ms later; onDestroyView cancels it if the view goes
            // away first.
            mHandler.postDelayed(mPendingRunnable2, 300);
        }
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Lets the presenter find views in this fragment's layout.
        viewFinder = rootView::findViewById;

        signatureImage = (ImageView) rootView.findViewById(R.id.img_signature);
        nameEdit = (EditText) rootView.findViewById(R.id.edit_signature_doorman);
        emailEdit = (EditText) rootView.findViewById(R.id.edit_signature_doorman_title);
        commentEdit = (EditText) rootView.findViewById(R.id.edit_signature_comment);

    }

    @Override
    public void onPrepareInput(Bundle outState) {
        super.onPrepareInput(outState);

        // store whether the signature popup is pending, so it survives recreation
        outState.putBoolean("IS_RETURN_FROM_SIGN_POPUP_ACT", this.returnFromSignPopup);
        // Field values are stored only once the presenter exists; the name comes from the
        // presenter's item text, not from nameEdit.
        if (signaturePresenter != null) {
            outState.putString("SetSignatureEntryFragmentCustName", signaturePresenter.getItemText());
            outState.putString("SetSignatureEntryFragmentCustEmailText", emailEdit.getText().toString());
            outState.putString("SetSignatureEntryFragmentCustCommentText", commentEdit.getText().toString());
            outState.putString("SetSignatureEntryFragmentCustSign", signaturePresenter.getImagePath());
            outState.putInt("SetSignatureEntryFragmentCustOpinion", opinion);
            outState.putInt("SetSignatureEntryFragmentCustPresent", customerPresent);

            if (!SignatureFileProvider.getSignatureImageFile(planningLevelInfo.getId()).getAbsolutePath().isEmpty()) {
                outState.putBoolean("SetSignatureEntryFragmentisSigned", true);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes come from the intents' indexes as passed to startActivityForResult.
        if(requestCode == 7422) {
            // result of the signature drawing screen
            handleSignatureDrawn(resultCode, data);
        } else  if (requestCode == 793 ||
                    requestCode == 800) {
            onSignaturePopupResult(requestCode, resultCode);
        } else if (requestCode == 798 && resultCode == Activity.RESULT_OK) {
            // A successful 798 result opens the presenter's signature screen, using the intent's
            // index as the next request code.
            IndexedIntent intent = signaturePresenter.buildSignatureIntent();
            startActivityForResult(intent, intent.getIndex());
        } else if (requestCode == 799 && resultCode == Activity.RESULT_OK) {
            // A successful 799 result opens the presenter's next screen, which is given the
            // blocking flag.
            IndexedIntent intent = signaturePresenter.buildNextIntent(hasBlockingState);
            startActivityForResult(intent, intent.getIndex());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.edit_signature_doorman:
            case R.id.edit_signature_doorman_title:
            case R.id.edit_signature_comment:
            case R.id.layout_signature_image:
            case R.id.layout_signature_present:
            case R.id.layout_signature_levelled:
            case R.id.layout_signature_crossing:
            case R.id.layout_signature_present_m:
            case R.id.layout_signature_absent_m:
                // The click is recorded in rememberClickedField even when the presenter returns no
                // intent to open.
                IndexedIntent intent = signaturePresenter.handleItemClick(view, hasBlockingState);
                rememberClickedField(view);

                if (intent != null) {
                    if (view.getId() == R.id.layout_signature_image){
                        // Only the signature image sets the popup flag, and only when an activity
                        // is actually started.
                        returnFromSignPopup = true;
                        // stored in the preferences so the popup result is handled
                        // after the fragment is recreated
                        SharedPreferencesWrapper sharedPreference = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext());
                        sharedPreference.putBoolean("isReturnFromSignaturePopupActivity", returnFromSignPopup);
                    }
                    startActivityForResult(intent, intent.getIndex());
                }
                break;
            case R.id.relayout_signature_title:
                showSignatureSummary();
                break;
            default:
                super.onClick(view);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (signaturePresenter != null) {
            signaturePresenter.disposeAll();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops a pending delayed completeSignature from running after the view is gone.
        if (mHandler != null && mPendingRunnable2 != null) {
            mHandler.removeCallbacks(mPendingRunnable2);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the input whenever the instance state is saved, unless `initialized` is set.
        saveSignature();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_signature_entry;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // Saves only when the fragment becomes visible, not when it is hidden.
        if (visible) {
            saveSignature();
        }
    }

    /**
     * Refreshes the signature state when the customer presence changes.
     *
     * @param present if customer is present or not
     */
    @Override
    public void onCustomerPresenceChanged(boolean present) {
        refreshSignatureState();
    }
}

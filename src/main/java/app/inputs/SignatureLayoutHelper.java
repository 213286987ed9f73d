/*
 * Drives the signature section of a planning form: it finds its views through a ViewFinder, wires
 * click, focus and text listeners, fills the parts from form nodes and planning configuration, and
 * turns clicks into intents for the host to launch. The constructor runs initViews, which loads
 * the product items, resolves the signature file path and reads the "200" and "201" config arrays,
 * so all of these are set before the host calls bindFields. bindFields then sets up each part of
 * the section according to its index in the "200" values. Afterwards the host forwards clicks to
 * handleItemClick, which either acts directly (focus, icon toggles, presence updates) or returns
 * an intent for the signature popup or a failure popup. Typed text is kept in textValues keyed by
 * field tag; presence and opinion choices are kept as small ints, with -1 meaning none chosen.
 */
package app.inputs;

import app.planning.BusySelectionTimeStore;

import app.model.FormNode;

import app.util.ViewClickUtility;
import app.util.ToastUtility;
import app.util.ViewUtils;
import app.util.Utility;
import app.util.BitmapUtility;
import app.util.KeyboardUtils;

import app.context.FlexApplication;

import app.planning.Job;
import app.planning.PlanItem;
import app.planning.ProductScanInfo;

import app.planning.PlanningRepository;
import app.planning.ValidationChecker;

import app.planning.PlanningConfig;
import app.planning.PlanningEntryManager;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import app.intents.IndexedIntent;

import app.model.enums.QuestionType;
import app.model.enums.SignatureType;

import app.enums.LocationLevel;

import attributes.ItemAttributes;

import app.files.SignatureFileProvider;
import app.files.FilesUtility;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.activities.Popup;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.planning.views.activities.SignaturePopUpActivity;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

import app.ui.KeyboardHost;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds no root view of its own; every view lookup goes through the ViewFinder supplied by the
 * provider, and most results are cast and used without null checks, so the layout must already
 * contain these ids.
 */
public final class SignatureLayoutHelper {
    @FunctionalInterface
    public interface ViewFinder {
        /**
         * Called by findView for each lookup; returning null for an id the helper relies on leads
         * to a NullPointerException at the call site.
         */
        View findViewById(int id);
    }

    /**
     * Installed on note fields when bindFields is told the form is locked: when the finger lifts,
     * the field stops being focusable and a forbidden-action toast appears. It returns false, so
     * the touch is not consumed and the view's own handling still runs.
     */
    private final View.OnTouchListener readOnlyTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (MotionEvent.ACTION_UP == event.getAction()) {
                v.setFocusable(false);
                ToastUtility.showToastText(context, context.getString(R.string.info_action_forbidden));
            }
            return false;
        }

    };

    /**
     * Always returns false, so touches on editable fields pass through to normal EditText
     * handling.
     */
    private static boolean onEditTouch(View v, MotionEvent event) {
        return false;
    }

    private final View.OnTouchListener editTouchListener = (v, event) -> onEditTouch(v, event);

    /**
     * Remembers whichever view last gained or lost focus; the shared text watcher relies on this
     * to know which field's tag to store the text under.
     */
    private final View.OnFocusChangeListener focusListener = (v, hasFocus) -> onFocusChanged(v, hasFocus);

    /**
     * One watcher instance is attached to all three note fields, so it cannot tell which field
     * fired from its arguments and uses focusedView instead.
     */
    private final TextWatcher textWatcher = new TextWatcher() {

        // Marks the form as changed and stores the trimmed text under the view's Integer tag (0
        // name, 1 title, 5 comment, set in initViews). A view without an Integer tag would fail on
        // the cast or on unboxing the key.
        private void recordText(Editable s, View viewValue) {
            textChanged = true;
            var index = (Integer) viewValue.getTag();
            textValues.put(index, s != null ? s.toString().trim() : null);
            if (s != null) {
                Log.d(TAG, "Text changed to " + s.toString().trim() + " for " + index + ".");
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            //nothing
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            //nothing
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Text changes that arrive before any field has reported a focus change are not
            // recorded.
            if (focusedView != null) {
                recordText(s, focusedView);
            }
        }

    };

    @NonNull
    private static final String TAG = "SignatureLayoutHelper";

    /**
     * Used for strings, toasts and the input method service.
     */
    private final Context context;
    /**
     * The planning item whose signature is shown; its id and type key the config lookups, the
     * signature file and the intent extras.
     */
    private final PlanItem planningInfo;
    private final ViewFinder viewFinder;
    /**
     * Supplies the theme colour applied to the selection backgrounds and the title text.
     */
    private final KeyboardHost themeProvider;
    /**
     * Optional; checked for null before each call in updateCustomerPresence.
     */
    private final CustomerPresenceListener presenceListener;
    private final PlanningRepository dataRepository;
    private final app.control.SessionStore itemFactory;
    private final ValidationChecker validator;

    /**
     * Text entered per field, keyed by field tag (0, 1, 5); getTextValues hands out this same map,
     * and setupNoteField prefers it over stored form values when rebinding.
     */
    private final SparseArray<String> textValues;
    /**
     * Null until the first focus change on a note field.
     */
    private View focusedView;

    /**
     * Holds the click subscriptions returned by ViewClickUtility for the image and title layouts;
     * disposeAll releases them.
     */
    private final CompositeDisposable disposables;

    /**
     * Set by any recorded text edit; only setTextChanged clears it.
     */
    private boolean textChanged = false;

    private boolean readOnly = false;
    /**
     * Opinion icon chosen: 2 for the present icon, 1 for levelled, 0 for crossing, -1 for none, as
     * set by updateOpinionIcons.
     */
    private int opinionState = -1;
    /**
     * Snapshot of opinionState taken by saveOpinionState when the stored form value is locked.
     */
    private int savedOpinionState = -1;
    /**
     * Presence icon chosen: 0 customer present, 1 customer absent, -1 none, as set by
     * updatePresenceIcons.
     */
    private int presenceState = -1;
    /**
     * Snapshot of presenceState taken by savePresenceState when the stored form value is locked.
     */
    private int savedPresenceState = -1;

    /**
     * Products for this planning item, loaded once in the constructor and counted by
     * computeCounts.
     */
    private List<ProductScanInfo> items;
    private String imagePath;
    /**
     * "200" config values; each index enables one part of the section, and a value of "0" hides
     * that part in bindFields.
     */
    private String[] configValues;
    /**
     * "201" config values; index 2 selects which checks validateSignatureAction and
     * buildNextIntent run, and both read it without a length check.
     */
    private String[] levelConfig;
    /**
     * Child nodes of the SIGNATURE form node: positions 0 and 1 hold the name and title, 2
     * presence, 3 opinion, 4 the image title code, 5 the comment.
     */
    private List<FormNode> fields;

    /**
     * All final fields are assigned before initViews runs, since initViews already uses the
     * repository, item factory and view finder; listener receives clicks from every clickable part
     * of the section.
     */
    public SignatureLayoutHelper(DependencyHolder provider, View.OnClickListener listener,
                          PlanningRepository dataRepository, app.control.SessionStore itemFactory,
                          ValidationChecker validator) {
        this.context = provider.getContext();
        this.planningInfo = provider.getFormItems();
        this.viewFinder = provider.getSource();
        this.themeProvider = provider.getFeedbackSource();
        this.presenceListener = provider.getCallbacks();
        this.dataRepository = dataRepository;
        this.itemFactory = itemFactory;
        this.validator = validator;
        this.textValues = new SparseArray<>();

        disposables = new CompositeDisposable();

        initViews(listener);
    }

    /**
     * Returns -1 unless bindFields found a locked stored presence value.
     */
    public int getSavedPresenceState() {
        return savedPresenceState;
    }

    // save the old customer state if the customer didn't make any changes
    private void savePresenceState(int size) {
        // Runs only with at least three fields and a stored, disabled presence field. A choice
        // already made in the UI wins; otherwise the stored text is parsed, e.g. "1" becomes
        // absent. A non-numeric value makes Integer.valueOf throw, which leaves bindFields
        // unfinished.
        if (size > 2 && fields.get(2).getValue() != null && !fields.get(2).isEnabled()) {
            if (presenceState == -1) {
                presenceState = Integer.valueOf(fields.get(2).getValue());
            }
            savedPresenceState = presenceState;
        }
    }

    public int getSavedOpinionState() {
        return savedOpinionState;
    }

    // save the old customer opinion if the customer didn't make any changes
    private void saveOpinionState(int size) {
        // Same rule as savePresenceState for the opinion field at position 3, which needs at least
        // four fields; a stored "2" maps to the present icon.
        if (size > 3 && fields.get(3).getValue() != null && !fields.get(3).isEnabled()) {
            if (opinionState == -1) {
                opinionState = Integer.valueOf(fields.get(3).getValue());
            }
            savedOpinionState = opinionState;
        }
    }

    public int getOpinionState() {
        return opinionState;
    }

    public String getImagePath() {
        return imagePath;
    }

    /**
     * Targets SignaturePopUpActivity with request code 7422 and passes the signature file path,
     * the planning id and the level name, so the popup can write to the same file that
     * setupImageField later reads.
     */
    public IndexedIntent buildSignatureIntent() {
        var intent = new IndexedIntent(context, SignaturePopUpActivity.class, 7422);
        if (imagePath != null) {
            intent.putExtra("IMAGEPATH", imagePath);
        }
        intent.putExtra("placeId", planningInfo.getId());
        intent.putExtra("PLANNING_LEVEL", planningInfo.getType().name());
        return intent;
    }

    //should be created in the constructor
    public SparseArray<String> getTextValues() {
        // Returns the live map, so later typing is visible to callers that keep the reference.
        return textValues;
    }

    @SuppressLint({"CheckResult"})
    private void initViews(View.OnClickListener listener) {
        // Items are loaded first so computeCounts has data when bindFields sets up the title part.
        loadItems();

        // The path is derived from the planning id whether or not the file exists; setupImageField
        // checks existence before showing it.
        var file = SignatureFileProvider.getSignatureImageFile(planningInfo.getId());
        imagePath = file.getAbsolutePath();
        // configuration values & level ...
        configValues = PlanningConfig.getInstance().getPlanningValues("200", planningInfo.getId(), planningInfo.getType());
        // Both arrays are read once here; later config changes are not seen until a new helper is
        // built.
        levelConfig = PlanningConfig.getInstance().getPlanningValues("201", planningInfo.getId(), planningInfo.getType());

        var mImageLayout = (RelativeLayout) findView(R.id.layout_signature_image);
        // The returned Disposable is kept so disposeAll can release the subscription; the icon
        // layouts below use plain setOnClickListener and need no disposal.
        Disposable disposable = ViewClickUtility.setClickListener(mImageLayout, listener);
        disposables.add(disposable);

        var mTitleLayout = (RelativeLayout) findView(R.id.relayout_signature_title);
        Disposable disposable2 = ViewClickUtility.setClickListener(mTitleLayout, listener);
        disposables.add(disposable2);

        var mPresent = (ImageView) findView(R.id.img_signature_present);
        var mPresentLayout = (RelativeLayout) findView(R.id.layout_signature_present);
        mPresentLayout.setOnClickListener(listener);
        ViewUtils.expandImageTouchArea(mPresent, 15);

        var mRating = (ImageView) findView(R.id.img_signature_levelled);
        var mRatingLayout = (RelativeLayout) findView(R.id.layout_signature_levelled);
        mRatingLayout.setOnClickListener(listener);
        ViewUtils.expandImageTouchArea(mRating, 15);

        var mOpinion = (ImageView) findView(R.id.img_signature_crossing);
        var mOpinionLayout = (RelativeLayout) findView(R.id.layout_signature_crossing);
        mOpinionLayout.setOnClickListener(listener);
        ViewUtils.expandImageTouchArea(mOpinion, 15);


        var mCustomerPresent = (ImageView) findView(R.id.img_signature_callsign_m);
        var mCustomerPresentLayout = (RelativeLayout) findView(R.id.layout_signature_present_m);
        mCustomerPresentLayout.setOnClickListener(listener);
        ViewUtils.expandImageTouchArea(mCustomerPresent, 15);

        var mCustomerAbsent = (ImageView) findView(R.id.img_signature_absent_m);
        var mCustomerAbsentLayout = (RelativeLayout) findView(R.id.layout_signature_absent_m);
        mCustomerAbsentLayout.setOnClickListener(listener);
        ViewUtils.expandImageTouchArea(mCustomerAbsent, 15);

        var textInputName = (EditText) findView(R.id.edit_signature_doorman);
        // Tag 0 is the textValues key for this field and matches position 0 passed to
        // setupNoteField; changing one requires changing the other.
        textInputName.setTag(0);
        textInputName.addTextChangedListener(textWatcher);
        textInputName.setOnFocusChangeListener(focusListener);
        textInputName.setOnClickListener(listener);
        setEditorActions(textInputName);

        var textInputTitle = (EditText) findView(R.id.edit_signature_doorman_title);
        // Tag 1 pairs with position 1 in setupNoteField.
        textInputTitle.setTag(1);
        textInputTitle.addTextChangedListener(textWatcher);
        textInputTitle.setOnFocusChangeListener(focusListener);
        textInputTitle.setOnClickListener(listener);
        setEditorActions(textInputTitle);

        var textInput = (EditText) findView(R.id.edit_signature_comment);
        // Tag 5 matches both config index 5 and field position 5 used when binding the comment.
        textInput.setTag(5);
        textInput.addTextChangedListener(textWatcher);
        textInput.setOnFocusChangeListener(focusListener);
        textInput.setOnClickListener(listener);
        // The comment field reacts to the Done action instead of Next, since it is the last text
        // input.
        textInput.setOnEditorActionListener((v, actionId, event) -> handleEditorDone(v, actionId, event));

        // The please-sign hint is shown until setupImageField finds a readable stored image.
        showHint();
    }

    /**
     * Done hides the keyboard and clears focus and is consumed; any other action returns false so
     * the platform's default handling runs.
     */
    private static boolean handleEditorDone(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            KeyboardUtils.hideSoftInput(v);
            v.clearFocus();
            return true;
        }
        return false;
    }

    /**
     * Once validated, a click on the field does nothing here. Otherwise the cursor goes to the end
     * of the text and the soft keyboard is requested; getSystemService can return null, which is
     * guarded.
     */
    private void focusCommentField(boolean isValidated) {
        if (!isValidated) {
            var mTextInput = (EditText) findView(R.id.edit_signature_comment);
            mTextInput.requestFocus();
            mTextInput.setSelection(mTextInput.getText().length());
            //Show keyboards
            var inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.showSoftInput(mTextInput, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    /**
     * Same focus-and-keyboard pattern as the comment field, for the receiver name.
     */
    private void focusNameField(boolean isValidated) {
        if (!isValidated) {
            var mTextInput = (EditText) findView(R.id.edit_signature_doorman);
            mTextInput.requestFocus();
            mTextInput.setSelection(mTextInput.getText().length());
            var inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.showSoftInput(mTextInput, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    /**
     * Same focus-and-keyboard pattern, for the receiver title.
     */
    private void focusTitleField(boolean isValidated) {
        if (!isValidated) {
            var mTextInput = (EditText) findView(R.id.edit_signature_doorman_title);
            mTextInput.requestFocus();
            mTextInput.setSelection(mTextInput.getText().length());
            var inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.showSoftInput(mTextInput, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    /**
     * After validation the opinion choice is locked and a forbidden toast is shown; before that
     * the click only changes the icons and opinionState.
     */
    private void onPresentToggle(boolean isValidated) {
        if (isValidated) {
            showRequiredMessage();
        } else {
            updateOpinionIcons(R.id.img_signature_present);
        }
    }

    private void onRatingToggle(boolean isValidated) {
        if (isValidated) {
            showRequiredMessage();
        } else {
            updateOpinionIcons(R.id.img_signature_levelled);
        }
    }

    /**
     * Unlike the opinion toggles, presence toggles write through to the repository and notify the
     * presence listener.
     */
    private void onCustomerAbsentToggle(boolean isValidated) {
        if (isValidated) {
            showRequiredMessage();
        } else {
            updateCustomerPresence(planningInfo, false);
        }
    }

    private void onOpinionToggle(boolean isValidated) {
        if (isValidated) {
            showRequiredMessage();
        } else {
            updateOpinionIcons(R.id.img_signature_crossing);
        }
    }

    private void onCustomerPresentToggle(boolean isValidated) {
        if (isValidated) {
            showRequiredMessage();
        } else {
            updateCustomerPresence(planningInfo, true);
        }
    }

    public boolean isTextChanged() {
        return textChanged;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    /**
     * Set on both focus gain and loss, so after a field loses focus it stays the target until
     * another field reports a focus change.
     */
    private void onFocusChanged(View view, boolean isFocused) {
        focusedView = view;
    }

    /**
     * Returns a failure popup intent, the result of buildNextIntent, or null when a toast was
     * shown and nothing should be launched. For a job, the action is refused when the repository's
     * canChangeStatus returns true for the parent place. For a place whose index 2 mode is "3",
     * "4" or "5", jobs are checked in order before the place itself; other types and modes go
     * straight to buildNextIntent.
     */
    private IndexedIntent validateSignatureAction(boolean isValidated) {
        if (LocationLevel.JOB == planningInfo.getType()) {
            var mJob = dataRepository.getItemByPlanning(planningInfo.getId());
            if (dataRepository.canChangeStatus(LocationLevel.PLACE, mJob.getParentId())) {
                Toast.makeText(context, context.getString(R.string.info_action_forbidden), Toast.LENGTH_SHORT).show();
                return null;
            }
        } else if (LocationLevel.PLACE == planningInfo.getType()) {
            if (levelConfig[2].equals("3") || levelConfig[2].equals("4") || levelConfig[2].equals("5")) {
                var mPlace = dataRepository.findPlanningById(planningInfo.getId());

                // The attributes carry the action id read from shared preferences (default "0")
                // and are shared by every job item checked below.
                var attributes = new ItemAttributes();
                var action = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext())
                        .readString("ActionId", "0");
                attributes.setActionId(Integer.valueOf(action));

                long time = 0;
                // getTimeStampForId throws when no entry exists; the catch creates the current
                // time and stores it, so later lookups for the same planning id and action get the
                // same timestamp.
                try {
                    LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, " GetTimeStamp from timestamp map for planningId - " + planningInfo.getId() + ", actionId - " + attributes.getActionId());
                    time = BusySelectionTimeStore.getInstance().getTimeStampForId(planningInfo.getId(), attributes.getActionId());
                } catch (Exception e) {
                    LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, " ActionKey not found exception received from GetTimeStampForId for planningId - " + planningInfo.getId() + ", actionId - " + attributes.getActionId());
                    time = BusySelectionTimeStore.getInstance().now();
                    BusySelectionTimeStore.getInstance().putTimeStamp(planningInfo.getId(), attributes.getActionId(), time);
                }
                attributes.setTimeStamp(time);
                // Jobs are checked in list order and the first failing job decides the popup; with
                // no job list the place check runs directly.
                if (mPlace.getJobs() != null) {
                    for (int i = 0; i < mPlace.getJobs().size(); i++) {
                        var mJob = mPlace.getJobs().get(i);
                        // Each job has its own "201" values: index 2 "2" or "5" triggers entry
                        // validation, and index 1 "2" or "3" requires a recorded planning status.
                        var mJobLevelConfig = PlanningConfig.getInstance().getPlanningValues("201", mJob.getJobId(), LocationLevel.JOB);
                        var item = new PlanItem(mJob);
                        item.setAttributes(attributes);
                        if ((mJobLevelConfig[2].equals("2")) || mJobLevelConfig[2].equals("5")) {
                            if (!validator.validateEntriesAgainst(mJobLevelConfig, mJob.getJobId(), item)) {
                                String popupText = null;

                                var mPopupIntent = new IndexedIntent(context, Popup.class, 797);
                                mPopupIntent.putExtra("POPUP_TITLE", context.getString(R.string.action_failed));

                                // look whether one of the following jobs fails as well
                                for (int tmpIndex = i + 1; tmpIndex < mPlace.getJobs().size(); tmpIndex++) {
                                    Job mTmpActivity = mPlace.getJobs().get(tmpIndex);
                                    var temTmpJobLevelConfig =
                                            PlanningConfig.getInstance().getPlanningValues("201",
                                                    mTmpActivity.getJobId(), LocationLevel.JOB);

                                    // The same item is reused for the scan, with its id switched
                                    // to each later job before validation.
                                    item.setId(mTmpActivity.getJobId());

                                    if ((temTmpJobLevelConfig[2].equals("2") || temTmpJobLevelConfig[2].equals("5"))
                                            && !validator.validateEntriesAgainst(temTmpJobLevelConfig, mTmpActivity.getJobId(), item)) {
                                        popupText = context.getString(R.string.specific_job_failed);
                                        break;
                                    }
                                }

                                // Example: jobs A, B, C where A and C fail gives the
                                // specific_job_failed text; if only A fails, any_job_failed is
                                // used with A's label replacing [[JOB]].
                                if (popupText == null) {
                                    popupText = context.getString(R.string.any_job_failed).replace("[[JOB]]", mJob.getLabel());
                                }

                                mPopupIntent.putExtra("POPUP_TEXT", popupText);

                                // Request code 797 is shared with the place failure below, so the
                                // host handles both alike; NO_EMPTY_COMMENT is passed as 1 to the
                                // popup.
                                mPopupIntent.putExtra("NO_EMPTY_COMMENT", 1);
                                mPopupIntent.putExtra("POPUP_TYPE", Popup.PopupType.POPUP_TYPE_EMPTY.getCode());
                                return mPopupIntent;
                            }
                        }
                        // Reached only when the job's entry check passed or was not required,
                        // because a failure above returns early.
                        if (mJobLevelConfig[1].equals("2") || mJobLevelConfig[1].equals("3")) {
                            if (!PlanningEntryManager.getInstance().hasPlanningStatus(LocationLevel.JOB, mJob.getJobId())) {
                                String mPopText = null;
                                // Request code 799 marks a missing job status, separate from 797
                                // and 798.
                                var mPopupIntent = new IndexedIntent(context, Popup.class, 799);
                                mPopupIntent.putExtra("POPUP_TITLE", context.getString(R.string.action_failed));

                                // look whether one of the following jobs misses its status as well
                                for (int tmpIndex = i + 1; tmpIndex < mPlace.getJobs().size(); tmpIndex++) {
                                    Job mTmpActivity = mPlace.getJobs().get(tmpIndex);
                                    var mTmpJobLevelConfig =
                                            PlanningConfig.getInstance().getPlanningValues("201",
                                                    mTmpActivity.getJobId(), LocationLevel.JOB);

                                    item.setId(mTmpActivity.getJobId());

                                    if (mTmpJobLevelConfig[1].equals("2") || mTmpJobLevelConfig[1].equals("3")) {
                                        if (!PlanningEntryManager.getInstance().hasPlanningStatus(LocationLevel.JOB, mTmpActivity.getJobId())) {
                                            mPopText = context.getString(R.string.specific_job_missing_comment_losing_a_product);
                                            break;
                                        }
                                    }
                                }

                                // As with entry failures, a later job that also lacks its status
                                // selects the specific text; otherwise the message names the first
                                // job found.
                                if (mPopText == null) {
                                    mPopText = context.getString(R.string.any_job_missing_comment_losing_a_product).replace("[[JOB]]", mJob.getLabel());
                                }

                                mPopupIntent.putExtra("POPUP_TEXT", mPopText);
                                mPopupIntent.putExtra("POPUP_TYPE", Popup.PopupType.POPUP_TYPE_EMPTY.getCode());
                                return mPopupIntent;
                            }
                        }
                    }
                }
                // Place entries are validated only when index 2 is "5"; a failure returns popup
                // 797 with the place-specific text.
                if (levelConfig[2].equals("5") || levelConfig[2].equals("2")) {
                    long placeId = mPlace.getPlaceId();
                    var item = new PlanItem(mPlace);
                    if (levelConfig[2].equals("5") && !validator.validateEntries(levelConfig, placeId, item)) {
                        var intent = new IndexedIntent(context, Popup.class, 797);
                        intent.putExtra("POPUP_TITLE", context.getString(R.string.action_failed));
                        intent.putExtra("POPUP_TEXT", context.getString(R.string.place_failed_missing_comment));
                        intent.putExtra("NO_EMPTY_COMMENT", 1);
                        intent.putExtra("POPUP_TYPE", Popup.PopupType.POPUP_TYPE_EMPTY.getCode());
                        return intent;
                    }
                }
            }
        }

        // Reached when no check failed, or for a level or mode that skips the checks.
        return buildNextIntent(isValidated);
    }

    @Nullable
    public IndexedIntent handleItemClick(View view, boolean isValidated) {
        IndexedIntent mIntent = null;
        switch (view.getId()) {
            case R.id.edit_signature_comment:
                focusCommentField(isValidated);
                break;
            case R.id.edit_signature_doorman_title:
                focusTitleField(isValidated);
                break;
            case R.id.edit_signature_doorman:
                focusNameField(isValidated);
                break;
            case R.id.layout_signature_present:
                onPresentToggle(isValidated);
                break;
            case R.id.layout_signature_present_m:
                onCustomerPresentToggle(isValidated);
                break;
            case R.id.layout_signature_levelled:
                onRatingToggle(isValidated);
                break;
            case R.id.layout_signature_crossing:
                onOpinionToggle(isValidated);
                break;
            case R.id.layout_signature_absent_m:
                onCustomerAbsentToggle(isValidated);
                break;
            case R.id.layout_signature_image:
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    mIntent = validateSignatureAction(isValidated);
                } else {
                    Toast.makeText(context, context.getString(R.string.error_no_external_media), Toast.LENGTH_LONG).show();
                }
                break;
            default:
                Log.e(TAG, "Signature Layout Item Click we don't handle: " + view.getId());
        }

        return mIntent;
    }

    public void setTextChanged(boolean textChanged) {
        this.textChanged = textChanged;
    }

    /**
     * Icons are updated first, which also sets presenceState; then the repository filter is
     * applied with the matching SignatureType, and finally the listener is told.
     */
    private void updateCustomerPresence(PlanItem item, boolean isPresent) {
        SignatureType type = null;

        if (isPresent) {
            updatePresenceIcons(R.id.img_signature_callsign_m);
            type = SignatureType.CUSTPRESENT;
        } else {
            updatePresenceIcons(R.id.img_signature_absent_m);
            type = SignatureType.CUSTNOTPRESENT;
        }

        dataRepository.applyFilter(item, type);
        if (presenceListener != null) {
            presenceListener.onCustomerPresenceChanged(isPresent);
        }
    }

    /**
     * Public so callers can restore the icons. Both icons are restyled on each handled id, so at
     * most one shows as selected; 0 clears both and resets the state to -1, and any other id
     * changes nothing.
     */
    public void updatePresenceIcons(int id) {
        var mImgCust = (ImageView) findView(R.id.img_signature_absent_m);
        var mImgComp = (ImageView) findView(R.id.img_signature_callsign_m);
        var mCurrentColor = themeProvider.getThemeColorCompat();

        switch (id) {
            case R.id.img_signature_absent_m:
                ViewUtils.applyLayeredBackground(context, mImgCust, R.drawable.background_selected,mCurrentColor);
                ViewUtils.applyLayeredBackground(context, mImgComp, R.drawable.background_deselected,mCurrentColor);
                presenceState = 1;
                break;
            case R.id.img_signature_callsign_m:
                ViewUtils.applyLayeredBackground(context, mImgCust, R.drawable.background_deselected,mCurrentColor);
                ViewUtils.applyLayeredBackground(context, mImgComp, R.drawable.background_selected,mCurrentColor);
                presenceState = 0;
                break;
            case 0:
                ViewUtils.applyLayeredBackground(context, mImgCust, R.drawable.background_deselected,mCurrentColor);
                ViewUtils.applyLayeredBackground(context, mImgComp, R.drawable.background_deselected,mCurrentColor);
                presenceState = -1;
                break;
            default:
        }
    }

    private void setEditorActions(EditText txtField) {
        // Pressing Next performs a click on the same field, which the host forwards to
        // handleItemClick and so to the matching focus method.
        txtField.setOnEditorActionListener((v, actionId, event) -> clickOnNextAction(txtField, v, actionId, event));
        txtField.setOnEditorActionListener((v, actionId, event) -> clickOnNextAction2(txtField, v, actionId, event));
    }

    /**
     * Decodes the full bitmap once only to confirm the file is a readable image. If it is, the
     * hint is cleared and a size-sampled load is posted to the view; if not, the hint returns. A
     * null or empty path is only logged and leaves the hint as it was, and any exception is logged
     * and swallowed.
     */
    public void showSignatureFromUrl(String url) {
        try {
            if ((url == null) || (url.isEmpty())) {
                LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "SignatureURL is null");
            } else {
                var imgFile = new File(url);
                final BitmapFactory.Options options = new BitmapFactory.Options();
                var myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);

                if (myBitmap != null) {
                    setHintEmpty();
                    var myImage = (ImageView) findView(R.id.img_signature);
                    // Deferred with post so the view's measured width and height are read on a
                    // later UI-thread turn rather than during binding, when they may still be
                    // zero.
                    myImage.post(() -> loadSignatureImage(myImage, url));
                } else {
                    showHint();
                }
            }
        } catch (Exception e) {
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "Exception during setImageOnTapScreen - " + e.toString());
        }
    }

    /**
     * Next is consumed and turned into a click on the field the listener was attached to; other
     * actions are left to the platform.
     */
    private static boolean clickOnNextAction2(EditText txtField, TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            txtField.performClick();
            return true;
        }
        return false;
    }

    /**
     * Decodes the image sampled down toward the view's measured size; a null result leaves the
     * previous image in place.
     */
    private static void loadSignatureImage(ImageView view, String url) {
        Bitmap bitmap = BitmapUtility.decodeSampledBitmap(url, view.getMeasuredWidth(), view.getMeasuredHeight());

        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        }
    }

    /**
     * Same behaviour as clickOnNextAction2: Next becomes a performClick on the attached field and
     * is consumed.
     */
    private static boolean clickOnNextAction(EditText txtField, TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            txtField.performClick();
            return true;
        }
        return false;
    }

    /**
     * The hint comes from the field code at pos when present and non-empty, else from the default
     * string; the text comes from the stored value at pos, else it is cleared. Example: with three
     * fields and pos 5, the default hint is used and the text is empty.
     */
    private void setupTextField(EditText txtField, int pos, String string, ArrayList<String> signData, int fieldSize) {
        if (signData.size() > pos && signData.get(pos) != null && !signData.get(pos).isEmpty()) {
            txtField.setHint(signData.get(pos));
        } else {
            txtField.setHint(string);
        }

        if (fieldSize > pos && fields.get(pos).getValue() != null && !fields.get(pos).getValue().isEmpty()) {
            txtField.setText(fields.get(pos).getValue());
        } else {
            txtField.setText("");
        }
    }

    /**
     * counters holds [notDenoted, denoted, unloaded]. The to-pay figure is the parsed limit minus
     * unloaded when the limit covers notDenoted plus unloaded, else notDenoted. Example: limit 10,
     * notDenoted 3, unloaded 2 gives 10 >= 5, so 8 is shown; with limit 4 the answer is 3.
     */
    private void updateCounts(int[] counters) {
        int notDenoted = counters[0];
        int denoted = counters[1];
        int unloaded = counters[2];

        long placeId = planningInfo.getId();
        LocationLevel locationLevel = planningInfo.getType();

        var activityItem = dataRepository.loadActivityDetails(placeId, locationLevel, false);
        var parsedLimit = Utility.getParsedLimit(placeId, locationLevel, activityItem);

        if (parsedLimit >= notDenoted + unloaded) {
            ((TextView) findView(R.id.signature_to_pay)).setText(String.valueOf(parsedLimit - unloaded));
        } else {
            ((TextView) findView(R.id.signature_to_pay)).setText(String.valueOf(notDenoted));
        }

        ((TextView) findView(R.id.signature_denoted)).setText(String.valueOf(denoted));
        ((TextView) findView(R.id.signature_unloaded)).setText(String.valueOf(unloaded));
    }

    /**
     * The three ints are slot indexes into counters, not counts. Items scanned fewer than once
     * count as not denoted; the rest are split by whether their planning id is a sentinel
     * timestamp. Example: scan counts 0, 2, 1 where only the second has a sentinel id gives {1, 1,
     * 1}.
     */
    private void computeCounts() {
        int notDenoted = 0;
        int denoted = 1;
        int unloaded = 2;

        int[] counters = {0, 0, 0};

        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getScanCount() < 1) {
                    counters[notDenoted]++;
                    continue;
                }

                if (Utility.isSentinelTimestamp(items.get(i).getProductInfo().getPlanningId())) {
                    counters[denoted]++;
                } else {
                    counters[unloaded]++;
                }
            }
        }

        updateCounts(counters);
    }

    public void setReadOnly(boolean isViewed) {
        // Stores the flag returned by isReadOnly; locking of the note fields is driven by the
        // isLocked argument of bindFields.
        this.readOnly = isViewed;
    }

    /**
     * The section stays visible when any config value equals "1". With at least one value and none
     * equal to "1", the whole layout is hidden and true tells bindFields to stop. Examples: {"0",
     * "0"} hides it and {"0", "1"} keeps it; null or empty config keeps it.
     */
    private boolean hideSignatureIfDisabled() {
        if (configValues != null && configValues.length > 0) {
            for (String value : configValues) {
                if (value.equals("1")) {
                    return false;
                }
            }

            var topLayout = findView(R.id.layout_signature);

            if (topLayout != null) {
                topLayout.setVisibility(View.GONE);
                return true;
            }

            return false;
        }

        return false;
    }

    /**
     * The three opinion icons are mutually exclusive: the chosen one gets the selected background
     * and the others the deselected one. 0 clears all three and resets the state to -1; any other
     * id changes nothing.
     */
    public void updateOpinionIcons(int id) {
        var mImgCrossing1 = (ImageView) findView(R.id.img_signature_present);
        var mImgCrossing2 = (ImageView) findView(R.id.img_signature_levelled);
        var mImgCrossing3 = (ImageView) findView(R.id.img_signature_crossing);
        var mCurrentColor = themeProvider.getThemeColorCompat();

        switch (id) {
            case R.id.img_signature_present:
                ViewUtils.applyLayeredBackground(context, mImgCrossing1, R.drawable.background_selected, mCurrentColor);
                ViewUtils.applyLayeredBackground(context, mImgCrossing2, R.drawable.background_deselected, mCurrentColor);
                ViewUtils.applyLayeredBackground(context, mImgCrossing3, R.drawable.background_deselected, mCurrentColor);

                opinionState = 2;
                break;
            case R.id.img_signature_levelled:
                ViewUtils.applyLayeredBackground(context, mImgCrossing1, R.drawable.background_deselected, mCurrentColor);
                ViewUtils.applyLayeredBackground(context, mImgCrossing2, R.drawable.background_selected, mCurrentColor);
                ViewUtils.applyLayeredBackground(context, mImgCrossing3, R.drawable.background_deselected, mCurrentColor);

                opinionState = 1;
                break;
            case R.id.img_signature_crossing:
                ViewUtils.applyLayeredBackground(context, mImgCrossing1, R.drawable.background_deselected, mCurrentColor);
                ViewUtils.applyLayeredBackground(context, mImgCrossing2, R.drawable.background_deselected, mCurrentColor);
                ViewUtils.applyLayeredBackground(context, mImgCrossing3, R.drawable.background_selected, mCurrentColor);

                opinionState = 0;
                break;
            case 0:
                ViewUtils.applyLayeredBackground(context, mImgCrossing1, R.drawable.background_deselected, mCurrentColor);
                ViewUtils.applyLayeredBackground(context, mImgCrossing2, R.drawable.background_deselected, mCurrentColor);
                ViewUtils.applyLayeredBackground(context, mImgCrossing3, R.drawable.background_deselected, mCurrentColor);

                opinionState = -1;
                break;
            default:
        }
    }

    /**
     * Releases the click subscriptions of the image and title layouts; with RxJava, a disposed
     * CompositeDisposable disposes anything added later, so this belongs at the end of the
     * screen's life.
     */
    public void disposeAll() {
        if ((disposables != null) && (!disposables.isDisposed())) {
            disposables.dispose();
        }
    }

    private void showRequiredMessage() {
        String mMessage = context.getString(R.string.info_action_forbidden);
        ToastUtility.showToastText(context, mMessage);
    }

    /**
     * "0" hides the presence row. Otherwise the labels are set, and when a stored presence value
     * exists the icons are restored from presenceState, which savePresenceState may have filled
     * from that value; without a stored value the icons are left untouched.
     */
    private void setupCustomerPresence(int fieldSize, String configValue) {
        if (configValue.equals("0")) {
            findView(R.id.relayout_signature_absent).setVisibility(View.GONE);
        } else {
            var textViewCustomer = (TextView) findView(R.id.text_signature_callsign_t);
            textViewCustomer.setText(context.getText(R.string.call_sign));

            if (fieldSize > 2) {
                if ((fields.get(2).getTitle() != null) && !fields.get(2).getTitle().isEmpty()) {
                    if (fields.get(2).getTitle().equalsIgnoreCase("Customer present")) {
                        textViewCustomer.setText(context.getString(R.string.call_sign));
                    }
                }
            }

            ((TextView) findView(R.id.text_signature_absent)).setText(context.getText(R.string.signature_customer_absent));
            ((TextView) findView(R.id.text_signature_callsign)).setText(context.getText(R.string.customer));

            if (fieldSize > 2 && fields.get(2).getValue() != null) {
                switch (presenceState) {
                    case 0:
                        updatePresenceIcons(R.id.img_signature_callsign_m);
                        break;
                    case 1:
                        updatePresenceIcons(R.id.img_signature_absent_m);
                        break;
                    case -1:
                        updatePresenceIcons(0);
                        break;
                    default:
                        Log.e(TAG, "Customer Presence Configuration we don't handle: " + presenceState);
                }
            }
        }
    }

    /**
     * Public so the host can call it directly. In modes "3", "4" and "5", an unvalidated form gets
     * popup 798 about missing proof of delivery; in every other case the signature capture intent
     * is returned.
     */
    public IndexedIntent buildNextIntent(boolean isValidated) {
        if (levelConfig[2].equals("3") || levelConfig[2].equals("4") || levelConfig[2].equals("5")) {
            if (!isValidated) {
                var stayIntent = new IndexedIntent(context, Popup.class, 798);
                stayIntent.putExtra("POPUP_TITLE", context.getString(R.string.action_failed));
                stayIntent.putExtra("POPUP_TEXT", context.getString(R.string.no_proof_of_delivery));
                stayIntent.putExtra("POPUP_TYPE", Popup.PopupType.POPUP_TYPE_EMPTY.getCode());
                return stayIntent;
            }
        }

        return buildSignatureIntent();
    }

    /**
     * Mirrors setupCustomerPresence for the opinion row: "0" hides it, and a stored value at
     * position 3 restores the icons from opinionState.
     */
    private void setupCustomerOpinion(int fieldSize, String configValue) {
        var relativeOpinion = (RelativeLayout) findView(R.id.relayout_signature_crossing);
        if (configValue.equals("0")) {
            relativeOpinion.setVisibility(View.GONE);
        } else {
            if (fieldSize > 3 && fields.get(3).getValue() != null) {

                switch (opinionState) {
                    case 0:
                        updateOpinionIcons(R.id.img_signature_crossing);
                        break;
                    case 1:
                        updateOpinionIcons(R.id.img_signature_levelled);
                        break;
                    case 2:
                        updateOpinionIcons(R.id.img_signature_present);
                        break;
                    case -1:
                        updateOpinionIcons(0);
                        break;
                    default:
                        Log.e(TAG, "Customer Rating Opinion we don't handle: " + opinionState);
                }
            }
        }
    }

    /**
     * TYPE_NULL keeps the image label from accepting keyboard input while it shows the please-sign
     * hint.
     */
    public void showHint() {
        var mTextView = (TextView) findView(R.id.text_signature_image);
        mTextView.setHint(context.getText(R.string.signature_please_sign).toString());
        mTextView.setInputType(InputType.TYPE_NULL);
    }

    /**
     * Used once a stored signature image is shown, so the hint does not cover it.
     */
    public void setHintEmpty() {
        var mTextView = (TextView) findView(R.id.text_signature_image);
        mTextView.setHint("");
        mTextView.setInputType(InputType.TYPE_NULL);
    }

    /**
     * Entry point for the host with the form tree. The order matters: the hide check first, then
     * the signature fields are located, their codes collected and the locked states snapshotted
     * before the parts are set up. Config indexes 0 to 6 each map to one part; higher indexes are
     * logged.
     */
    public void bindFields(boolean isLocked, List<FormNode> fields) {
        // if the signature is disabled the whole layout will be invisible
        if (hideSignatureIfDisabled()) {
            return;
        }

        // When no SIGNATURE node is found, this.fields keeps whatever a previous call found.
        findSignatureFields(fields);

        // signData holds each field's code by position; these codes override default hints and the
        // image title.
        var signData = new ArrayList<String>();
        if (this.fields != null) {
            for (int i = 0; i < this.fields.size(); i++) {
                signData.add(this.fields.get(i).getCode());
            }
        }

        int fieldSize = (this.fields != null) ? this.fields.size() : 0;
        // Snapshots are taken before the presence and opinion parts are set up, since their icon
        // updates rewrite presenceState and opinionState.
        savePresenceState(fieldSize);
        saveOpinionState(fieldSize);
        // there is no setup data defined
        if (this.fields == null) {
            return;
        }

        if (configValues != null && configValues.length > 0) {
            // length of the setup data
            fieldSize = this.fields.size();

            // foreach part in the configValues (pars of signature)
            for (int i = 0; i < configValues.length; i++) {
                var configValue = configValues[i];
                switch (i) {
                    case 0:
                        // Here fields is the method's list argument, the whole form tree, not the
                        // signature children held in this.fields.
                        setupSignatureTitle(fields, configValue);
                        break;
                    case 1:
                        setupNoteField(isLocked, signData, fieldSize, configValue, R.id.edit_signature_doorman, 0, context.getString(R.string.signature_receiver));
                        break;
                    case 2:
                        setupNoteField(isLocked, signData, fieldSize, configValue, R.id.edit_signature_doorman_title, 1, context.getString(R.string.signature_receiver_title));
                        break;
                    case 3:
                        setupImageField(signData, fieldSize, configValue);
                        break;
                    case 4:
                        setupCustomerPresence(fieldSize, configValue);
                        break;

                    case 5:
                        setupNoteField(isLocked, signData, fieldSize, configValue, R.id.edit_signature_comment, 5, context.getString(R.string.building_comment));
                        break;

                    case 6:
                        setupCustomerOpinion(fieldSize, configValue);
                        break;

                    default:
                        Log.e(TAG, "Signature Configuration we don't handle: " + i);
                }
            }
        }
    }

    /**
     * "0" hides the image area. The title is the code at position 4 when present, else the
     * please-sign text, and the stored file is shown only when there are at least five fields.
     */
    private void setupImageField(ArrayList<String> signData, int fieldSize, String configValue) {
        if (configValue.equals("0")) {
            findView(R.id.layout_signature_image).setVisibility(View.GONE);
        } else {
            String signatureTitle;
            if (signData.size() > 4 && signData.get(4) != null && !signData.get(4).isEmpty()) {
                signatureTitle = signData.get(4);
            } else {
                signatureTitle = context.getText(R.string.signature_please_sign).toString();
            }

            if (fieldSize > 4) {
                if (FilesUtility.fileExists(imagePath)) {
                    showSignatureFromUrl(imagePath);
                    setHintEmpty();
                } else {
                    showSignatureFromUrl(null);
                    ((TextView) findView(R.id.text_signature_image)).setHint(signatureTitle);
                    showHint();
                }
            }
        }
    }

    /**
     * "0" hides the title row and the title text. Otherwise a first node titled "Signature" (any
     * case) gets the localized title, the counter circles are themed, and the product counts are
     * filled in.
     */
    private void setupSignatureTitle(List<FormNode> fields, String configValue) {
        var titleText = (TextView) findView(R.id.text_signature_title);
        if (configValue.equals("0")) {
            findView(R.id.relayout_signature_title).setVisibility(View.GONE);
            if (titleText != null) {
                titleText.findViewById(R.id.text_signature_title).setVisibility(View.GONE);
            }
        } else {
            // a title left at its default gets the localized text
            if ((!fields.isEmpty()) && (titleText != null)) {
                if (fields.get(0).getTitle().equalsIgnoreCase("Signature")) {
                    titleText.setText(context.getString(R.string.signature_title));
                }
            }

            var currentColor = themeProvider.getThemeColorCompat();
            if (titleText != null) {
                titleText.setTextColor(themeProvider.getThemeColorCompat());
            }

            ViewUtils.applyLayeredBackground(context, findView(R.id.signature_denoted_circle), R.drawable.background,currentColor);
            ViewUtils.applyLayeredBackground(context, findView(R.id.signature_unloaded_circle), R.drawable.background_negative,currentColor);
            ViewUtils.applyLayeredBackground(context,findView(R.id.signature_to_pay_circle), R.drawable.background_action,currentColor);

            computeCounts();
        }
    }

    /**
     * "0" hides the field. Otherwise the watcher is detached so filling the field is not recorded
     * as a user edit, and requestFocus makes the focus listener point focusedView at this field.
     * Locked fields get the read-only touch listener and are not focusable, and the watcher is
     * re-attached only when unlocked; clearFocus leaves no field focused.
     */
    private void setupNoteField(boolean isLocked, ArrayList<String> signData, int fieldSize,
                                String configValue, int id, int pos, String string) {
        var textInput = (EditText) findView(id);

        if (configValue.equals("0")) {
            textInput.setVisibility(View.GONE);
        } else {
            textInput.removeTextChangedListener(textWatcher);
            textInput.requestFocus();

            // A key present in textValues means the user already typed here, so that text survives
            // a rebind instead of the stored value; a stored null leaves the field's text
            // unchanged.
            if (textValues.indexOfKey(pos) >= 0) {
                var text = textValues.get(pos);
                if (text != null) {
                    textInput.setText(text);
                }
            } else {
                setupTextField(textInput, pos, string, signData, fieldSize);
            }

            if (isLocked) {
                textInput.setOnTouchListener(readOnlyTouchListener);
                textInput.setFocusable(false);
            } else {
                textInput.setOnTouchListener(editTouchListener);
                textInput.addTextChangedListener(textWatcher);
                textInput.setFocusable(true);
                textInput.setFocusableInTouchMode(true);
            }

            textInput.clearFocus();
        }
    }

    private View findView(int id) {
        return viewFinder.findViewById(id);
    }

    /**
     * Runs once in the constructor, so the counts reflect the items at construction time.
     */
    private void loadItems() {
        var placeItems = dataRepository.findItemsFor(planningInfo);
        items = itemFactory.getFilteredPlannings(placeItems, true);
    }

    /**
     * Takes the first child list of the first SIGNATURE node and stops; such a node must have at
     * least one child list.
     */
    private void findSignatureFields(List<FormNode> fields) {
        for (int i = 0; i < fields.size(); i++) {
            if (fields.get(i).getPlanningData() == QuestionType.SIGNATURE) {
                this.fields = fields.get(i).getChildren().get(0);
                return;
            }
        }
    }

    /**
     * Null until bindFields finds a SIGNATURE node.
     */
    public List<FormNode> getFieldList() {
        return fields;
    }

    /**
     * Returns the raw, untrimmed text of the name field, unlike textValues which trims; an empty
     * string when the view is missing.
     */
    public String getItemText() {
        var textEditor = (EditText) findView(R.id.edit_signature_doorman);
        return ((textEditor != null) ? textEditor.getText().toString() : "");
    }

    public int getPresenceState() {
        return presenceState;
    }

    /**
     * Told after the repository filter has been applied, with true for present and false for
     * absent.
     */
    @FunctionalInterface
    public interface CustomerPresenceListener {
        void onCustomerPresenceChanged(boolean isPresent);
    }

}

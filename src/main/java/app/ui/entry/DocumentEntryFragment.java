/*
 * Runs a form step in which the user photographs a document, picks its document type and adds a
 * comment, then hands the result to the host. Pictures arrive from the camera app (request 1255)
 * or through CamScannerResultHandler (1256). Each becomes a PictureInfo in a DocumentSession that
 * onSuccess creates on the first picture. The document detail screen (1257) returns a picture to
 * delete. populateSpinner rebuilds state from persisted DocumentData and then from the saved
 * Bundle via onPreInit, before loading the session's pictures. Next, back, cancel and visibility
 * changes all end in finishDocumentEntry, which either reports a DocumentData to the host or
 * deletes the session when the step has no entry data.
 */
package app.ui.entry;

import app.util.KeyboardUtils;
import app.util.Utility;
import app.util.ViewUtils;

import app.capture.CameraLauncher;

import app.capture.CamScannerResultHandler;
import app.capture.DocumentImageCaptureHandler;
import app.capture.ResultCodeRegistry;

import app.adapters.HeaderSpinnerAdapter;
import app.adapters.PictureInfoListAdapter;

import app.control.RepositoryContract;

import app.document.DocumentSession;
import app.document.PictureInfo;

import app.flexconfig.PictureSettingsApplier;

import app.form.entry.DocumentData;

import app.form.event.SetDocValvonoOperation;

import app.form.model.RecordType;

import app.instructionset.InstructionSetApi;

import app.intents.ImageCaptureIntent;

import app.model.BusyQuestionPath;
import app.model.enums.ReportItemType;

import app.picture.PictureController;

import app.protocol.model.NamedTimeEntry;

import app.questionpath.QuestionPathFeedbackRepository;

import tracking.DocumentResultCallbacks;

import app.ui.SpacingItemDecoration;

import androidx.core.view.ViewCompat;

import planning.TakePictureIntent;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.activities.ScanDocumentDetailActivity;
import com.galdavik.txflexapp.core.ui.CustomSpinner;
import com.galdavik.txflexapp.exceptions.PictureSizeException;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DocumentEntryFragment extends PlanningFragmentBase
        implements AdapterView.OnItemSelectedListener,
        CamScannerResultHandler.Callbacks {

    /**
     * Bundle keys that onPrepareInput writes and onPreInit reads back; the class-name prefix keeps
     * them apart from keys written by other classes into the same Bundle.
     */
    public static final String DOC_SESSION_ID_KEY = DocumentEntryFragment.class.getName() + "DocSessionId";
    public static final String DOC_TYPE_INDEX_KEY = DocumentEntryFragment.class.getName() + "DocTypeIndex";
    public static final String COMMENT_KEY = DocumentEntryFragment.class.getName() + "Comment";
    public static final String OUTPUT_IMAGE_FILE_KEY = DocumentEntryFragment.class.getName() + ".OutputImageFile";
    public static final String NEW_PICTURE_FILE_PATH_KEY = DocumentEntryFragment.class.getName() + ".NewPictureFilePath";

    public EditText commentEdit;
    public CustomSpinner docTypeSpinner;
    public HeaderSpinnerAdapter docTypeSpinnerAdapter;
    public PictureInfoListAdapter documentAdapter;

    public DocumentSession docSession;
    public long docSessionId; // Id of docSession, also used for restoring it
    public DocumentSession previousDocSession;

    /**
     * Index into the document type list; the code treats -1 as no type chosen. The spinner shows a
     * header row first, so spinner position = index + 1.
     */
    public int docTypeIndex;
    public String comment; // Used (only) for restoring comment from saved state
    /**
     * Set in populateSpinner from the valvono value; it selects which type list is used and
     * whether the spinner is shown.
     */
    public boolean isPlanned = false;
    public PictureController documentSessionStore;
    public InstructionSetApi docTypeRepository;
    public PictureSettingsApplier feedbackHelper;
    public QuestionPathFeedbackRepository activityTracker;
    /**
     * File produced by DocumentImageCaptureHandler, or the raw camera file as a fallback;
     * onSuccess stores it as the picture's path.
     */
    public String outputImageFile;
    /**
     * Target path of the last camera intent, set in onClick before launch and read when the result
     * comes back, so it must survive through the saved Bundle.
     */
    public String newPicturePath;
    public final ResultCodeRegistry pictureCapture = new ResultCodeRegistry();
    public DocumentResultCallbacks cameraResultHandler;
    public CameraLauncher cameraLauncher = new CameraLauncher();
    public RepositoryContract documentCache;

    /**
     * Confirm is enabled only when at least one picture is listed and a document type is chosen;
     * either alone keeps it disabled.
     */
    private void updateSaveState() {
        boolean canSave = !documentAdapter.getPictures().isEmpty() && docTypeIndex != -1;
        setAnswerEnabled(canSave);
    }

    /**
     * Writes the edited comment to the store only when it differs from the session's; with no
     * session there is nothing to update.
     */
    private void saveCommentIfChanged() {
        if (null != docSession) {
            if (!commentEdit.getText().toString().equals(docSession.getComment())) {
                docSession.setComment(commentEdit.getText().toString());
                documentSessionStore.updateDocumentSession(docSession);
            }
        }
    }

    /**
     * Any result other than RESULT_OK is ignored, leaving the list and session untouched.
     */
    private void handleCameraResult(int resultCode) {
        if (resultCode == Activity.RESULT_OK) {
            try {
                DocumentImageCaptureHandler documentImageCaptureHandler
                        = new DocumentImageCaptureHandler(documentCache);
                outputImageFile = documentImageCaptureHandler.captureDocument(
                        getActivity(),
                        newPicturePath,
                        false);
                LogUtility.log(
                        "DocumentEntryFragment",
                        LogLevel.LOGLEVEL_NORMAL,
                        LogType.PIC,
                        "Returned from camera app, document picture handled: " + outputImageFile);

                // In atWork modes 1 and 3 the picture is only added here when no output file was produced
                int atWorkMode = Utility.getConfigInt("atWork", 8);
                // With the default atWork value 8 the first clause is true, so onSuccess runs for
                // every successful capture; only modes 1 and 3 with a non-null output file skip
                // it.
                if (1 != atWorkMode && 3 != atWorkMode || outputImageFile == null) {
                    // Falls back to the untouched camera file when the capture handler produced no
                    // output file.
                    if (outputImageFile == null)
                        outputImageFile = newPicturePath;
                    onSuccess();
                }

            } catch (IOException e) {
                LogUtility.logException(
                        "DocumentEntryFragment",
                        LogLevel.LOGLEVEL_ALWAYS,
                        LogType.FLEX,
                        "Returned from camera app, issue handling document picture",
                        e);
                // An I/O failure while handling the picture ends the whole host activity rather
                // than leaving a half-added picture.
                getActivity().finish();

            } catch (PictureSizeException e) {
                LogUtility.log(
                        "DocumentEntryFragment",
                        LogLevel.LOGLEVEL_NORMAL,
                        LogType.PIC,
                        "Returned from camera app, document picture too large: " + e.getSize() + " > " + e.getLimit());
                onPictureTooLarge(e);
            }
        }
    }

    /**
     * When the command is enabled, the comment comes from resolving its target in the host buffer
     * ("" when there is no target) and the hidden edit field is ignored; otherwise the typed text
     * is used.
     */
    public final String getCommentText() {
        SetDocValvonoOperation command = (SetDocValvonoOperation) this.entry;
        return command.isEnabled() ?
                (command.getTarget() != null ? host.getBuffer().resolveString(command.getTarget()) : "")
                : commentEdit.getText().toString();
    }

    public final void showSaveSuccessToast() {
        Toast.makeText(getCurrentContext(), R.string.picture_added, Toast.LENGTH_SHORT).show();
    }

    public final void showSaveErrorToast() {
        Toast.makeText(getCurrentContext(), R.string.picture_not_added, Toast.LENGTH_SHORT).show();
    }

    public final void showPictureTooLargeToast() {
        Toast.makeText(getCurrentContext(), getResources().getString(R.string.picture_too_large), Toast.LENGTH_SHORT).show();
    }

    public final void openDocTypeSpinner() {
        // Also reached through a 100 ms postDelayed, so the host may be gone by then; the check
        // skips the click in that case.
        if (isHostActivityValid()) {
            this.docTypeSpinner.performClick();
        }
    }

    /**
     * The picture leaves the list only when the store actually deleted it; the toasts are posted
     * to the UI thread.
     */
    public final void handleScannedDocument(PictureInfo pictureInfo) {
        if (documentSessionStore.deletePictureIfDeletable(pictureInfo)) {
            getActivity().runOnUiThread(this::showSaveSuccessToast);
            documentAdapter.removePicture(pictureInfo);
        } else {
            getActivity().runOnUiThread(this::showSaveErrorToast);
        }
        // Once the last picture is gone, the session is parked in previousDocSession so onFailure
        // can still clean it up, and docSession is cleared so the next picture makes onSuccess
        // create a new session.
        if (null != docSession && documentAdapter.getPictures().isEmpty()) {
            previousDocSession = docSession;
            docSession = null;
            SharedPreferencesWrapper sharedPreferencesWrapper = SharedPreferencesWrapper.getInstance(getCurrentContext());
            sharedPreferencesWrapper.writeString("scan_new_doc", Boolean.TRUE.toString());
        }
        updateSaveState();
    }

    public final void scheduleSpinnerOpen() {
        // Opens the type dropdown automatically only while no type is chosen and the spinner is
        // visible.
        if (isHostActivityValid() && this.docTypeIndex == -1 && this.docTypeSpinner.getVisibility() == View.VISIBLE) {
            this.docTypeSpinner.postDelayed(this::openDocTypeSpinner, 100L);
        }
    }

    public final void populateComment(SetDocValvonoOperation valvonoCommand) {

        // A comment restored from saved state wins over the text resolved from the command's
        // target.
        if (comment != null) {
            commentEdit.setText(comment);
        } else if (valvonoCommand.getTarget() != null) {
            String textToBeRead = host.getBuffer().resolveString(valvonoCommand.getTarget());
            commentEdit.setText(textToBeRead);
        }
        // Hidden because getCommentText ignores the edit field when the command is enabled.
        if (valvonoCommand.isEnabled())
            commentEdit.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess() {
        PictureInfo pictureInfo = new PictureInfo();

        BusyQuestionPath busyQuestionPath = activityTracker.getActiveBusyPath(RecordType.ACTIVITY);
        pictureInfo.setPlanningId(busyQuestionPath != null ? busyQuestionPath.getPlanningId() : 0L);
        pictureInfo.setFilePath(outputImageFile);
        pictureInfo.setType(2);
        // The first picture creates the session, so docTypeIndex must be a valid index here; the
        // chosen type's id becomes the session's type, and the comment at that moment is stored
        // with it.
        if (null == docSession) {
            List<PictureInfo> pictures = Collections.singletonList(pictureInfo);
            NamedTimeEntry namedTimeEntry = documentCache.getDocumentTypes(false, isPlanned).get(docTypeIndex);
            long docId = namedTimeEntry.getId();
            docSession = documentSessionStore.createDocumentSession(pictures, getCommentText(), false, ReportItemType.DOC_SCANNER, docId);
            docSessionId = docSession.getId();
        }
        // The session id is assigned after the session exists, so the first picture also gets the
        // id of the session it was created with.
        pictureInfo.setSessionId(docSession.getId());
        documentCache.notifyPictureTaken(pictureInfo);
        documentAdapter.addPicture(pictureInfo);
        updateSaveState();
    }

    @Override
    public void onFailure() {
        // Nothing to clean up when no session was ever made; otherwise the current session, or the
        // one parked after its last picture was removed, is deleted if no pictures are stored for
        // it, so no empty session is left behind.
        if (null == docSession && null == previousDocSession) {
            Log.d("DocumentEntryFragment", "CamScanner no op");
        } else {
            Log.d("DocumentEntryFragment", "CamScanner image invalid and session not null");
            long docSessionId = null == docSession ? previousDocSession.getId() : docSession.getId();
            List<PictureInfo> pictures = documentCache.getPictures(docSessionId);
            boolean isPictureInfoListEmpty = null == pictures || pictures.isEmpty();
            if (isPictureInfoListEmpty) {
                documentSessionStore.deleteDocumentSession(docSessionId);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_document;
    }

    /*
     * Sets up the data for the screen (including the Session) and initialises the spinner and
     * the comment
     */
    @Override
    public void populateSpinner() {
        SetDocValvonoOperation valvonoCommand = (SetDocValvonoOperation) this.entry;
        DocumentData document = (DocumentData) this.entryData;
        showEntryTime(valvonoCommand);

        // A valvono value other than -1 marks a planned document
        isPlanned = valvonoCommand.getValvonoValue() != -1;

        feedbackHelper.applyDefaultPictureSettings(this.getCurrentContext());

        if (document != null) { //returned from persisted state
            // The persisted DocumentData carries back the session id, the type index and the comment.
            // Confirm is enabled here, but updateSaveState below recomputes it from the actual
            // pictures.
            docSessionId = document.getTimestamp();
            docTypeIndex = (document.getRevision());
            comment = document.getTitle();
            setAnswerEnabled(true);
        }

        // Runs after the persisted DocumentData was applied; onPreInit uses the current values as
        // defaults, so values in the saved Bundle override the persisted ones and missing keys
        // keep them.
        onPreInit(inputState);
        setupDocTypeSpinner(valvonoCommand);
        // Populate comment after the spinner loads
        populateComment(valvonoCommand);

        // Add existing pictures (if there were any)
        documentAdapter.clearPictures();
        // Only a positive id is looked up; 0 means no session yet.
        if (docSessionId > 0) {
            docSession = documentSessionStore.getDocumentSessionById(docSessionId);
            if (docSession != null) {
                // Pictures are looked up by the session's owner id together with its id.
                List<PictureInfo> captured = documentCache.findPictures(docSession.getOwnerId(),
                        docSession.getId());
                documentAdapter.addPictures(captured);
            }
        }

        updateSaveState();
        // Open the spinner if it is displayed
        scheduleSpinnerOpen();
    }

    /**
     * No entries leaves everything unchanged. One entry hides the spinner and selects index 0. For
     * a planned document the spinner is hidden and the index of the entry whose id equals the
     * valvono value is used; if none matches, docTypeIndex keeps its earlier value.
     */
    public final void setupDocTypeSpinner(SetDocValvonoOperation valvonoCommand) {
        List<NamedTimeEntry> entries = docTypeRepository.getActions(isPlanned);
        if (null != entries && !entries.isEmpty()) {
            if (entries.size() == 1) {
                this.docTypeSpinner.setVisibility(View.GONE);
                this.docTypeIndex = 0;
            } else {
                if (isPlanned) {
                    // Identify the value in the list matching the valvono value
                    this.docTypeSpinner.setVisibility(View.GONE);
                    for (NamedTimeEntry entry : entries) {
                        if (entry.getId() == valvonoCommand.getValvonoValue()) {
                            this.docTypeIndex = (entries.indexOf(entry));
                            return;
                        }
                    }
                } else {
                    this.docTypeSpinner.setVisibility(View.VISIBLE);
                    List<String> array = new ArrayList<>(entries.size());
                    for (NamedTimeEntry namedTimeEntry : entries) {
                        // Spinner labels are the entries' base times passed through formatTime.
                        array.add(formatTime(namedTimeEntry.getBaseTime()));
                    }
                    ArrayAdapter<String> itemsAdapter = new ArrayAdapter<>(this.getCurrentContext(),
                            R.layout.spinner_item, array);
                    this.docTypeSpinnerAdapter = new HeaderSpinnerAdapter(itemsAdapter, this.getCurrentContext(), this);
                    this.docTypeSpinner.setAdapter(this.docTypeSpinnerAdapter);
                    // A restored index 2 selects spinner position 3, past the header; setting the
                    // adapter's selected position keeps the header title hidden.
                    if (this.docTypeIndex != -1) {
                        this.docTypeSpinner.setSelection(this.docTypeIndex + 1);
                        this.docTypeSpinnerAdapter.setSelectedPosition(this.docTypeIndex + 1); //force title hidden
                    }
                    // Registered after the restored selection; onItemSelected returns early when
                    // the position maps to the current index, so restoring does not rewrite the
                    // session.
                    this.docTypeSpinner.setOnItemSelectedListener(this);
                }
            }
        }
    }

    /*
     * Goes back with the captured document when a value exists, otherwise deletes the document
     * session and clears the comment and file paths
     */
    public final void finishDocumentEntry() {
        if (entryData != null) {
            saveCommentIfChanged();
            // 0 is reported when no session exists yet.
            long docId = (null != docSession) ? docSession.getId() : 0;

            String newDocType = null;
            // A planned document takes its type from planning, so only a type the user chose in
            // the spinner is reported, as the spinner's selected label.
            if (!isPlanned && docTypeIndex != -1) {
                newDocType = (String) docTypeSpinner.getSelectedItem();
            }

            // Arguments are the picture count, the comment, the type index, the session id and the
            // chosen type label, in that order.
            host.onEntryDataChanged(new DocumentData(
                    documentAdapter.getPictures().size(),
                    getCommentText(),
                    docTypeIndex,
                    docId,
                    newDocType));
        } else {
            // No document required so clear the Session and picture by removing ID
            if (docSessionId != 0) {
                LogUtility.log("DocumentEntryFragment", LogLevel.LOGLEVEL_NORMAL, LogType.PIC, "Question not confirmed - so deleting document session: " + docSessionId);
                // The id is reset afterwards so that later saved state does not point at the
                // removed session.
                documentSessionStore.removeDocumentSession(docSessionId, true);
                docSessionId = 0;
                docSession = null;
            }
            // Clear comment if previously set
            if (commentEdit.getText().length() != 0) {
                LogUtility.log("DocumentEntryFragment", LogLevel.LOGLEVEL_NORMAL, LogType.PIC, "Question not confirmed - so clearing comment");
                commentEdit.setText("");
            }
            // Clear captured file paths
            newPicturePath = null;
            outputImageFile = null;
        }

    }

    @Override
    public void onNextClicked() {
        // State is written into inputState before finishing, so returning to this step restores it
        // through onPreInit.
        onPrepareInput(inputState);
        finishDocumentEntry();
    }

    /*
     * Submits the document for the current question.
     */
    @Override
    public void submitSelection() {
        // Close the keyboard
        if (KeyboardUtils.hideKeyboardClearingFocus(getActivity(), true)) {
            return;
        }

        long docId = (null != docSession) ? docSession.getId() : 0;

        String newDocType = null;

        // Don't save the doc type if Planning has asked for it, and if no value selected
        if (!isPlanned && docTypeIndex != -1) {
            newDocType = (String) docTypeSpinner.getSelectedItem();
        }
        host.submitAnswer(new DocumentData(
                documentAdapter.getPictures().size(),
                getCommentText(),
                docTypeIndex,
                docId,
                newDocType));
    }

    @Override
    public void onBackClicked() {
        finishDocumentEntry();
    }

    /**
     * Cancelling takes the same path as going back.
     */
    public void onCancelled() {
        finishDocumentEntry();
    }

    @Override
    public void onPictureTooLarge(PictureSizeException e) {
        Log.e("DocumentEntryFragment", " Picture size=" + e.getSize() + ", should less than: " + e.getLimit());
        getActivity().runOnUiThread(this::showPictureTooLargeToast);
    }

    @Override
    public void onPreInit(Bundle state) {
        super.onPreInit(state);

        // Each value below is read with its current field value as default, so a missing key
        // leaves the field as it was.
        if (state == null) {
            return;
        }

        docSessionId = state.getLong(DOC_SESSION_ID_KEY, docSessionId);
        docTypeIndex = (state.getInt(DOC_TYPE_INDEX_KEY, docTypeIndex));
        comment = state.getString(COMMENT_KEY, comment);
        outputImageFile = state.getString(OUTPUT_IMAGE_FILE_KEY, outputImageFile);
        newPicturePath = state.getString(NEW_PICTURE_FILE_PATH_KEY, newPicturePath);
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        // Keeps the soft keyboard hidden when the screen opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        docTypeSpinner = (CustomSpinner) rootView.findViewById(R.id.doc_type_spinner);
        ViewUtils.refreshSpinner(docTypeSpinner);
        commentEdit = (EditText) rootView.findViewById(R.id.comment);

        RecyclerView picturesView = (RecyclerView) rootView.findViewById(R.id.pictures);
        setupGrid(picturesView);
        String pictureHint = getString(R.string.select_an_existing_picture);
        // The fragment is passed in as the listener, so taps on the picture tiles and delete
        // buttons come back to onClick.
        documentAdapter = new PictureInfoListAdapter(getActivity(), R.drawable.ic_document, pictureHint, this, this);
        picturesView.setAdapter(documentAdapter);
        picturesView.addItemDecoration(new SpacingItemDecoration(getCurrentContext(), R.dimen.spacing_m));
        ViewCompat.setNestedScrollingEnabled(picturesView, false);
    }

    @Override
    public void onPrepareInput(Bundle state) {
        if (null != docSession) {
            // The session id is stored only when a session exists; otherwise an earlier id stays
            // in the Bundle.
            state.putLong(DOC_SESSION_ID_KEY, docSession.getId());
        }
        state.putInt(DOC_TYPE_INDEX_KEY, docTypeIndex);
        // getCommentText is used, so with an enabled command the resolved target text is saved,
        // not the hidden field's.
        state.putString(COMMENT_KEY, getCommentText());
        state.putString(OUTPUT_IMAGE_FILE_KEY, outputImageFile);
        state.putString(NEW_PICTURE_FILE_PATH_KEY, newPicturePath);
        // Also recomputes whether confirm is enabled, whenever state is saved.
        updateSaveState();
    }


    /*
     * Handles results of the camera app, CamScanner and the document detail screen
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes match the launches in onClick (1255 for the camera, 1257 for the detail
        // screen); 1256 results are handled by CamScannerResultHandler.
        switch (requestCode) {
            case 1255:
                this.handleCameraResult(resultCode);
                break;
            case 1256:
                // A new handler is built per result with the current paths and this fragment as
                // its Callbacks.
                CamScannerResultHandler handler = new CamScannerResultHandler(
                        this,
                        newPicturePath,
                        outputImageFile,
                        pictureCapture
                );
                handler.onActivityResult(requestCode, resultCode, data, cameraResultHandler);
                break;
            case 1257:
            {
                // The detail screen returns the picture to delete in the "DocInfo" extra.
                if (Activity.RESULT_OK == resultCode) {
                    PictureInfo pictureInfo = (PictureInfo)data.getSerializableExtra("DocInfo");
                    handleScannedDocument(pictureInfo);
                }
                break;
            }
            default:
                //Ignore as not working with other types
                Log.e("DocumentEntryFragment", "Activity request code we don't handle: " + requestCode);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.picture_hint) {
            // A tile carrying a PictureInfo opens the detail screen; the empty hint tile starts a
            // camera.
            if (view.getTag() instanceof PictureInfo) {
                PictureInfo pictureInfo = (PictureInfo)view.getTag();
                Intent intent2 = new Intent(getActivity(), ScanDocumentDetailActivity.class);
                intent2.putExtra("DocInfo", pictureInfo);
                intent2.putExtra("DocTitle", formatTime(entry.getEndTime()));
                startActivityForResult(intent2, 1257);
            } else {
                // get image path if original image available
                ImageCaptureIntent intent = TakePictureIntent.createTakePictureIntent(getActivity(), view);
                Intent secondCameraIntent = TakePictureIntent.createCustomCameraIntent(getActivity());

                if (intent != null) {
                    // The target path is stored before launch so handleCameraResult can find the
                    // file.
                    newPicturePath = intent.getImagePath();
                }

                // Prepared before either camera intent is launched; when both intents are null
                // nothing is started.
                cameraLauncher.prepare();

                if (intent != null && secondCameraIntent == null) {
                    getActivity().startActivityForResult(intent, 1255);

                } else if (secondCameraIntent != null) {
                    // Prefer the custom camera app when it is available
                    getActivity().startActivityForResult(secondCameraIntent, 1255);
                }
            }
        }
        else if (id == R.id.picture_delete) {
            // Deletes straight away, without a confirmation step.
            handleScannedDocument((PictureInfo)view.getTag());
        }
        else {
            super.onClick(view);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (null != this.documentAdapter) {
            // Redraws the tiles after the configuration change.
            this.documentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Null when initView did not run; disposing releases what the adapter holds for its tiles.
        if (null != this.documentAdapter) {
            this.documentAdapter.dispose();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View arg1, int position, long arg3) {

        //As it's a header adapter, the first element is to be skipped
        int newDocTypeIndex = position - 1;
        if (newDocTypeIndex == docTypeIndex) {
            return;
        }

        docTypeIndex = newDocTypeIndex;
        // With an open session, its action id follows the newly chosen type so that the stored
        // session matches the spinner.
        if (null != docSession) {
            NamedTimeEntry namedTimeEntry = documentCache.getDocumentTypes(false, isPlanned).get(docTypeIndex);
            long actionId = namedTimeEntry.getId();
            docSession.setActionId(actionId);
            documentSessionStore.updateDocumentSession(docSession);
        }
        updateSaveState();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        //Ignore event
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving instance state reuses the same writer as the Next button.
        onPrepareInput(outState);
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        // Runs on every visibility change, shown or hidden, so the host always receives the
        // current data.
        finishDocumentEntry();
    }
}

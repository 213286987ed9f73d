/*
 * Lets the user pick a document type, write a comment and attach camera or scanner pictures to a
 * planning entry, then submits them as a DocumentData answer. populateSpinner sets the entry up:
 * it takes values from earlier entry data, overlays saved state through onPreInit, builds the
 * PlanningDocumentHelper from the session id, fills the type spinner and the picture list, and
 * opens the spinner when no type is chosen. Camera and scanner results come back through
 * onActivityResult, which stores the picture path and reaches onSuccess to add a picture to both
 * the helper and the list adapter. The helper, the adapter, the path fields and isFixedDocument
 * are shared state that refreshSubmitState reads to enable or disable the answer. The injected
 * fields must be set before populateSpinner runs, because it calls documentRepository and
 * sessionManager without null checks.
 */
package app.ui.entry;

import app.adapters.HeaderSpinnerAdapter;
import app.adapters.PictureInfoListAdapter;
import tracking.DocumentResultCallbacks;
import app.capture.CameraLauncher;
import app.capture.CamScannerResultHandler;
import app.capture.DocumentImageCaptureHandler;
import app.capture.ResultCodeRegistry;
import app.dispatch.message.SetDocumentMessage;
import app.flexconfig.PictureSettingsApplier;
import app.form.entry.DocumentData;
import app.helpers.PlanningDocumentHelper;
import app.intents.ImageCaptureIntent;
import app.model.NamedEntity;
import app.model.enums.ReportItemType;
import app.model.enums.UploadStatus;
import app.picture.PictureController;
import app.document.PictureInfo;
import app.planning.PlanningChangeListener;
import androidx.core.view.ViewCompat;
import app.ui.SpacingItemDecoration;
import app.util.KeyboardUtils;
import app.util.Utility;
import app.util.ViewUtils;
import planning.TakePictureIntent;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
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
import java.util.List;

public final class SetDocumentEntryFragment extends PlanningFragmentBase implements
    AdapterView.OnItemSelectedListener,
    CamScannerResultHandler.Callbacks
{
    /**
     * Each key is prefixed with the fully qualified class name, so these entries cannot clash with
     * plain keys that other code puts into the same Bundle.
     */
    public static final String docSessionIdKey = SetDocumentEntryFragment.class.getName() + ".DocSessionId";
    public static final String docTypeIndexKey = SetDocumentEntryFragment.class.getName() + ".DocTypeIndex";
    public static final String commentKey = SetDocumentEntryFragment.class.getName() + ".Comment";
    public static final String outputImagePathKey = SetDocumentEntryFragment.class.getName() + ".OutputImagePath";
    public static final String newPictureFilePathKey = SetDocumentEntryFragment.class.getName() + ".NewPictureFilePath";

    /**
     * Stays null until populateSpinner builds it, which is why the text and touch listeners and
     * onPrepareInput check for null first.
     */
    public PlanningDocumentHelper entryController;
    /**
     * Comes from entry data or saved state, is handed to the helper and the picture query, and is
     * replaced by the session id of each picture added in onSuccess.
     */
    public long sessionId;
    /**
     * An index into the helper's selection items, not a spinner position; -1 means no type is
     * chosen.
     */
    public int selectedIndex = -1;
    public String initialComment;
    /**
     * Path returned by the capture handler for the latest picture; onSuccess passes it to the
     * helper.
     */
    public String documentPicturePath;
    /**
     * Path taken from the capture intent before the camera starts; it is kept in state so it
     * survives the trip to the camera app.
     */
    public String pendingPicturePath;
    public EditText commentField;
    public CustomSpinner spinner;
    public RecyclerView recyclerView;
    public HeaderSpinnerAdapter typeAdapter;
    public PictureInfoListAdapter documentsAdapter;

    public PictureController documentRepository;
    public DocumentResultCallbacks resultCallbacks;
    public PictureSettingsApplier sessionManager;
    public PlanningChangeListener pictureStorage;
    /**
     * True when the message carries a document id other than -1; in that case no type check gates
     * the answer and no spinner text is submitted.
     */
    public boolean isFixedDocument = false;
    public final ResultCodeRegistry resultCodeRegistry = new ResultCodeRegistry();
    public CameraLauncher cameraLauncher = new CameraLauncher();

    @Override
    public void onPreInit(Bundle savedInstanceState) {
        super.onPreInit(savedInstanceState);

        // On a first start there is no saved state, so the fields keep whatever values they
        // already hold.
        if (savedInstanceState == null) {
            return;
        }

        // Each read uses the current field as its default, so a missing key leaves the value taken
        // from entry data unchanged, while a present key overrides it.
        this.sessionId = savedInstanceState.getLong(docSessionIdKey, sessionId);
        this.selectedIndex = savedInstanceState.getInt(docTypeIndexKey, selectedIndex);
        this.initialComment =  savedInstanceState.getString(commentKey, initialComment);
        // A path that is already set is not overwritten by the older saved one.
        if (this.documentPicturePath == null) {
            this.documentPicturePath = savedInstanceState.getString(outputImagePathKey, documentPicturePath);
        }
        this.pendingPicturePath = savedInstanceState.getString(newPictureFilePathKey, pendingPicturePath);
    }

    @Override
    public int getLayoutId() {
        return R.layout.set_document_entry_layout;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same keys as onNextClicked, so onPreInit restores both kinds of state the same
        // way.
        this.onPrepareInput(outState);
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        this.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        this.spinner = view.findViewById(R.id.documentTypeSpinner);
        ViewUtils.refreshSpinner(this.spinner);
        this.commentField = view.findViewById(R.id.commentField);

        this.recyclerView = view.findViewById(R.id.documentsList);
        // The grid setup runs again in onConfigurationChanged, so the column layout follows the
        // screen.
        this.setupGrid(this.recyclerView);

        this.documentsAdapter = new PictureInfoListAdapter(
            getActivity(),
            R.drawable.thumbnail,
            this.getString(R.string.picture),
            this,
            this
        );

        this.recyclerView.setAdapter(this.documentsAdapter);
        SpacingItemDecoration itemDecoration = new SpacingItemDecoration(
            this.getCurrentContext(),
            R.dimen.thumbnail_spacing
        );
        this.recyclerView.addItemDecoration(itemDecoration);
        // With nested scrolling off, the list does not scroll on its own and leaves scrolling to
        // its parent layout.
        ViewCompat.setNestedScrollingEnabled(this.recyclerView, false);
        this.setupCommentListeners(view);
    }

    public void setupCommentListeners(View view) {
        // Each keystroke only flags the comment as changed; the text itself reaches the helper
        // through the touch listener below, or through save and submit.
        this.commentField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (SetDocumentEntryFragment.this.entryController != null) {
                    SetDocumentEntryFragment.this.entryController.markCommentChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        View.OnTouchListener touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (SetDocumentEntryFragment.this.entryController != null) {
                    SetDocumentEntryFragment.this.entryController.updateComment(
                        SetDocumentEntryFragment.this.commentField.getText().toString()
                    );
                }

                // Returning false leaves the touch unconsumed, so the root view and the list still
                // handle it normally.
                return false;
            }
        };
        // Touching the root or the list pushes the current comment text to the helper.
        view.setOnTouchListener(touchListener);
        this.recyclerView.setOnTouchListener(touchListener);
    }

    @Override
    public void onPrepareInput(Bundle bundle) {
        // Until the helper exists nothing is written, so restoring later falls back to the field
        // values.
        if (this.entryController == null) {
            return;
        }

        if (this.entryController.getDocument() != null) {
            // The document id is stored under the session key, so the restore step reads it back
            // as sessionId.
            bundle.putLong(docSessionIdKey, this.entryController.getDocument().getId());
        }

        bundle.putInt(docTypeIndexKey, this.entryController.getSelectedIndex());
        // When the message flag is set, this is the container text or an empty string, not what
        // the field shows.
        String comment = this.getCommentText();
        bundle.putString(commentKey, comment);
        bundle.putString(outputImagePathKey, this.documentPicturePath);
        bundle.putString(newPictureFilePathKey, this.pendingPicturePath);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtility.log(LogLevel.LOGLEVEL_ALWAYS,
            LogType.DOCUMENT,
            "SetDocumentEntryFragment onActivityResult called... requestCode " +
                requestCode);
        super.onActivityResult(requestCode, resultCode, data);

        // Codes 1255 and 1257 are the ones onClick starts; any code that no case lists is only
        // logged.
        switch (requestCode) {
            // camera picture
            case 1255:
                this.handleCameraResult(resultCode);
                break;
            // document scanner picture
            case 1256:
                // A new handler is built for each result with the current paths, and it reports
                // back through resultCallbacks and this fragment's Callbacks methods.
                CamScannerResultHandler scanHandler = new CamScannerResultHandler(
                    this,
                    this.pendingPicturePath,
                    this.documentPicturePath,
                    this.resultCodeRegistry
                );
                scanHandler.onActivityResult(requestCode, resultCode, data, this.resultCallbacks);
                break;
            // returned from the document detail screen
            case 1257:
                if (resultCode == Activity.RESULT_OK) {
                    // The extra is read only for RESULT_OK, and it carries the picture the detail
                    // screen worked on.
                    PictureInfo pictureInfo = (PictureInfo) data.getSerializableExtra("DocInfo");
                    this.handleScannedDocument(pictureInfo);
                }

                break;
            // For an OK result this case runs the same capture, logging and error steps as
            // handleCameraResult.
            case 66791:
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        DocumentImageCaptureHandler capturer = new DocumentImageCaptureHandler(this.pictureStorage);
                        this.documentPicturePath = capturer.captureDocument(
                                this.getActivity(),
                                this.pendingPicturePath,
                                false
                        );

                        LogUtility.log(
                                "SetDocumentEntryFragment",
                                LogLevel.LOGLEVEL_NORMAL,
                                LogType.PIC,
                                "Returned from camera app, document picture handled: " +
                                        this.documentPicturePath +
                                        " (Planning: " +
                                        this.getLevelKey() +
                                        ")"
                        );

                        // The mode is read from configuration on each result, with 8 as the
                        // default when no value is set.
                        this.handlePlanningResult(Utility.getConfigInt("atWork", 8));
                    } catch (IOException e1) {
                        LogUtility.logException(
                                "SetDocumentEntryFragment",
                                LogLevel.LOGLEVEL_ALWAYS,
                                LogType.FLEX,
                                "Returned from camera app, issue handling document picture for "
                                        + this.getLevelKey(),
                                e1
                        );
                        // An IOException while handling the picture closes the host activity
                        // instead of adding an entry.
                        this.getActivity().finish();
                    } catch (PictureSizeException e2) {
                        LogUtility.log(
                                "SetDocumentEntryFragment",
                                LogLevel.LOGLEVEL_NORMAL,
                                LogType.PIC,
                                "Returned from camera app, document picture too large: " +
                                        e2.getSize() +
                                        " > " +
                                        e2.getLimit()
                        );
                        // An oversized picture only produces a toast; no entry is added.
                        this.onPictureTooLarge(e2);
                    }
                }
                break;
             default:
                Log.e("SetDocumentEntryFragment", "Activity request code we don't handle: " + requestCode);
                break;
        }

    }

    /**
     * Any result other than RESULT_OK, such as a cancel, leaves both paths unchanged and adds
     * nothing. On success the capture handler gets the pending path, and its return value becomes
     * the document path that handlePlanningResult checks.
     */
    public final void handleCameraResult(int resultCode) {
        if (resultCode == Activity.RESULT_OK) {
            try {
                DocumentImageCaptureHandler capturer = new DocumentImageCaptureHandler(this.pictureStorage);
                this.documentPicturePath = capturer.captureDocument(
                    this.getActivity(),
                    this.pendingPicturePath,
                    false
                );

                LogUtility.log(
                    "SetDocumentEntryFragment",
                    LogLevel.LOGLEVEL_NORMAL,
                    LogType.PIC,
                    "Returned from camera app, document picture handled: " +
                        this.documentPicturePath +
                        " (Planning: " +
                        this.getLevelKey() +
                        ")"
                );

                this.handlePlanningResult(Utility.getConfigInt("atWork", 8));
            } catch (IOException e1) {
                LogUtility.logException(
                    "SetDocumentEntryFragment",
                    LogLevel.LOGLEVEL_ALWAYS,
                    LogType.FLEX,
                    "Returned from camera app, issue handling document picture for "
                        + this.getLevelKey(),
                    e1
                );
                this.getActivity().finish();
            } catch (PictureSizeException e2) {
                LogUtility.log(
                    "SetDocumentEntryFragment",
                    LogLevel.LOGLEVEL_NORMAL,
                    LogType.PIC,
                    "Returned from camera app, document picture too large: " +
                        e2.getSize() +
                        " > " +
                        e2.getLimit()
                );
                this.onPictureTooLarge(e2);
            }
        }
    }

    /**
     * Example: with mode 8 and a null path, the pending path is used and onSuccess runs; with mode
     * 1 and the path "/a.jpg", nothing is added; with mode 3 and a null path, the pending path is
     * used.
     */
    public final void handlePlanningResult(int atWork) {
        // modes 1 and 3 only add an entry when no picture path was handled
        if ((1 != atWork && 3 != atWork) || this.documentPicturePath == null) {
            // When the capture handler returned no path, the entry falls back to the path handed
            // to the camera, so onSuccess never receives a null path from this branch.
            if (this.documentPicturePath == null) {
                this.documentPicturePath = this.pendingPicturePath;
            }
            this.onSuccess();
        }
    }

    /**
     * The repository call runs before the status test, so it is made even for SENT pictures; the
     * picture leaves the list only when that call returns true and the status is not SENT, and
     * otherwise the failure toast shows.
     */
    private void handleScannedDocument(PictureInfo pictureInfo) {
        if (this.documentRepository.deletePictureIfDeletable(pictureInfo)
            && pictureInfo.getStatus() != UploadStatus.SENT
        ) {
            // Toasts are posted to the UI thread because this path can be reached from an activity
            // result.
            this.getActivity().runOnUiThread(this::showDocumentSavedToast);
            this.documentsAdapter.removePicture(pictureInfo);
        } else {
            this.getActivity().runOnUiThread(this::showDocumentFailedToast);
        }

        // Once the last picture is gone, the helper drops its document and the "scan_new_doc"
        // preference is set to "true".
        if (this.entryController.getDocument() != null && this.documentsAdapter.getPictures().isEmpty()) {
            this.entryController.detachDocument();
            SharedPreferencesWrapper wrapper = SharedPreferencesWrapper.getInstance(this.getCurrentContext());
            wrapper.writeString("scan_new_doc", "true");
        }

        // The answer state is refreshed because the list may now be empty.
        this.refreshSubmitState();
    }

    private void showDocumentSavedToast() {
        Toast.makeText(this.getCurrentContext(), R.string.document_saved, Toast.LENGTH_SHORT)
                .show();
    }

    @Override
    public void onPictureTooLarge(PictureSizeException pictureSizeException) {
        Log.e(
            "SetDocumentEntryFragment",
            " Picture size=" +
                pictureSizeException.getSize() +
                ", should less than: " +
                pictureSizeException.getLimit()
        );
        // Posted to the UI thread because the size error can be reported from the capture
        // callbacks.
        this.getActivity().runOnUiThread(this::showPictureTooLargeToast);
    }

    private void showDocumentFailedToast() {
        Toast.makeText(this.getCurrentContext(), R.string.document_failed, Toast.LENGTH_SHORT)
                .show();
    }

    private void showPictureTooLargeToast() {
        String sizeText = this.getResources().getString(R.string.picture_max_size_exceeded);
        Toast.makeText(this.getCurrentContext(), sizeText, Toast.LENGTH_SHORT)
                .show();
    }

    @Override
    public void populateSpinner() {
        // The casts assume the entry is a SetDocumentMessage and that the entry data is either a
        // DocumentData or null.
        SetDocumentMessage setDocumentEntry = (SetDocumentMessage) this.entry;
        DocumentData entryData = (DocumentData) this.entryData;
        this.showEntryTime(this.entry);
        this.loadPlanningLevel(setDocumentEntry);
        this.isFixedDocument = setDocumentEntry.getDocumentId() != -1L;
        this.sessionManager.applyPictureSettings(this.getCurrentContext(), this.planningLevelInfo);

        // Earlier answer data supplies the session (timestamp), type index (revision) and comment
        // (title).
        if (entryData != null) {
            this.sessionId = entryData.getTimestamp();
            this.selectedIndex = entryData.getRevision();
            this.initialComment = entryData.getTitle();
        }

        // Saved state is applied after the entry data, so on a return to this screen the saved
        // values win.
        this.onPreInit(this.inputState);
        // The helper is built only after both sources have been applied, so it gets the final
        // session id.
        this.entryController = new PlanningDocumentHelper(
            this.sessionId,
            this.planningLevelInfo,
            this.planningHelper,
            this.documentRepository,
            this.pictureStorage
        );
        this.setupPlanningSpinner(setDocumentEntry);
        this.setupCommentText(setDocumentEntry);
        this.recyclerView.invalidate();
        // The list is cleared before loading, so running populateSpinner again does not duplicate
        // pictures.
        this.documentsAdapter.clearPictures();
        // Only scanner-type pictures for this planning level and session are loaded.
        List<PictureInfo> entryDocuments = this.documentRepository.getPictures(
            this.planningLevelInfo.getId(),
            ReportItemType.DOC_SCANNER,
            this.sessionId
        );
        this.documentsAdapter.addPictures(entryDocuments);
        this.refreshSubmitState();
        // Runs last, after the helper's selection has been set by the spinner setup.
        this.openSpinnerIfNeeded();
    }

    /**
     * An empty list leaves the spinner untouched. One item hides the spinner and selects index 0.
     * A fixed document id that matches an item hides the spinner and selects that item. A missing
     * match, or no fixed id, shows the full spinner with the restored index.
     */
    public final void setupPlanningSpinner(SetDocumentMessage setDocumentEntry) {
        List<NamedEntity> selectionItems = this.entryController.getSelectionItems();
        if (selectionItems == null || selectionItems.isEmpty()) {
            return;
        } else if (selectionItems.size() == 1) {
            this.spinner.setVisibility(View.GONE);
            this.entryController.setSelectedIndex(0);
        } else if (setDocumentEntry.getDocumentId() != -1L) {
            int selectIndex = -1;
            for (NamedEntity documentType : selectionItems) {
                if (documentType.timestamp == setDocumentEntry.getDocumentId()) {
                    selectIndex = selectionItems.indexOf(documentType);
                    break;
                }
            }

            // When no timestamp matches, all items are offered rather than failing the entry.
            if (selectIndex != -1) {
                this.spinner.setVisibility(View.GONE);
                this.entryController.setSelectedIndex(selectIndex);
            } else {
                LogUtility.log(
                    "SetDocumentEntryFragment",
                    LogLevel.LOGLEVEL_ALWAYS,
                    LogType.QP,
                    "Single item with id " + setDocumentEntry.getDocumentId()
                        + " could not be found for SetDocumentEntry: " + setDocumentEntry.getName()
                        + ", showing all items."
                );
                this.fillSpinner(
                    this.selectedIndex,
                    selectionItems
                );
            }
        } else {
            this.fillSpinner(this.selectedIndex, selectionItems);
        }
    }

    /**
     * Builds a header-topped spinner from the item names and, when an index is given, selects it
     * in both the spinner and the helper.
     */
    public final void fillSpinner(int selectedIndex, List<? extends NamedEntity> selectionItems) {
        this.spinner.setVisibility(View.VISIBLE);
        List<String> selectionValues = new ArrayList<>(selectionItems.size());

        for (NamedEntity selectionItem : selectionItems) {
            selectionValues.add(selectionItem.name);
        }

        ArrayAdapter<String> selectAdapter = new ArrayAdapter<>(
            this.getCurrentContext(),
            R.layout.spinner_entry_type,
            selectionValues
        );
        this.typeAdapter = new HeaderSpinnerAdapter(selectAdapter, this.getCurrentContext(), this);
        this.spinner.setAdapter(this.typeAdapter);

        // Example: list index 2 becomes spinner position 3.
        if (selectedIndex != -1) {
            // position 0 of the spinner is the header entry
            this.spinner.setSelection(selectedIndex + 1);
            this.typeAdapter.setSelectedPosition(selectedIndex + 1);
            this.entryController.setSelectedIndex(selectedIndex);
        }

        this.spinner.setOnItemSelectedListener(this);
    }

    @Override
    public void onItemSelected(
        AdapterView<?> adapterView,
        View view,
        int index,
        long l
    ) {
        // Turns the spinner position back into a list index, so position 3 gives 2 and the header
        // at position 0 gives -1 (no type).
        this.entryController.setSelectedIndex(index - 1);
        this.refreshSubmitState();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {}

    /**
     * Delete buttons and picture tiles carry their PictureInfo as the view tag; a tile without one
     * starts a new capture instead.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.picture_delete:
                PictureInfo pictureInfo = (PictureInfo) view.getTag();
                // Direct deletion uses the same path as a deletion confirmed on the detail screen.
                this.handleScannedDocument(pictureInfo);
                break;

            case R.id.picture_hint:
                if (view.getTag() instanceof PictureInfo) {
                    PictureInfo tag = (PictureInfo) view.getTag();
                    Intent intent = new Intent(getActivity(), ScanDocumentDetailActivity.class);
                    intent.putExtra("DocInfo", tag);
                    // The detail screen's title is the entry's end time, formatted.
                    intent.putExtra("DocTitle", this.formatTime(this.entry.getEndTime()));
                    requireActivity().startActivityForResult(intent, 1257);
                    break;
                }

                ImageCaptureIntent captureIntent = TakePictureIntent.createTakePictureIntent(getActivity(), view);
                Intent customCameraIntent = TakePictureIntent.createCustomCameraIntent(getActivity());
                this.cameraLauncher.reset();
                // The pending path always comes from the standard capture intent, even when the
                // custom camera is the one launched.
                if (captureIntent != null) this.pendingPicturePath = captureIntent.getImagePath();
                // The custom camera is used whenever one is available; if neither intent exists,
                // nothing starts.
                if (captureIntent != null && customCameraIntent == null) {
                    requireActivity().startActivityForResult(captureIntent, 1255);
                } else if (customCameraIntent != null) {
                    requireActivity().startActivityForResult(customCameraIntent, 1255);
                }
                break;

            default:
                super.onClick(view);
                break;
        }
    }

    /**
     * Container text, when present, replaces the restored comment, and the flag hides the field
     * entirely.
     */
    public final void setupCommentText(SetDocumentMessage setDocumentEntry) {
        String comment = this.initialComment;
        if (comment != null) {
            this.commentField.setText(comment);
        }

        if (setDocumentEntry.getContainer() != null) {
            String containerName = this.host.getBuffer()
                .resolveString(setDocumentEntry.getContainer());
            this.commentField.setText(containerName);
        }

        if (setDocumentEntry.isFlag()) {
            this.commentField.setVisibility(View.GONE);
        }
    }

    /**
     * Flagged messages submit the resolved container text, or "" when there is none; all other
     * messages submit what the field holds.
     */
    private String getCommentText() {
        SetDocumentMessage setDocumentEntry = (SetDocumentMessage) this.entry;
        return setDocumentEntry.isFlag() ? (
            setDocumentEntry.getContainer() != null ?
                this.host.getBuffer().resolveString(setDocumentEntry.getContainer()) :
                ""
        ) : this.commentField.getText().toString();
    }

    @Override
    public void submitSelection() {
        // When this call reports true, the call only closes the keyboard and clears focus, and the
        // answer is not submitted yet.
        if (KeyboardUtils.hideKeyboardClearingFocus(this.getActivity(), true)) {
            return;
        }

        if (this.entryController.isCommentDifferent(this.commentField.getText().toString())) {
            this.entryController.markCommentChanged();
        }

        if (this.entryController.hasSelectionChanged()) {
            this.entryController.markDocTypeChanged();
        }

        int documentCount = this.documentsAdapter.getPictures().size();
        int typeIndex = this.entryController.getSelectedIndex();
        // A draft is saved only when at least one picture exists and a type is chosen.
        if (documentCount > 0 && typeIndex != -1) {
            this.entryController.saveDraft(this.getCurrentContext(), this.getCommentText());
        }

        // Zero is sent when no document exists yet.
        long documentId = this.entryController.getDocument() != null
            ? this.entryController.getDocument().getId()
            : 0L;
        // Spinner text is sent only for a non-fixed entry with a chosen type; otherwise null.
        String selectedType = !this.isFixedDocument && typeIndex != -1
            ? (String) this.spinner.getSelectedItem()
            : null;
        this.host.submitAnswer(
            new DocumentData(documentCount, this.getCommentText(), typeIndex, documentId, selectedType)
        );
    }

    @Override
    public void onFailure() {
        // On failure the helper may remove a document that has no pictures.
        this.entryController.removeDocumentIfEmpty();
    }

    @Override
    public void onBackClicked() {
        // Back saves the current comment through the helper without submitting.
        this.entryController.save(this.getCurrentContext(), this.getCommentText());
    }

    @Override
    public void onNextClicked() {
        // Writes the state into inputState, which populateSpinner later reads back through
        // onPreInit.
        this.onPrepareInput(this.inputState);
    }

    @Override
    public void onSuccess() {
        // The helper creates the entry from the current document path and comment.
        PictureInfo pictureInfo = this.entryController.addDocumentEntry(
            this.documentPicturePath,
            this.getCommentText()
        );
        // The picture's session becomes the fragment's session, so later saves and loads use it.
        this.sessionId = pictureInfo.getSessionId();
        this.documentsAdapter.addPicture(pictureInfo);
        LogUtility.log(
                "SetDocumentEntryFragment",
                LogLevel.LOGLEVEL_NORMAL,
                LogType.PIC,
                "onDocumentCaptured() Session: " + this.sessionId
        );
        this.refreshSubmitState();
    }

    private void refreshSubmitState() {
        // With no adapter the answer stays enabled; otherwise it needs at least one picture. A
        // non-fixed entry also needs a type, so 2 pictures with index -1 leave it disabled.
        boolean isEnabled = this.documentsAdapter == null || !this.documentsAdapter.getPictures().isEmpty();
        if (!this.isFixedDocument && this.entryController != null) {
            isEnabled = isEnabled && this.entryController.getSelectedIndex() >= 0;
        }

        this.setAnswerEnabled(isEnabled);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (this.documentsAdapter != null) {
            // The adapter is disposed together with the view it was built for.
            this.documentsAdapter.dispose();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (this.recyclerView != null && this.documentsAdapter != null) {
            android.util.Log.d("SetDocumentEntryFragment", "onConfigurationChanged: ");
            // The grid is rebuilt and rebound so the layout matches the new configuration.
            this.setupGrid(this.recyclerView);
            this.documentsAdapter.notifyDataSetChanged();
        }

    }

    private void openSpinnerIfNeeded() {
        // Open the spinner when no document type is selected yet.
        int selectedIndex = this.entryController.getSelectedIndex();
        // The spinner opens only while the host is valid, no type is chosen and the spinner is
        // shown.
        if (this.isHostActivityValid() && selectedIndex == -1 && this.spinner.getVisibility() ==
            View.VISIBLE)
        {
            // The click is delayed by 100 ms, and openPlanningSpinner checks the host again, since
            // it may no longer be valid when the delay ends.
            this.spinner.postDelayed(
                    this::openPlanningSpinner,
                    100L
            );
        }
    }

    private void openPlanningSpinner() {
        if (this.isHostActivityValid()) {
            this.spinner.performClick();
        }
    }

}

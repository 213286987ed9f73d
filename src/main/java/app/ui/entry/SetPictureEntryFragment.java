/*
 * Runs a form step that collects photos for the current planning level, with one comment for all
 * of them. The camera is launched with request 101; onPictureCaptured turns the result into a
 * PictureInfo, and savePicture gives each picture its own new DocumentSession. Removal goes
 * through a confirmation popup (202), and the gallery preview can remove a picture from the list
 * (303). Picture ids and the comment pass through the Bundle in onPrepareInput and onPreInit.
 * populateSpinner finds the feedback node and rebuilds the list from stored pictures whose ids
 * come from the entry data or saved state. submitSelection sends each unsent picture with the
 * comment and submits a PictureList of every listed id.
 */
package app.ui.entry;

import app.model.FormNode;

import app.adapters.PictureInfoListAdapter;

import app.capture.PictureHandler;

import app.dispatch.message.SetPictureMessage;

import app.document.DocumentSession;
import app.document.PictureInfo;

import app.files.FilesUtility;

import app.flexconfig.PictureSettingsApplier;

import app.form.entry.PictureList;

import app.intents.ImageCaptureIntent;

import app.database.PictureDal;

import app.model.enums.ReportItemType;
import app.model.enums.UploadStatus;

import app.picture.PictureController;

import app.ui.SpacingItemDecoration;

import app.util.KeyboardUtils;

import androidx.core.view.ViewCompat;

import planning.TakePictureIntent;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.activities.PicturesGalleryPreview;
import com.galdavik.txflexapp.activities.Popup;
import com.galdavik.txflexapp.exceptions.PictureSizeException;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class SetPictureEntryFragment extends PlanningFragmentBase {

    /**
     * Bundle keys; OUTPUT_IMAGE_FILE_KEY actually holds newPicturePath.
     */
    public static final String PICTURE_IDS_KEY = SetPictureEntryFragment.class.getName() + ".PictureIds";
    public static final String COMMENT_KEY = SetPictureEntryFragment.class.getName() + ".Comment";
    public static final String OUTPUT_IMAGE_FILE_KEY = SetPictureEntryFragment.class.getName() + ".OutputImageFile";

    public RecyclerView picturesView;
    public EditText commentEdit;
    public PictureInfoListAdapter pictureAdapter;
    public PictureController pictureSessionStore;
    /**
     * Feedback node found in populateSpinner and passed to startFeedback for each picture sent.
     */
    public FormNode feedbackInfo;
    /**
     * Camera target path, set just before launch and read in onPictureCaptured.
     */
    public String newPicturePath;

    /**
     * Set when a delete is tapped and consumed only when the confirmation popup returns OK.
     */
    public PictureInfo pictureToRemove;
    public PictureInfo pictureToView;
    /**
     * Ids restored from the Bundle as strings; collectPictures parses them back to longs.
     */
    public List<String> pictureIds;
    public String comment;
    public PictureSettingsApplier pictureHelper;

    /**
     * Each picture gets a separate session, created with whatever the comment field holds at
     * capture time; the new tile is inserted and the list scrolled up to show it.
     */
    private void savePicture(PictureInfo pictureInfo) {
        String comment = this.commentEdit.getText().toString();
        List<PictureInfo> pictures = Collections.singletonList(pictureInfo);
        DocumentSession documentSession = pictureSessionStore.createDocumentSessionDefault(pictures, comment, false, ReportItemType.PICTURE);
        pictureInfo.setSessionId(documentSession.getId());
        pictureSessionStore.notifyPictureTaken(pictureInfo);
        pictureAdapter.insertPicture(pictureInfo);
        updateSaveState();
        scheduleScrollUp();
    }

    /**
     * When the command is visible, the comment is the resolved picture text ("" if none) and the
     * hidden edit field is ignored.
     */
    private String getCommentText() {
        SetPictureMessage pictureCommand = (SetPictureMessage) this.entry;
        return pictureCommand.isVisible() ?
                (pictureCommand.getPicture() != null ?
                        host.getBuffer().resolveString(pictureCommand.getPicture()) : "")
                : commentEdit.getText().toString();
    }

    /**
     * Restricts this level's stored pictures to ids found in the entry data or in the restored
     * state, keeping the stored order. Example: entry ids {5}, restored ["7"], stored pictures 5,
     * 6, 7 give 5 and 7. An empty id set gives an empty list.
     */
    private List<PictureInfo> collectPictures() {

        // Use level ID and report type for pictures to gather those relevant to the planning level
        List<PictureInfo> dbPictureInfoList = pictureSessionStore.getPicturesForSession(planningLevelInfo.getId(), ReportItemType.PICTURE);
        Set<Long> ids = new HashSet<>();

        if (null != entryData) {
            PictureList pictures = (PictureList) entryData;
            for (Long id : pictures.getPictureIds()) {
                ids.add(id);
            }
        }

        if (null != pictureIds) {
            for (String id : pictureIds) {
                ids.add(Long.parseLong(id));
            }
        }

        List<PictureInfo> relevantPictureInfoList;
        if (ids.isEmpty()) {
            relevantPictureInfoList = new ArrayList<>();
        } else {
            relevantPictureInfoList = new ArrayList<>();
            for (PictureInfo pictureInfo : dbPictureInfoList) {
                long id = pictureInfo.getId();
                if (ids.contains(id)) {
                    relevantPictureInfoList.add(pictureInfo);
                }
            }
        }

        return relevantPictureInfoList;
    }

    private void updateSaveState() {
        // Null-guarded because this can run before initView creates the adapter.
        boolean canSave = null != pictureAdapter && !pictureAdapter.getPictures().isEmpty();
        setAnswerEnabled(canSave);
    }

    public final void onPictureCaptured() {
        try {
            PictureInfo pictureInfo = new PictureHandler().processCameraPicture(getCurrentContext(), newPicturePath, this.planningLevelInfo.getId());
            // A null result means the camera produced no usable picture; the user gets a toast and
            // nothing is saved.
            if (pictureInfo != null) {
                LogUtility.log("SetPictureEntryFragment", LogLevel.LOGLEVEL_NORMAL, LogType.PIC, "Returned from camera app, new picture taken for" + getLevelKey() + ": " + pictureInfo.getFileName());

                savePicture(pictureInfo);
            } else {
                LogUtility.log("SetPictureEntryFragment", LogLevel.LOGLEVEL_NORMAL, LogType.PIC, "Returned from camera app, but no picture available." + getLevelKey());
                getActivity().runOnUiThread(this::showCameraErrorToast);
            }
        } catch (IOException e) {
            LogUtility.logException("SetPictureEntryFragment", LogType.CRASH, "IOException while taking a picture for " + getLevelKey(), e);
            // An I/O failure ends the whole host activity.
            getActivity().finish();
        } catch (PictureSizeException e) {
            LogUtility.log(
                    "SetPictureEntryFragment",
                    LogLevel.LOGLEVEL_NORMAL,
                    LogType.PIC,
                    "Returned from camera app, picture too large: " + e.getSize() + " > " + e.getLimit() + " (Planning: " + getLevelKey() + ")");
            getActivity().runOnUiThread(this::showPictureTooLargeToast);
            // A picture over the size limit is reported and its file is deleted by name from the
            // app's private files before the view refreshes.
            String pictureFilename = FilesUtility.getPictureName(newPicturePath.replace("file://", ""));
            getActivity().deleteFile(pictureFilename);
            refreshView();
        }
    }

    public final void showCameraErrorToast() {
        Toast.makeText(getCurrentContext(), getResources().getString(R.string.no_picture_available), Toast.LENGTH_SHORT).show();
    }

    public final void showPictureTooLargeToast() {
        Toast.makeText(getCurrentContext(), getResources().getString(R.string.picture_too_large), Toast.LENGTH_SHORT).show();
    }

    public final void populateComment(SetPictureMessage picture) {

        // Priority is a restored comment, then the caption of the entry data, then the resolved
        // picture text.
        if (comment != null) {
            commentEdit.setText(comment);
        } else if (null != entryData) {
            PictureList pictures = (PictureList) entryData;
            commentEdit.setText(pictures.getCaption());
        } else if (picture.getPicture() != null) {
            String textToBeRead = getBuffer().resolveString(picture.getPicture());
            commentEdit.setText(textToBeRead);
        }
        // Hidden because getCommentText ignores the field when the command is visible.
        if (picture.isVisible())
            commentEdit.setVisibility(View.GONE);
    }

    public void persistSession(DocumentSession session) {
        PictureDal.getInstance().remove(session);
    }

    @Override
    public void submitSelection() {
        // When the call returns true, submission stops here and nothing is sent.
        if (KeyboardUtils.hideKeyboardClearingFocus(getActivity(), true)) {
            return;
        }

        List<PictureInfo> pictures = pictureAdapter.getPictures();
        String comment = getCommentText();
        for (PictureInfo pictureInfo : pictures) {

            // Pictures already uploaded or in progress are skipped, so resubmitting does not send
            // them again.
            if (pictureInfo.getUploadStatus() != UploadStatus.NOT_SENT)
                continue;
            DocumentSession session = pictureSessionStore.getDocumentSessionById(pictureInfo.getSessionId());
            if (session != null) {
                if ((session.getComment() == null && comment != null) ||
                        (session.getComment() != null && comment != null && session.getComment() != comment)) {
                    session.setComment(comment);
                    persistSession(session);
                }
                // Feedback is started for the picture's session before its upload is queued, both
                // with the final comment.
                this.eventBus.startFeedback(feedbackInfo, session, this.planningLevelInfo, comment);
                this.pictureSessionStore.sendPictures(Collections.singletonList(pictureInfo), comment, session);
            }
        }
        // Every listed id is submitted, including pictures that were sent earlier.
        List<Long> ids = new ArrayList<>(pictures.size());
        for (PictureInfo pi : pictures) {
            ids.add(pi.getId());
        }
        host.submitAnswer(new PictureList(ids, comment));

    }

    @Override
    public void onNextClicked() {
        // Only saves the state into inputState; nothing is submitted or reported here.
        onPrepareInput(inputState);
    }

    @Override
    public void populateSpinner() {

        SetPictureMessage selectedPictureCommand = (SetPictureMessage) this.entry;
        showEntryTime(selectedPictureCommand);
        // The planning level is loaded first because buildRegistration, applyPictureSettings and
        // collectPictures all read planningLevelInfo.
        loadPlanningLevel(selectedPictureCommand);

        onPreInit(inputState);

        // We use planningLevelInfo and report type for pictures to recover the correct settings
        FormNode pictureReportNode = planningHelper.buildRegistration(
                planningLevelInfo,
                ReportItemType.PICTURE);

        // Without a feedback node the step stops here, leaving the comment and picture list
        // unpopulated.
        if (pictureReportNode == null || pictureReportNode.getChildren() == null
                || pictureReportNode.getChildren().get(0) == null) {
            LogUtility.log("SetPictureEntryFragment",
                    LogLevel.LOGLEVEL_CRITICAL,
                    LogType.QP,
                    "Could not get the feedback information for this element, we cannot save the picture");
            return;
        } else {
            // For a picture report, we don't have a query - we just use the feedback details for this level
            feedbackInfo = (FormNode) ((List) pictureReportNode.getChildren().get(0)).get(0);
        }

        pictureHelper.applyPictureSettings(getCurrentContext(), planningLevelInfo);
        populateComment(selectedPictureCommand);

        // Add existing pictures (if there were any)
        List<PictureInfo> serverPictures = collectPictures();
        pictureAdapter.addPictures(serverPictures);
        updateSaveState();

        scheduleScrollUp();


    }

    @Override
    public void onPreInit(Bundle state) {
        super.onPreInit(state);

        // Each field is filled only while still null, so values already present take precedence
        // over the Bundle.
        if (state == null) {
            return;
        }

        if (newPicturePath == null) {
            newPicturePath = state.getString(OUTPUT_IMAGE_FILE_KEY, null);
        }
        if (comment == null) {
            comment = state.getString(COMMENT_KEY, null);
        }
        if (pictureIds == null) {
            pictureIds = state.getStringArrayList(PICTURE_IDS_KEY);
        }
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // The layout is shared with the document step, so its type spinner is hidden here.
        rootView.findViewById(R.id.doc_type_spinner).setVisibility(View.GONE);

        commentEdit = (EditText) rootView.findViewById(R.id.comment);

        picturesView = (RecyclerView) rootView.findViewById(R.id.pictures);
        setupGrid(picturesView);
        String pictureHint = getString(R.string.take_pictures);
        // The fragment is passed in as the listener, so tile and delete taps come back to onClick.
        pictureAdapter = new PictureInfoListAdapter(getActivity(), R.drawable.ic_picture, pictureHint, this, this, true, false);
        picturesView.setAdapter(pictureAdapter);
        picturesView.addItemDecoration(new SpacingItemDecoration(getCurrentContext(), R.dimen.spacing_m));
        ViewCompat.setNestedScrollingEnabled(picturesView, false);
    }

    @Override
    public void onPrepareInput(Bundle state) {
        if (pictureAdapter.getPictures() != null) {
            // Ids are stored as strings to fit putStringArrayList.
            ArrayList<String> pictureIds = new ArrayList<>();
            for (PictureInfo pictureInfo : pictureAdapter.getPictures()) {
                pictureIds.add(String.valueOf(pictureInfo.getId()));
            }
            state.putStringArrayList(PICTURE_IDS_KEY, pictureIds);
        }
        state.putString(COMMENT_KEY, getCommentText());
        state.putString(OUTPUT_IMAGE_FILE_KEY, newPicturePath);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 101:
                // The camera-open flag is cleared for every 101 result, including a cancelled
                // capture.
                SharedPreferencesWrapper sharedPreferencesWrapper = SharedPreferencesWrapper.getInstance(getCurrentContext());
                sharedPreferencesWrapper.writeString("IS_CAMERA_OPENED", Boolean.FALSE.toString());
                if (resultCode == Activity.RESULT_OK) {
                    onPictureCaptured();
                }
                break;
            case 202:
                if (resultCode == Activity.RESULT_OK) {
                    // The picture is removed from the list first and then deleted from the store,
                    // whether or not the store allows the deletion.
                    if (null != pictureToRemove) {
                        pictureAdapter.removePicture(pictureToRemove);
                        pictureSessionStore.deletePictureIfDeletable(pictureToRemove);
                        pictureToRemove = null;
                        updateSaveState();
                    }
                }
                break;
            case 303:

                if (resultCode == Activity.RESULT_OK) {
                    // Only the list entry is removed here, and only if the previewed picture is
                    // still listed.
                    if (null != pictureToView && pictureAdapter.containsPicture(pictureToView)) {
                        pictureAdapter.removePicture(pictureToView);
                        pictureToView = null;
                        updateSaveState();
                    }
                }
                break;
            default:
                //Ignore as not working with other types
                Log.e("SetPictureEntryFragment", "Activity request code we don't handle: " + requestCode);
                break;
        }
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.picture_hint) {
            if (view.getTag() instanceof PictureInfo) {
                pictureToView = (PictureInfo) view.getTag();
                // Only allow deleting if the picture has not already been submitted
                boolean showDelete = pictureToView.getUploadStatus() == UploadStatus.NOT_SENT;

                Intent intent2 = new Intent(getCurrentContext(), PicturesGalleryPreview.class);
                intent2.putExtra("FILE_PATH_TO_DELETE", pictureToView);
                intent2.putExtra("PLANNING_PICTURE_MODULE", true);
                intent2.putExtra("SHOW_DELETE_BUTTON", showDelete);
                intent2.putExtra("PLANNING_NAME", formatTime(entry.getEndTime()));

                requireActivity().startActivityForResult(intent2, 303);
            } else {
                // A blocked state shows its message and no camera is started.
                if (showBlockedMessage())
                    return;

                SharedPreferencesWrapper sharedPreferencesWrapper = SharedPreferencesWrapper.getInstance(getCurrentContext());
                // Marks the camera as open; the flag is cleared again when the 101 result arrives.
                sharedPreferencesWrapper.writeString("IS_CAMERA_OPENED", Boolean.TRUE.toString());

                ImageCaptureIntent intent = TakePictureIntent.createCameraIntent();
                newPicturePath = intent.getImagePath();

                File picturePath = new File(newPicturePath.replace("file://", ""));
                // The camera is launched only when the target file can be turned into a content
                // Uri.
                if (FilesUtility.getUriForFile(picturePath) != null) {
                    requireActivity().startActivityForResult(intent, 101);
                }
            }
        }
        else if (id == R.id.picture_delete) {
            if (showBlockedMessage())
                return;

            // Remembered until the popup answers with request 202.
            pictureToRemove = (PictureInfo)view.getTag();
            if (pictureToRemove != null) {
                // Show a confirmation dialog before removing the picture
                Intent intent = new Intent(getActivity(), Popup.class);
                intent.putExtra("POPUP_TITLE", getResources().getString(R.string.remove));
                intent.putExtra("POPUP_TEXT", getResources().getString(R.string.remove_picture_from_planning));
                intent.putExtra("POPUP_TYPE", Popup.PopupType.POPUP_TYPE_EMPTY.getCode());
                requireActivity().startActivityForResult(intent, 202);
            }
        }
        else {
            super.onClick(view);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The grid layout is rebuilt for the new configuration.
        setupGrid(this.picturesView);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (pictureAdapter != null)
            pictureAdapter.dispose();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_document;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving instance state reuses the same writer as the Next button.
        onPrepareInput(outState);
    }
}

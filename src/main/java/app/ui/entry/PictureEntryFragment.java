/*
 * Picture answer entry. The user adds pictures through the camera, sees them in a RecyclerView
 * grid, can preview or delete them, and submits their IDs with a comment as a PictureList. Tapping
 * the placeholder sets the IS_CAMERA_OPENED preference and starts the camera with request code
 * 101; onActivityResult clears the flag, and handleCameraResult turns the file at cameraFilePath
 * into a PictureInfo, each in its own document session. Deletion goes through a Popup confirmed
 * with request code 202, and the chosen picture waits in pendingPicture until then. onPrepareInput
 * and onPreInit write and read the same three bundle keys, so picture IDs, comment and camera path
 * survive recreation.
 */
package app.ui.entry;

import app.adapters.PictureInfoListAdapter;
import app.capture.PictureHandler;
import app.files.FilesUtility;
import app.flexconfig.PictureSettingsApplier;
import app.form.entry.PictureList;
import app.form.event.SetDocPictureOperation;
import app.form.model.RecordType;
import app.intents.ImageCaptureIntent;
import app.model.BusyQuestionPath;
import app.model.enums.ReportItemType;
import app.model.enums.UploadStatus;
import app.picture.PictureController;
import app.document.DocumentSession;
import app.document.PictureInfo;
import app.questionpath.QuestionPathFeedbackRepository;
import app.ui.SpacingItemDecoration;
import app.util.KeyboardUtils;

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
import java.util.Iterator;
import java.util.List;

public final class PictureEntryFragment extends PlanningFragmentBase
{
    public static final String COMMENT_KEY;
    public static final String OUTPUT_IMAGE_FILE_KEY;
    public static final String PICTURE_IDS_KEY;
    public String cameraFilePath;
    public EditText commentInput;
    public QuestionPathFeedbackRepository locationProvider;
    public PictureInfoListAdapter pictureAdapter;
    public PictureSettingsApplier pictureHelper;
    /**
     * Picture IDs as strings from saved state; loadPictures merges them with the answer's IDs.
     */
    public List<String> pictureIds;
    public PictureController pictureRepository;
    public RecyclerView pictureList;
    /**
     * Picture awaiting delete confirmation, set by the delete click and consumed by the popup
     * result.
     */
    public PictureInfo pendingPicture;
    /**
     * Comment from saved state; when set, restoreComment prefers it over the answer's caption.
     */
    public String savedComment;

    static {
        // Each key is prefixed with the class name; onPrepareInput writes these keys and onPreInit
        // reads them back.
        PICTURE_IDS_KEY = PictureEntryFragment.class.getName() + ".PictureIds";
        COMMENT_KEY = PictureEntryFragment.class.getName() + ".Comment";
        OUTPUT_IMAGE_FILE_KEY = PictureEntryFragment.class.getName() + ".OutputImageFile";
    }

    /**
     * Each picture gets its own document session, created with the comment typed so far. The
     * session ID is stored on the picture so that submitSelection can fetch the session again when
     * sending.
     */
    public final void attachPicture(final PictureInfo pictureInfo) {
        final String string = this.commentInput.getText().toString();
        final List<PictureInfo> singletonList = Collections.singletonList(pictureInfo);
        pictureInfo.setSessionId(this.pictureRepository.createDocumentSessionDefault(singletonList, string, false, ReportItemType.PICTURE).getId());
        this.pictureRepository.notifyPictureTaken(pictureInfo);
        this.pictureAdapter.insertPicture(pictureInfo);
        this.updateEmptyState();
        this.scheduleScrollUp();
    }

    /**
     * When the entry is enabled the comment field is hidden, so the comment is resolved from the
     * target in the question-path buffer, or is empty when there is no target. Otherwise it is the
     * typed text.
     */
    private String currentComment() {
        final SetDocPictureOperation setDocPictureOperation = (SetDocPictureOperation)this.entry;
        if (setDocPictureOperation.isEnabled()) {
            String q = "";
            if (setDocPictureOperation.getTarget() != null) {
                q = this.host.getBuffer().resolveString(setDocPictureOperation.getTarget());
            }
            return q;
        }
        return this.commentInput.getText().toString();
    }

    /**
     * A cancelled camera leaves everything unchanged.
     */
    public final void handleCameraResult(final int resultCode) {
        if (resultCode == Activity.RESULT_OK) {
            try {
                final BusyQuestionPath busyPath = this.locationProvider.getActiveBusyPath(RecordType.ACTIVITY);
                // Without an active busy path, planning ID 0 is passed to processCameraPicture.
                long planningId = 0L;
                if (busyPath != null) {
                    planningId = busyPath.getPlanningId();
                }
                final PictureInfo picture = new PictureHandler().processCameraPicture(this.getCurrentContext(), this.cameraFilePath, planningId);
                // A null result attaches nothing and shows the picture error toast on the UI
                // thread.
                if (picture != null) {
                    LogUtility.log("PictureEntryFragment", LogLevel.LOGLEVEL_NORMAL, LogType.PIC, "Returned from camera app, new picture taken: " + picture.getFilePath());
                    this.attachPicture(picture);
                }
                else {
                    LogUtility.log("PictureEntryFragment", LogLevel.LOGLEVEL_NORMAL, LogType.PIC, "Returned from camera app, but no picture available.");
                    this.getActivity().runOnUiThread(() -> this.showPictureErrorToast());
                }
            }
            catch (IOException e) {
                LogUtility.logException("PictureEntryFragment", LogType.CRASH, "IOException while taking a picture", e);
                // An I/O failure closes the whole activity.
                this.getActivity().finish();
            }
            catch (PictureSizeException ex) {
                // A picture that is too large is reported, its file is deleted by the name derived
                // from the stripped path, and the view is refreshed.
                LogUtility.log("PictureEntryFragment", LogLevel.LOGLEVEL_NORMAL, LogType.PIC, "Returned from camera app, picture too large: " + ex.getSize() + " > " + ex.getLimit());
                this.getActivity().runOnUiThread(() -> this.showSaveErrorToast());
                this.getActivity().deleteFile(FilesUtility.getPictureName(this.cameraFilePath.replace("file://", "")));
                this.refreshView();
            }
        }
    }

    /**
     * Collects IDs from the stored answer and from saved state into a set, so each ID is fetched
     * once. Answer IDs 5 and 7 plus saved "7" and "9" query 5, 7 and 9, in the set's order. With
     * no IDs the repository is not queried and an empty list is returned. Saved IDs must be
     * decimal text, as onPrepareInput writes them, or Long.parseLong throws.
     */
    public final List<PictureInfo> loadPictures() {
        final HashSet<Long> set = new HashSet<Long>();
        if (this.entryData != null) {
            final Iterator<Long> iterator = ((PictureList)this.entryData).getPictureIds().iterator();
            while (iterator.hasNext()) {
                set.add(iterator.next());
            }
        }
        if (this.pictureIds != null) {
            final Iterator<String> iterator2 = this.pictureIds.iterator();
            while (iterator2.hasNext()) {
                set.add(Long.parseLong(iterator2.next()));
            }
        }
        if (!set.isEmpty()) {
            return this.pictureRepository.getPicturesByIds(new ArrayList<Long>(set));
        }
        return new ArrayList<PictureInfo>();
    }

    public final void restoreComment(final SetDocPictureOperation setDocPictureOperation) {
        // The saved comment comes first, then the answer's caption, then the resolved target; with
        // none of these the field keeps its current text.
        if (this.savedComment != null) {
            this.commentInput.setText(this.savedComment);
        }
        else if (this.entryData != null) {
            this.commentInput.setText(((PictureList)this.entryData).getCaption());
        }
        else if (setDocPictureOperation.getTarget() != null) {
            this.commentInput.setText(this.getBuffer().resolveString(setDocPictureOperation.getTarget()));
        }
        // Hidden on enabled entries, matching currentComment, which then reads the target instead
        // of the field.
        if (setDocPictureOperation.isEnabled()) {
            this.commentInput.setVisibility(View.GONE);
        }
    }

    public final void showPictureErrorToast() {
        Toast.makeText(this.getCurrentContext(), this.getResources().getString(R.string.picture_limit_reached), Toast.LENGTH_SHORT).show();
    }

    public final void showSaveErrorToast() {
        Toast.makeText(this.getCurrentContext(), this.getResources().getString(R.string.picture_too_small), Toast.LENGTH_SHORT).show();
    }

    /**
     * The answer button is enabled only while the adapter holds at least one picture.
     */
    private void updateEmptyState() {
        boolean answerEnabled = false;
        if (this.pictureAdapter != null && !this.pictureAdapter.getPictures().isEmpty()) {
            answerEnabled = true;
        }
        this.setAnswerEnabled(answerEnabled);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_picture_entry;
    }

    @Override
    public void initView(final View view) {
        super.initView(view);
        // The keyboard does not pop up for the comment field on entry.
        this.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        view.findViewById(R.id.picture_entry_hidden_view).setVisibility(View.GONE);
        this.commentInput = (EditText)view.findViewById(R.id.picture_comment_input);
        this.setupGrid(this.pictureList = (RecyclerView)view.findViewById(R.id.picture_list));
        this.pictureAdapter = new PictureInfoListAdapter(this.getActivity(), R.drawable.ic_picture_placeholder, this.getString(R.string.picture_entry_hint), this, this, true, false);
        this.pictureList.setAdapter(this.pictureAdapter);
        this.pictureList.addItemDecoration(new SpacingItemDecoration(this.getCurrentContext(), R.dimen.picture_list_spacing));
        androidx.core.view.ViewCompat.setNestedScrollingEnabled(this.pictureList, false);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            default: {
                Log.e("PictureEntryFragment", "Activity request code we don't handle: " + requestCode);
                break;
            }
            case 101: {
                // Clears the flag set just before the camera started, whatever the result.
                SharedPreferencesWrapper.getInstance(this.getCurrentContext()).writeString("IS_CAMERA_OPENED", "false");
                this.handleCameraResult(resultCode);
                break;
            }
            case 202: {
                // Only a confirmed popup removes the pending picture from the grid and asks the
                // repository to delete it if it is deletable.
                if (resultCode == Activity.RESULT_OK && this.pendingPicture != null) {
                    this.pictureAdapter.removePicture(this.pendingPicture);
                    this.pictureRepository.deletePictureIfDeletable(this.pendingPicture);
                    this.pendingPicture = null;
                    this.updateEmptyState();
                    break;
                }
                break;
            }
        }
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            default: {
                super.onClick(view);
                break;
            }
            case R.id.picture_hint: {
                // A tag holding a PictureInfo marks an existing picture: its preview opens,
                // offering deletion only while the picture is NOT_SENT. Any other tag is the
                // placeholder, which opens the camera.
                if (view.getTag() instanceof PictureInfo) {
                    final PictureInfo pictureInfo = (PictureInfo)view.getTag();
                    final boolean showDelete = pictureInfo.getUploadStatus() == UploadStatus.NOT_SENT;
                    final Intent intent = new Intent(this.getCurrentContext(), PicturesGalleryPreview.class);
                    intent.putExtra("FILE_PATH_TO_DELETE", pictureInfo);
                    intent.putExtra("PLANNING_PICTURE_MODULE", false);
                    intent.putExtra("SHOW_DELETE_BUTTON", showDelete);
                    intent.putExtra("PLANNING_NAME", this.formatTime(this.entry.getEndTime()));
                    this.startActivity(intent);
                    break;
                }
                else {
                    SharedPreferencesWrapper.getInstance(this.getCurrentContext()).writeString("IS_CAMERA_OPENED", "true");
                    final ImageCaptureIntent cameraIntent = TakePictureIntent.createCameraIntent();
                    this.cameraFilePath = cameraIntent.getImagePath();
                    // The camera starts only when a URI can be made for the target file; otherwise
                    // the tap does nothing beyond setting the flag.
                    if (FilesUtility.getUriForFile(new File(this.cameraFilePath.replace("file://", ""))) != null) {
                        this.requireActivity().startActivityForResult(cameraIntent, 101);
                        break;
                    }
                    break;
                }
            }
            case R.id.picture_delete: {
                // The tapped picture is stored before the popup opens, so the 202 result knows
                // what to delete; a tag without a picture does nothing.
                if ((this.pendingPicture = (PictureInfo)view.getTag()) != null) {
                    final Intent popupIntent = new Intent(this.getActivity(), Popup.class);
                    popupIntent.putExtra("POPUP_TITLE", this.getResources().getString(R.string.picture_remove_title));
                    popupIntent.putExtra("POPUP_TEXT", this.getResources().getString(R.string.picture_remove_text));
                    popupIntent.putExtra("POPUP_TYPE", Popup.PopupType.POPUP_TYPE_EMPTY.getCode());
                    this.requireActivity().startActivityForResult(popupIntent, 202);
                    break;
                }
                break;
            }
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (this.pictureList != null) {
            // The grid is set up again for the new configuration.
            this.setupGrid(this.pictureList);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (this.pictureAdapter != null) {
            this.pictureAdapter.dispose();
        }
    }

    @Override
    public void onNextClicked() {
        // Stores the current pictures, comment and camera path into inputState before moving on.
        this.onPrepareInput(this.inputState);
    }

    @Override
    public void onPrepareInput(final Bundle bundle) {
        // IDs go in as strings in adapter order. The comment comes from currentComment, so it may
        // be the resolved target rather than the typed text.
        if (this.pictureAdapter.getPictures() != null) {
            final ArrayList<String> list = new ArrayList<String>();
            final Iterator<PictureInfo> iterator = this.pictureAdapter.getPictures().iterator();
            while (iterator.hasNext()) {
                list.add(String.valueOf(iterator.next().getId()));
            }
            bundle.putStringArrayList(PictureEntryFragment.PICTURE_IDS_KEY, list);
        }
        bundle.putString(PictureEntryFragment.COMMENT_KEY, this.currentComment());
        bundle.putString(PictureEntryFragment.OUTPUT_IMAGE_FILE_KEY, this.cameraFilePath);
    }

    @Override
    public void onPreInit(final Bundle bundle) {
        super.onPreInit(bundle);
        // Each field is filled only while it is still null, so values already in memory win over
        // the bundle.
        if (bundle == null) {
            return;
        }
        if (this.cameraFilePath == null) {
            this.cameraFilePath = bundle.getString(PictureEntryFragment.OUTPUT_IMAGE_FILE_KEY, null);
        }
        if (this.savedComment == null) {
            this.savedComment = bundle.getString(PictureEntryFragment.COMMENT_KEY, null);
        }
        if (this.pictureIds == null) {
            this.pictureIds = bundle.getStringArrayList(PictureEntryFragment.PICTURE_IDS_KEY);
        }
    }

    @Override
    public void populateSpinner() {
        final SetDocPictureOperation setDocPictureOperation = (SetDocPictureOperation)this.entry;
        this.showEntryTime(setDocPictureOperation);
        // onPreInit must run before restoreComment and loadPictures, which read the saved comment
        // and the picture IDs that it restores.
        this.onPreInit(this.inputState);
        this.pictureHelper.applyDefaultPictureSettings(this.getCurrentContext());
        this.restoreComment(setDocPictureOperation);
        final List<PictureInfo> pictures = this.loadPictures();
        this.pictureAdapter.addPictures(pictures);
        this.updateEmptyState();
        this.scheduleScrollUp();
    }

    @Override
    public void onSaveInstanceState(final Bundle bundle) {
        super.onSaveInstanceState(bundle);
        this.onPrepareInput(bundle);
    }

    @Override
    public void submitSelection() {
        // When hiding the keyboard reports true, the tap only dismisses the keyboard and nothing
        // is submitted.
        if (KeyboardUtils.hideKeyboardClearingFocus(this.getActivity(), true)) {
            return;
        }
        final List<PictureInfo> pictures = this.pictureAdapter.getPictures();
        final String currentComment = this.currentComment();
        final Iterator<PictureInfo> iterator = pictures.iterator();
        while (iterator.hasNext()) {
            final PictureInfo pictureInfo = iterator.next();
            // Only pictures not yet sent are sent here, one call per picture with its own session;
            // pictures already sent are skipped but still listed in the answer.
            if (pictureInfo.getUploadStatus() != UploadStatus.NOT_SENT) {
                continue;
            }
            final DocumentSession documentSessionById = this.pictureRepository.getDocumentSessionById(pictureInfo.getSessionId());
            this.pictureRepository.sendPictures(Collections.singletonList(pictureInfo), currentComment, documentSessionById);
        }
        final ArrayList<Long> list = new ArrayList<Long>(pictures.size());
        final Iterator<PictureInfo> iterator2 = pictures.iterator();
        while (iterator2.hasNext()) {
            list.add(iterator2.next().getId());
        }
        // The answer lists every picture in the grid, in adapter order, with the same comment that
        // was used for sending.
        this.host.submitAnswer(new PictureList(list, currentComment));
    }
}

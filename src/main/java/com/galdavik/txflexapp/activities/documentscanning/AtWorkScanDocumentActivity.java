/*
 * Runs the at-work document scanner: every captured picture is attached to one DocumentSession,
 * which is created on the first capture, with its document type looked up in the repository list
 * by docTypeIndex. The "scan_new_doc" shared preference links runs. updateUi reattaches a stored
 * DOC_SCANNER session for the current type only while the flag is not "true". Sending, cancelling,
 * changing the type and removing the last picture set the flag to "true", and onDestroy sets it to
 * "false" for an unsent session. The comment is written into the session on onStop. Request 1253
 * returns a document type choice, and request 784 closes the screen.
 */
package com.galdavik.txflexapp.activities.documentscanning;

import scanning.BaseScanDocumentActivity;

import app.context.FlexApplication;
import app.model.enums.ReportItemType;
import app.model.enums.UploadStatus;
import app.protocol.model.NamedTimeEntry;
import app.control.RepositoryContract;
import app.control.TimestampStore;
import app.document.DocumentSession;
import app.document.PictureInfo;
import planning.ChoicePopupIntents;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.activities.Popup;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

import java.util.ArrayList;
import java.util.List;

public final class AtWorkScanDocumentActivity extends BaseScanDocumentActivity {
    private static final String TAG = "AtWorkScanDocumentActivity";

    /**
     * Live session for the current document; null until the first capture or a successful lookup
     * in updateUi, and reset to null when its last picture is removed.
     */
    public DocumentSession pictureDocSession;

    /**
     * The session that was dropped when its last picture was removed.
     */
    public DocumentSession pendingDocSession;

    /**
     * Position in the repository's document type lists; the same number indexes both the
     * getDocumentTypes(false, false) and the getDocumentTypes(true, false) lists.
     */
    public int docTypeIndex;

    public RepositoryContract repository;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        initData();
        initViews();
        // Posting to the view's queue makes the thumbnail refresh run 100 ms later, after onCreate
        // has returned.
        commentEditText.postDelayed(this::refreshDocumentPreview, 100L);
        camScannerHelper.applyDefaultPictureSettings(FlexApplication.getAppContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // A session that is not SENT gets the flag "false", so the next updateUi looks the session
        // up again and the unsent pictures are found.
        if (pictureDocSession != null &&
                pictureDocSession.getStatus() != UploadStatus.SENT) {
            Log.d(TAG, "SharedPrederence update, NEW_DOC_SCAN_REQ = false");
            SharedPreferencesWrapper.getInstance(getApplicationContext()).writeString("scan_new_doc", "false");
        }
    }

    @Override
    public void onStop() {
        // The pending subscription is disposed before the comment is saved, and the save runs
        // before super.onStop.
        if (disposable != null &&
                !disposable.isDisposed()) {
            disposable.dispose();
        }
        saveCommentToSession();
        super.onStop();
    }

    /**
     * Saves the comment from the UI in the database, if the comment has been modified.
     */

    public final void saveCommentToSession() {
        // If the stored comment is null, equals returns false, so any text, even an empty one, is
        // written and persisted through sessionManager.
        if (pictureDocSession != null && !commentEditText.getText().toString().equals(pictureDocSession.getComment())) {

            Log.d(TAG, "onStop  - updating comment in doc session");
            pictureDocSession.setComment(commentEditText.getText().toString());
            sessionManager.updateDocumentSession(pictureDocSession);
        }
    }

    @Override
    public String getDocumentTypeName() {
        return null;
    }

    @Override
    public DocumentSession getDocumentSession() {
        // Returns the live session; when none exists, the session dropped after its last picture
        // was removed, which stays null until that happens.
        return pictureDocSession != null ? pictureDocSession : pendingDocSession;
    }

    @Override
    public TimestampStore getStore() {
        return repository;
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    /**
     * Do the setup of the activity
     */

    @Override
    public void initData() {
        super.initData();
        // Reads a long extra that defaults to 0 and narrows it to int, so a missing extra selects
        // the first document type.
        docTypeIndex =  (int)getIntent().getLongExtra("docTYpeSelectionIndexAtWork",0);
    }

    @Override
    public void onPictureCaptured() {
        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.PIC, "New document picture captured: " + picturePath);

        PictureInfo pictureInfo = new PictureInfo();
        // Every capture builds a fresh PictureInfo with id 0; the id is not reused across
        // captures.
        pictureInfo.setId(0);

        pictureInfo.setPath(picturePath);
        pictureInfo.setCaptureTime(captureTime);


        List<PictureInfo> pictureInfoList = new ArrayList<>();
        pictureInfoList.add(pictureInfo);

        // creaeate a doc session for this image
        if (pictureDocSession == null) {
            pictureDocSession = sessionManager.createDocumentSession(pictureInfoList, commentEditText.getText().toString(), false,
                    ReportItemType.DOC_SCANNER, (repository.getDocumentTypes(false, false).get(docTypeIndex).getId()));

            LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.PIC, "Created a new doc session for document image: "
                    + pictureInfo.getPath() + ", doc session id: " + pictureDocSession.getId());
        }

        // The session id is set after the branch so that the first picture and later pictures are
        // tagged the same way before the repository is notified.
        pictureInfo.setSessionId(pictureDocSession.getId());
        repository.notifyPictureTaken(pictureInfo);

        // show the thumbnail
        showThumbnails(pictureDocSession);
    }

    /**
     * Update the activity ui with the available document types.
     */
    @Override
    public void initViews() {
        super.initViews();
        List<NamedTimeEntry> timeList = repository.getDocumentTypes(true, false);
        // A null or empty type list leaves both views in their base-class state.
        if (timeList != null && !timeList.isEmpty()) {
            // With one type there is nothing to choose, so the selector is hidden and the label
            // reads "<type title> - <label>"; with two or more, the selector shows the entry at
            // docTypeIndex.
            if (timeList.size() == 1) {
                docTypeView.setVisibility(View.GONE);
                NamedTimeEntry timeEntry = timeList.get(0);
                String label = getString(
                        R.string.at_work_document_type)  + " - " + timeEntry.getLabel();
                docTypeLabel.setText(label);
            } else {
                docTypeLabel.setText(getResources().getString(
                        R.string.at_work_document_type));
                docTypeView.setVisibility(View.VISIBLE);
                NamedTimeEntry timeEntry = timeList.get(docTypeIndex);
                docTypeView.setText(timeEntry.getLabel());
            }
        }
    }

    /**
     * Load the images of the current session.
     */
    @Override
    public void loadSessionPictures() {
        // Without a session, sessionPictures keeps whatever value it already had.
        if (pictureDocSession != null) {
            sessionPictures = repository.getPictures(pictureDocSession.getId());
            Log.d(TAG, "pictureDocSession not null, doc count: " + (sessionPictures == null ? 0 : sessionPictures.size()));
        }
    }

    @Override
    public void onPictureRemoved() {
        showThumbnails(pictureDocSession);

        // The list is read again from the repository because the removal has already been stored
        // there.
        sessionPictures = repository.getPictures(pictureDocSession.getId());
        // no pictures left in the session: start over with an empty one
        if (sessionPictures == null || sessionPictures.isEmpty()) {
            // The emptied session moves to pendingDocSession, so getDocumentSession and
            // onInvalidImage can still reach it. Setting the flag to "true" stops updateUi from
            // attaching it again.
            pendingDocSession = pictureDocSession;
            pictureDocSession = null;
            commentEditText.setText("");
            resetPictureViews();
            SharedPreferencesWrapper.getInstance(getApplicationContext()).writeString("scan_new_doc", "true");
        }
    }

    public final void refreshDocumentPreview() {
        showThumbnails(pictureDocSession);
    }

    /**
     * Display an info popup for the current document session.
     */
    public final void showEmptySessionPopup() {
        Intent popUpIntent;
        popUpIntent = new Intent(this, Popup.class);
        popUpIntent.putExtra("POPUP_TITLE", getResources().getString(R.string.at_work_document_session_title));
        popUpIntent.putExtra("POPUP_TEXT", getResources().getString(R.string.at_work_document_session_open));
        popUpIntent.putExtra("POPUP_TYPE", Popup.PopupType.POPUP_TYPE_EMPTY.getCode());
        // The popup receives the live session id; a non-cancelled result comes back as request 784
        // and closes this activity.
        popUpIntent.putExtra("SESSION_ID_FOR_DOCUMENTS",  pictureDocSession.getId());
        startActivityForResult(popUpIntent, 784);
    }

    /**
     * Retrieve the {@link PictureInfo} records matching the given document session ID.
     *
     * @param documentSessionId The document session ID that must be matched by all the returned {@link PictureInfo}
     *                          objects.
     *
     * @return A {@link List} of the {@link PictureInfo} records matching the given document session ID. Can be {@code
     *  null}, may be empty.
     */
    public List<PictureInfo> loadSessionDocuments(long documentSessionId) {
        return repository.getPictures(documentSessionId);
    }

    @Override
    public void onInvalidImage() {
        // With no live and no pending session there is nothing to clean up.
        if  (pictureDocSession == null && pendingDocSession == null) {
            Log.d(TAG, "CamScanner no op");
        } else {
            Log.d(TAG, "CamScanner image invalid and session not null");
            // Prefers the live session and falls back to the one dropped by onPictureRemoved.
            // Example: the last picture is removed and then an invalid image arrives; the pending
            // session's id is used, its list is empty, and the session is deleted.
            long sessionId = (pictureDocSession == null) ? pendingDocSession.getId() : pictureDocSession.getId();
            List<PictureInfo> pictures = loadSessionDocuments(sessionId);

            // Do not leave empty sessions
            if (pictures == null || pictures.isEmpty()) {
                sessionManager.deleteDocumentSession(sessionId);
            }
        }
    }

    /**
     * Set up the callback methods in case the UI items on the screen are "pressed".
     *
     * @param view The {@link View} that was pressed to trigger this {@link OnClickListener} event.
     */
    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.plus_save_button:
                String enteredComment = commentEditText.getText().toString();
                // A non-zero return counts as accepted. Only then is the session marked SENT, the
                // stored type index reset to -1 and the flag set to "true". The activity finishes
                // whether the send was accepted or not.
                if (repository.notifyPicturesToSend(sessionPictures, enteredComment, pictureDocSession, true) != 0) {
                    pictureDocSession.setStatus(UploadStatus.SENT);
                    SharedPreferencesWrapper.getInstance(getApplicationContext()).writeLong("docTYpeSelectionIndexAtWork", -1);
                    SharedPreferencesWrapper.getInstance(getApplicationContext()).writeString("scan_new_doc", "true");
                    Toast.makeText(this, R.string.at_work_document_sent, Toast.LENGTH_SHORT).show();
                }
                LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.UI, " OK pressed by Driver ");
                finish();
                break;

            case R.id.plus_cancel_button:
                // Unsent pictures block a plain cancel; the popup's result decides instead,
                // through request 784.
                if(hasPictureNotSent()){
                    showEmptySessionPopup();
                }else {
                    SharedPreferencesWrapper.getInstance(getApplicationContext()).writeLong("docTYpeSelectionIndexAtWork", -1);
                    SharedPreferencesWrapper.getInstance(getApplicationContext()).writeString("scan_new_doc", "true");
                    LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.UI, "Cancel by the Driver ");
                    finish();
                }
                break;

            default:
                super.onClick(view);
        }
    }
    /**
     * Reads the pictures from the repository rather than from sessionPictures. Returns true at the
     * first NOT_SENT picture, and false when there is no session or the list is null or empty.
     */
    private boolean hasPictureNotSent() {
        if(pictureDocSession != null) {
            List<PictureInfo> pictures = repository.getPictures(pictureDocSession.getId());

            if(pictures != null && !pictures.isEmpty()) {
                for(PictureInfo pic : pictures) {
                    LogUtility.log(LogLevel.LOGLEVEL_ALWAYS, LogType.PIC, TAG + " - isAnyPictureNotSent: " +  pic.getStatus());
                    if(pic.getStatus() == UploadStatus.NOT_SENT) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    @Override
    public void showDocumentTypeSelection() {
        // The popup lists the labels from getDocumentTypes(true, false), with docTypeIndex
        // preselected; the choice comes back as request 1253.
        List<NamedTimeEntry> timeList = repository.getDocumentTypes(true, false);
        ArrayList<String> listItems = new ArrayList<>();
        for(NamedTimeEntry timeEntry : timeList) {
            listItems.add(timeEntry.getLabel());
        }
        Intent intent = ChoicePopupIntents.createPopupIntent(this, listItems, docTypeIndex);
        startActivityForResult(intent, 1253);
    }

    @Override
    public void updateUi() {
        super.updateUi();
        // Boolean.valueOf is true only for "true" in any case, so a missing key or any other value
        // leads to a lookup of the stored session for the current type. That lookup can replace
        // pictureDocSession with null.
        if (!Boolean.valueOf(SharedPreferencesWrapper.getInstance(getApplicationContext()).readString("scan_new_doc", "false"))) {
            Log.d(TAG, "updateUI, doc session created");
            long enteredDocTypeId = (repository.getDocumentTypes(false, false).get(docTypeIndex)).getId();
            pictureDocSession = sessionManager.findDocumentSession(0, ReportItemType.DOC_SCANNER.name(), enteredDocTypeId);
        }
        if (pictureDocSession != null && pictureDocSession.getComment() != null) {
            Log.d(TAG, "updateUI, comment set to edit text from doc session");
            commentEditText.setText(pictureDocSession.getComment());
            // The cursor is placed after the restored comment so that typing continues at its end.
            commentEditText.setSelection(pictureDocSession.getComment().length());

        }
    }

    @Override
    public void onLoginReceived() {
        // The session and comment are refreshed before the base class handles the login.
        updateUi();
        super.onLoginReceived();
    }

    /**
     * This method is being used to get result of {@link android.app.Activity} which we have opened from current
     * activity.
     *
     * @param requestCode The code we have accompanied with our intent.
     * @param resultCode The result code.
     * @param data The data {@link Intent} which is received as response.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled choice leaves the selection unchanged.
        if (requestCode == 1253 && resultCode != RESULT_CANCELED && data != null) {
            if(data.getStringExtra("PopupValue") != null){
                try {
                    // Example: "PopupValue" set to "2" selects index 2. Nothing changes when 2 is
                    // already selected. Otherwise the index is stored, the flag is set to "true",
                    // the live session is given the new type id and saved, and the label is taken
                    // from entry 2 of "POPUP_LIST".
                    int selectedIndex = Integer.parseInt(data.getStringExtra("PopupValue"));
                    if (selectedIndex != docTypeIndex){
                        docTypeIndex = selectedIndex;
                        SharedPreferencesWrapper wrapper = SharedPreferencesWrapper.getInstance(getApplicationContext());
                        wrapper.writeLong("docTYpeSelectionIndexAtWork",docTypeIndex);
                        wrapper.writeString("scan_new_doc", "true");
                        if (pictureDocSession != null) {
                            pictureDocSession.setDocTypeId((repository.getDocumentTypes(false, false).get(docTypeIndex)).getId());
                            sessionManager.updateDocumentSession(pictureDocSession);
                        }

                        ArrayList<String> values = data.getStringArrayListExtra("POPUP_LIST");
                        docTypeView.setText(values.get(docTypeIndex));
                    }
                } catch (Exception e) {
                    // A non-numeric value, an index out of range or a missing list all end here
                    // and are only logged, with no user message.
                    LogUtility.logException(TAG, LogType.PIC, "Exception while processing doc type selection.", e);
                }
            }
        } else if (requestCode == 784 && resultCode != RESULT_CANCELED) {
            finish();
        }
    }

}

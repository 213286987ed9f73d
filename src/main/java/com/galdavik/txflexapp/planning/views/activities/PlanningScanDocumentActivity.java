/*
 * Drives the document-scan screen for one planning item. Captured pictures, the comment text and
 * the chosen document type go into a PlanningDocumentHelper session. onCreate runs initData, then
 * builds the helper from the resulting ids, then calls initViews, which reads the helper's
 * selection items. Thumbnails are redrawn 100 ms later. On leaving, the session is saved when OK
 * is pressed, saved as a draft, or kept after a popup when Cancel is pressed and pictures are
 * still unsent. onStop writes the comment unless Cancel was the last press.
 */
package com.galdavik.txflexapp.planning.views.activities;

import scanning.BaseScanDocumentActivity;

import app.document.DocumentSession;
import app.document.PictureInfo;

import app.model.enums.ReportItemType;
import app.model.enums.UploadStatus;
import app.context.FlexApplication;
import app.control.TimestampStore;
import app.planning.PlanningChangeListener;
import app.planning.PlanningRepository;
import app.planning.PlanningSyncer;
import app.planning.PlanItem;
import app.enums.LocationLevel;
import app.helpers.PlanningDocumentHelper;
import app.model.NamedEntity;
import app.planning.PlanningNotificationUtility;
import planning.ChoicePopupIntents;
import planning.PlanningTimestamps;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.activities.Popup;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PlanningScanDocumentActivity extends BaseScanDocumentActivity {
    public long documentSessionId;
    public PlanningChangeListener documentQuery;
    public PlanningSyncer documentService;
    public PlanningRepository documentLookup;

    public PlanningDocumentHelper documentSession;

    /**
     * Set by the last onClick and read in onStop to skip writing the comment back after Cancel.
     */
    public boolean cancelPressed;
    public String placeName;
    public PlanItem planningItem = null;
    public boolean lookupResult;

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        // Both ids default to 0; an item id of 0 leaves planningItem null, and loadSessionPictures,
        // getDocuments and the tracker start must cope with that.
        documentSessionId = intent.getLongExtra("documentSession", 0);
        long itemId = intent.getLongExtra("place_job_prodId", 0);
        if (itemId != 0) {
            String locationName = intent.getStringExtra("PLANNING_LEVEL");
            planningItem = PlanningTimestamps.createState(getApplicationContext(), itemId, LocationLevel.valueOf(locationName));
            // Only computed when an item id was passed; otherwise it stays false.
            lookupResult = documentLookup.canChangeStatus(planningItem.getType(), planningItem.getId());
        }
        placeName = intent.getStringExtra("PlaceName");
    }

    @Override
    public DocumentSession getDocumentSession() {
        // A null helper yields null rather than throwing, since this can be reached before
        // onCreate builds the helper.
        return this.documentSession != null ? this.documentSession.getDetachedDocument() : null;
    }

    @Override
    public String getDocumentTypeName() {
        return placeName;
    }

    @Override
    public TimestampStore getStore() {
        return this.documentQuery;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_planning_scan_document;
    }

    @Override
    public String getLogTag() {
        return "PlanningScanDocumentActivity";
    }

    @Override
    public void onPictureCaptured() {
        // planningItem may be null here, so its description falls back to an empty string.
        LogUtility.log("PlanningScanDocumentActivity", LogLevel.LOGLEVEL_NORMAL, LogType.PIC,
                "New document picture captured for " + (planningItem != null ? planningItem.describe() : "") +
                        ": " + picturePath + ", doc session: " + documentSession.getDocumentId());


        documentSession.addDocumentEntry(picturePath, commentEditText.getText().toString());
        showThumbnails(documentSession.getDocument());
    }

    @Override
    public void initViews() {
        super.initViews();
        List<NamedEntity> types = documentSession.getSelectionItems();
        if (types != null && !types.isEmpty()) {
            // A single type is selected automatically and its picker is hidden. The label keeps
            // only the text after the last comma of placeName: for "Depot, DOC" and type "Invoice"
            // it shows " DOC - Invoice", and with no comma the whole name is used.
            if (types.size() == 1) {
                docTypeView.setVisibility(View.GONE);
                documentSession.setSelectedIndex(0);
                docTypeLabel.setText(String.format("%s - %s", placeName.substring(placeName.lastIndexOf(',') + 1), types.get(0).name));
            } else {
                docTypeLabel.setText(placeName.substring(placeName.lastIndexOf(',') + 1));
                docTypeView.setVisibility(View.VISIBLE);
                // Assumes the saved selected index lies within the list; the index comes from the
                // intent and defaults to -1 when the extra is missing.
                docTypeView.setText((types.get(documentSession.getSelectedIndex())).name);
            }
        }

        headerView.setSelected(true);
    }

    @Override
    public void loadSessionPictures() {
        if (planningItem != null && this.documentSession != null && this.documentSession.getDocument() != null) {
            sessionPictures = this.sessionManager.getPictures(planningItem.getId(), ReportItemType.DOC_SCANNER, documentSession.getDocument().getId());
        }
    }

    @Override
    public void onPictureRemoved() {
        showThumbnails(documentSession.getDocument());
        // When the last picture of an attached document is removed, the document is detached and
        // the comment and picture views are cleared. The "scan_new_doc" preference is also set to
        // "true".
        if (documentSession.getDocument() != null && sessionPictures.isEmpty()) {
            documentSession.detachDocument();
            commentEditText.setText("");
            resetPictureViews();
            SharedPreferencesWrapper.getInstance(getApplicationContext()).writeString("scan_new_doc", "true");
        }
    }

    @Override
    public void onInvalidImage() {
        this.documentSession.removeDocumentIfEmpty();
    }

    @Override
    public void showDocumentTypeSelection() {
        List<NamedEntity> listTypes = documentSession.getSelectionItems();
        if (listTypes == null) {
            return;
        }
        ArrayList<String> types = new ArrayList<>();
        // Capacity is reserved up front because the number of names is known from the source list.
        types.ensureCapacity(listTypes.size());
        for (NamedEntity type : listTypes) {
            types.add(type.name);
        }
        // The result comes back as request 1253 in onActivityResult, carrying the chosen index as
        // the string "PopupValue".
        startActivityForResult(ChoicePopupIntents.createPopupIntent(this, types, this.documentSession.getSelectedIndex()), 1253);
    }

    /**
     * Returns an empty list when no planning item was passed, so callers never need a null check
     * for that case.
     */
    public List<PictureInfo> getDocuments(long docSessionId) {
        if (planningItem != null) {
            return this.documentQuery.loadAttachments(docSessionId, planningItem);
        }
        return Collections.emptyList();
    }

    /**
     * True as soon as one picture of the current document is NOT_SENT. It is false when no
     * document is attached or the document has no pictures.
     */
    public final boolean hasUnsentDocuments() {
        if (documentSession.getDocument() != null) {
            List<PictureInfo> pictures = getDocuments(documentSession.getDocument().getId());

            if (pictures != null && !pictures.isEmpty()) {
                for (PictureInfo eachPicture : pictures) {
                    android.util.Log.d("PlanningScanDocumentActivity", "PlanningScanDocumentActivity - ***isAnyDocumentNotSent: " + eachPicture.getUploadStatus());
                    if (eachPicture.getUploadStatus() == UploadStatus.NOT_SENT) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1257 && resultCode == RESULT_OK) {
            // The session reloads its documents first only when exactly one session picture
            // exists, and then the parent handles the result.
            if (sessionPictures.size() == 1) {
                this.documentSession.reloadDocuments();
            }
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode == 1253 && resultCode == RESULT_OK && data != null && data.getStringExtra("PopupValue") != null) {
                try {
                    int selectedTypeIndex = Integer.parseInt(data.getStringExtra("PopupValue"));
                    // Re-selecting the current type changes nothing. A new index is stored in the
                    // session, marked as a type change, saved to preferences under the session's
                    // selection key and shown using the POPUP_LIST name.
                    if (selectedTypeIndex != this.documentSession.getSelectedIndex()) {
                        this.documentSession.setSelectedIndex(selectedTypeIndex);
                        this.documentSession.markDocTypeChanged();
                        SharedPreferencesWrapper.getInstance(getApplicationContext()).writeLong(this.documentSession.getSelectionIndexKey(), selectedTypeIndex);
                        ArrayList<String> list = data.getStringArrayListExtra("POPUP_LIST");

                        this.docTypeView.setText(list.get(selectedTypeIndex));

                        com.galdavik.txflexapp.logging.Log.i("PlanningScanDocumentActivity", "Doc Type text" + this.docTypeView.getText().toString());
                    }
                } catch (Exception e) {
                    com.galdavik.txflexapp.logging.Log.e("PlanningScanDocumentActivity", "", e);
                }
            } else if (requestCode == 784 && resultCode == RESULT_OK) {
                this.documentSession.reset(getApplicationContext());
                finish();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Cleared on every click so that only a Cancel press as the last action suppresses the
        // comment write in onStop.
        cancelPressed = false;
        int id = view.getId();
        if (id == R.id.scan_doc_cancel_btn) {
            cancelPressed = true;
            if (hasUnsentDocuments()) {
                showSessionPopup();
            } else {
                LogUtility.log("PlanningScanDocumentActivity", LogLevel.LOGLEVEL_NORMAL, LogType.UI, "Cancel by the Driver");
                finish();
            }
        } else if (id == R.id.scan_doc_ok_btn) {
            // OK stores the session as a draft with the current comment, while the right icon
            // performs a full save before the parent handles the click.
            documentSession.saveDraft(getApplicationContext(), commentEditText.getText().toString());

            LogUtility.log("PlanningScanDocumentActivity", LogLevel.LOGLEVEL_NORMAL, LogType.UI, "Ok pressed by Driver");
            finish();
        } else if (id == R.id.right_icon) {
            documentSession.save(getApplicationContext(), commentEditText.getText().toString());
            super.onClick(view);
        } else {
            super.onClick(view);
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Any edit marks the comment as changed; the text itself is only written on save, draft or
        // onStop.
        commentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                PlanningScanDocumentActivity.this.documentSession.markCommentChanged();
            }

        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must run first, because the helper is built from documentSessionId and
        // planningItem. The selected index is set before initViews, which reads it.
        initData();
        documentSession = new PlanningDocumentHelper(documentSessionId, planningItem, this.documentService, this.sessionManager, this.documentQuery);
        documentSession.setSelectedIndex(getIntent().getIntExtra(documentSession.getSelectionIndexKey(), -1));
        initViews();
        // The thumbnail redraw is posted with a 100 ms delay instead of running inline during
        // onCreate.
        commentEditText.postDelayed(() -> {
            PlanningScanDocumentActivity.this.reloadDocuments();
        }, 100);
        camScannerHelper.applyPictureSettings(FlexApplication.getAppContext(), planningItem);
    }

    private void reloadDocuments() {
        showThumbnails(documentSession.getDocument());
    }

    @Override
    public void onGoToPlanningOverviewIfDeeper(boolean isDeep) {
        if (isDeep) {
            PlanningNotificationUtility.showPopupIfAllowed(this, true, true);
        } else {
            PlanningNotificationUtility.showForcedPopup(this);
        }
    }

    @Override
    public void onDeletePlanning() {
        PlanningNotificationUtility.showForcedPopup(this);
    }

    @Override
    public void onStop() {
        // The inherited subscription is disposed before stopping, so it cannot deliver after the
        // screen is stopped.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        if (!cancelPressed) {
            documentSession.updateComment(commentEditText.getText().toString());
        }
        super.onStop();
    }

    @Override
    public void updateUi() {
        super.updateUi();
        DocumentSession activeSession = this.documentSession.getDocument();
        // With no document or no stored comment, the session is marked as having a type change and
        // the comment field is left as it is; otherwise the stored comment is shown with the
        // cursor at its end.
        if (activeSession == null || activeSession.getComment() == null) {
            this.documentSession.markDocTypeChanged();
        } else {
            commentEditText.setText(activeSession.getComment());
            commentEditText.setSelection(activeSession.getComment().length());
        }

        headerView.setText(placeName);
    }

    private void showSessionPopup() {
        Intent intent = new Intent(this, Popup.class);
        intent.putExtra("POPUP_TITLE", getResources().getString(R.string.session_title));
        intent.putExtra("POPUP_TEXT", getResources().getString(R.string.session_text));
        intent.putExtra("POPUP_TYPE", Popup.PopupType.POPUP_TYPE_EMPTY.getCode());
        // Assumes a document is attached; the only caller reaches here after hasUnsentDocuments
        // found a document.
        intent.putExtra("SESSION_ID_FOR_DOCUMENTS", documentSession.getDocument().getId());
        startActivityForResult(intent, 784);
    }
}

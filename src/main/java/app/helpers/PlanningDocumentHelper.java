/*
 * Tracks one scanned document session for a planning item: its document type picked from a
 * selection list, its comment, and whether it has reached the server. The constructor loads an
 * existing session for a positive id and finds the comment and doc-type form nodes. Edits go
 * through commitSelection and updateComment, which persist the session and flag the field in
 * pendingChanges. syncDocument then either creates the document on the server or sends only the
 * flagged fields, and saveState runs these steps in that order. detachDocument moves the session
 * aside so that applyDocumentId and the removal methods act on it instead.
 */
package app.helpers;

import app.document.DocumentSession;
import app.document.PictureInfo;
import app.enums.LocationLevel;
import app.model.FormNode;
import app.model.NamedEntity;
import app.model.enums.ReportItemType;
import app.picture.PictureController;
import app.planning.PlanningChangeListener;
import app.planning.PlanningSyncer;
import app.planning.PlanItem;
import app.context.FlexApplication;

import android.content.Context;

import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * <p>
 * The helper for document information in the Planning view.
 *
 */
public final class PlanningDocumentHelper {

    /**
     * Registration ids for the loaded document; empty when the helper starts without one, which
     * sends syncDocument down the create path.
     */
    public final List<Long> documentIds;
    public DocumentSession document;
    public DocumentSession detachedDocument;
    public final PictureController documentRepository;
    public final String selectionIndexKey;
    public final PlanningChangeListener documentService;
    public final List<NamedEntity> selectionItems;
    public final PlanItem planningItem;
    /**
     * -1 means nothing is chosen; getSelectedItemId then yields -1.
     */
    public int selectedIndex = -1;

    /**
     * Stays none until a document is created here (new_not_send) and then sent (new_send);
     * syncDocument reads it to choose between create and update.
     */
    public DocumentSendState sendState = DocumentSendState.none;
    public enum DocumentSendState{none, new_not_send, new_send;public static DocumentSendState[] getAll(){
        return new DocumentSendState[]{none,new_not_send, new_send};}};
    public final FormNode commentElement;
    public final FormNode docTypeElement;


    /**
     * The keys "Comment" and "DocType" flag fields waiting to be synced; a missing key counts as
     * not pending.
     */
    public  final HashMap<String, Boolean> pendingChanges;

    // logic for commenting and selecting the documents
    public PlanningDocumentHelper(long docId, PlanItem planningItem, PlanningSyncer planningProcessor, PictureController documentRepository, PlanningChangeListener documentService) {
        // Without a positive id, document stays null and the id list is empty.
        if (docId > 0) {
            this.document = documentRepository.getDocumentSessionById(docId);
            this.documentIds = planningProcessor.getRegistrationIds(docId);
        } else
            this.documentIds = new ArrayList<>();
        this.planningItem = planningItem;

        // The preferences key for the saved selection index depends on the item level: PLACE and
        // JOB get their own keys, and every other level shares the product key.
        if (this.planningItem.getType() == LocationLevel.PLACE)
            this.selectionIndexKey = "docTYpeSelectionIndexPlaceLevel";
        else
            this.selectionIndexKey = this.planningItem.getType() == LocationLevel.JOB ? "docTYpeSelectionIndexJobLevel" : "docTYpeSelectionIndexProductLevel";

        FormNode feedbackActivity = planningProcessor.buildActivityWithIds(planningItem, ReportItemType.DOC_SCANNER, this.documentIds);
        if (feedbackActivity != null) {
            // The comment node is the first entry and the doc-type node the second in the first
            // child row of the first menu node. Both stay null when no form is built, and the
            // methods that write to them need a form.
            List<FormNode> menuNodes = feedbackActivity.getChildren().get(0);
            this.commentElement = menuNodes.get(0).getChildren().get(0).get(0);
            this.docTypeElement = menuNodes.get(0).getChildren().get(0).get(1);
        } else {
            this.commentElement = null;
            this.docTypeElement = null;
            LogUtility.log("PlanningDocumentHelper", LogLevel.LOGLEVEL_ALWAYS, LogType.QP, "Could not find feedback form element for "+this.planningItem.getType()+" "+this.planningItem.getId());
        }

        this.selectionItems = documentService.getActivitiesFor(planningItem);
        this.pendingChanges = new HashMap<>();

        this.documentRepository = documentRepository;
        this.documentService = documentService;
    }
    /**
     * Only a changed selection is written; the DocType flag is set so the next syncDocument sends
     * it.
     */
    public final void commitSelection() {
        if (document != null && hasSelectionChanged()) {
            markDocTypeChanged();
            document.setDocType(getSelectedItemId());
            documentRepository.updateDocumentSession(document);
        }
    }
    public final void applyDocumentId() {
        if (detachedDocument == null && document == null) return;
        // Acts only on a detached document: its id goes into the doc-type parent node and the
        // listener is told the activity was removed. With only an attached document, nothing is
        // sent.
        boolean isNewDocument = detachedDocument != null;
        long id = isNewDocument ? detachedDocument.getId() : document.getId();
        if(isNewDocument){
            docTypeElement.getParent().setValue(String.valueOf(id));
            documentService.onActivityRemoved(planningItem,docTypeElement,commentElement,id);
        }

    }
    public void removeDocumentIfEmpty(){
        if(document != null || detachedDocument != null ) {
            if(planningItem==null){
                return;
            }
            // The attached document takes precedence over the detached one. The session is deleted
            // when no attachment is loaded for it, and a null list counts as empty.
            long id = document != null ? document.getId() : detachedDocument.getId();
            List<PictureInfo> documentList = documentService.loadAttachments(id, planningItem);
            if (documentList == null || documentList.isEmpty()) {
                documentRepository.deleteDocumentSession(id);
            }
        }
    }
    // Getters / Setters
    public DocumentSession getDetachedDocument(){
        return detachedDocument;
    }
    public String getSelectionIndexKey(){return this.selectionIndexKey; }
    public DocumentSession getDocument() {
        return document;
    }
    public long getDocumentId() {
        // -1 when no document is attached, including after detachDocument.
        return document != null ? document.getId() : -1;
    }
    public List<NamedEntity> getSelectionItems() {
        return selectionItems;
    }
    public int getSelectedIndex() {
        return selectedIndex;
    }
    public final long getSelectedItemId() {
        // Example: with selectedIndex -1, or an index past the end of the list, the result is -1,
        // and addDocumentEntry then passes that as the doc type.
        if (selectedIndex < 0 || selectedIndex >= selectionItems.size())
            return -1;
        else
            return selectionItems.get(selectedIndex).getId();
    }

    // Functions
    public void save(Context context, String comment) {
        saveState(context,comment,true);
    }
    public void saveDraft(Context context, String comment ) {
        saveState(context,comment,false);

    }
    /**
     * Order matters: the selection and the comment must be flagged in pendingChanges before
     * syncDocument reads the flags. applyDocumentId comes last and runs only for save.
     */
    public final void saveState(Context context,  String comment, boolean applyDocumentId ){
        SharedPreferencesWrapper prefs = SharedPreferencesWrapper.getInstance(context);
        // The index is stored even when it is -1, so an unset selection is persisted too.
        prefs.writeLong(this.getSelectionIndexKey(), getSelectedIndex());
        commitSelection();
        updateComment(comment);
        syncDocument();
        if (applyDocumentId)
            applyDocumentId();
    }
    public boolean isCommentDifferent(String comment){
        // Needs an attached document and a non-null comment.
        return !comment.equals(this.document.getComment());
    }
    public boolean hasSelectionChanged() {
        // Assumes an attached document, and that selectedIndex, when not -1, lies within
        // selectionItems.
        return selectedIndex != -1
                && selectionItems.get(selectedIndex).getId() != document.getDocType();
    }
    public final void createDocumentOnServer(){
        // Both nodes get start time 0 and the document id as their parent's value before the
        // create call carries the type, comment and id.
        this.commentElement.setStartTime(0);
        commentElement.getParent().setValue(Long.toString(document.getId()));
        this.docTypeElement.setStartTime(0);
        docTypeElement.getParent().setValue(Long.toString(document.getId()));
        documentService.onActivityUpdated(this.planningItem,this.docTypeElement,this.commentElement,document.getDocType(),document.getComment(),document.getId(),false);
    }
    public void reset(Context context) {
        // With registration ids the document is kept; otherwise the local session is deleted and
        // the stored selection index is reset to -1.
        if (documentIds !=null && !documentIds.isEmpty()) {
            applyDocumentId();
        } else{
            if (document != null)
                documentRepository.deleteDocumentSession(document.getId());
            SharedPreferencesWrapper prefs = SharedPreferencesWrapper.getInstance(context);
            prefs.writeLong(this.getSelectionIndexKey(), -1);
        }
    }

    public void reloadDocuments() {
        // Drops the unsent flags, then deletes the picture records loaded for the attached or
        // detached session.
        pendingChanges.clear();
        if (document != null || detachedDocument != null) {
            long id = (document == null) ? detachedDocument.getId() : document.getId();
            List<PictureInfo> documentList = documentService.loadAttachments(id, planningItem);
            this.documentRepository.deletePictures(documentList);
        }
    }
    public PictureInfo addDocumentEntry(String path, String comment) {
        PictureInfo pictureInfo = new PictureInfo();
        pictureInfo.setPlanningItemId(planningItem.getId());
        pictureInfo.setPath(path);
        pictureInfo.setType(3);
        // With no session yet, one is created that holds this picture and uses the current
        // selection as its doc type. It is marked new_not_send, so the next sync creates it on the
        // server.
        if (this.document == null) {
            long docType = getSelectedItemId();
            document = documentRepository.createDocumentSession(Collections.singletonList(pictureInfo),comment, false, ReportItemType.DOC_SCANNER, docType);
            this.detachedDocument = null;
            sendState = DocumentSendState.new_not_send;
        }

        if (document != null && isCommentDifferent(comment)){
            markCommentChanged();
        }

        // Add the picture to the session
        pictureInfo.setDocumentId(document.getId());
        // The picture is tied to the session id before it is reported. State is then saved as a
        // draft, which syncs but does not apply the document id.
        documentRepository.notifyPictureTaken(pictureInfo);

        // Persist
        this.saveState(FlexApplication.getAppContext(),comment,false);

        return pictureInfo;
    }
    public final void updateCommentElement(){
        commentElement.getParent().setValue(Long.toString(document.getId()));
        this.documentService.onRegistrationChanged(this.planningItem, this.commentElement, document.getComment(),document.getId());

    }
    public final void updateDocTypeElement(){
        docTypeElement.getParent().setValue(Long.toString(document.getId()));
        this.documentService.onActivityChanged(this.planningItem, this.docTypeElement, document.getDocType(),this.document.getId());
    }
    public final void syncDocument() {

        if (document == null ) return;

        // A document created here but not yet sent is always created on the server first
        if (sendState != DocumentSendState.new_not_send
                && (sendState == DocumentSendState.new_send || (documentIds != null && !documentIds.isEmpty()))) {

            // Update path: only fields flagged true are sent, and their flags are then cleared;
            // with no flags, nothing is sent.
            if (pendingChanges.containsKey("Comment") && Boolean.TRUE.equals(pendingChanges.get("Comment"))) {
                updateCommentElement();
                pendingChanges.put("Comment", Boolean.FALSE);
            }
            if (pendingChanges.containsKey("DocType") && Boolean.TRUE.equals(pendingChanges.get("DocType"))) {
                updateDocTypeElement();
                pendingChanges.put("DocType", Boolean.FALSE);
            }
        }else {
            // The create call carries both comment and type, so both flags are cleared. Example: a
            // helper built with docId 0 has state none and no ids, so its first sync lands here
            // and later syncs take the update path.
            createDocumentOnServer();
            sendState= DocumentSendState.new_send;
            pendingChanges.put("Comment",Boolean.FALSE);
            pendingChanges.put("DocType",Boolean.FALSE);
        }
    }

    /* Removes the document from TxFlex without deleting documents  */
    public void detachDocument(){
        // After this, getDocumentId returns -1 and syncDocument does nothing, while
        // applyDocumentId and removeDocumentIfEmpty use the detached session.
        detachedDocument = this.document;
        this.document = null;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }
    public void markCommentChanged(){
        this.pendingChanges.put("Comment",Boolean.TRUE);
    }
    public void markDocTypeChanged(){
        this.pendingChanges.put("DocType",Boolean.TRUE);
    }

    public void updateComment(String comment)
    {
        // Only an attached document whose comment differs is changed, flagged and persisted.
        if(document != null && isCommentDifferent(comment))
        {
            markCommentChanged();
            document.setComment(comment);
            documentRepository.updateDocumentSession(document);
        }
    }

}

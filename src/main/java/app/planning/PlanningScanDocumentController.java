/*
 * Applies planning callbacks to the doc scanner registration, and when a planning goes away it
 * pushes out the planning's stored document sessions and pictures. Value changes go through
 * copyFormElement, which clones a template form node with a new value and merges it through the
 * PlanningSyncer under DOC_SCANNER. Callers then copy the merged node's start time back. The
 * PictureController supplies document sessions and pictures and sends them. The
 * FormElementProcessingController built in the constructor over those same two objects handles
 * picture activities. onItemChanged is synchronized, and like onPlanningChanged it catches and
 * logs its failures instead of throwing.
 */
package app.planning;

import static com.galdavik.txflexapp.logging.LogLevel.LOGLEVEL_NORMAL;
import static com.galdavik.txflexapp.logging.LogType.PIC;

import app.document.DocumentSession;
import app.document.PictureInfo;
import app.context.FlexApplication;
import app.control.AbstractLocalizedTextProvider;
import app.formelement.FormElementProcessingController;
import app.formelement.FormElementProcessor;
import app.model.FormNode;
import app.model.FormNodeImpl;
import app.model.NamedEntity;
import app.model.enums.ReportItemType;
import app.picture.PictureController;
import app.util.SharedPreferencesUtility;
import app.util.TextUtility;

import com.galdavik.txflexapp.logging.LogUtility;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class PlanningScanDocumentController extends AbstractLocalizedTextProvider implements PlanningChangeListener {
  public final FormElementProcessor documentSessionHandler;

  public final PictureController documentSessionManager;

  public final PlanningSyncer formElementRepository;

  public PlanningScanDocumentController(PictureController documentSessionManager, PlanningSyncer formElementRepository) {
    this.documentSessionManager = documentSessionManager;
    this.formElementRepository = formElementRepository;
    // The handler is given the same two instances this controller holds.
    this.documentSessionHandler = new FormElementProcessingController(formElementRepository, documentSessionManager);
  }

  @Override
  public void onActivityChanged(PlanItem selectedPlanItem, FormNode instruction, long scanActivityId, long activityGid) {
    // The scan activity id becomes the new text value, so 42 is written as "42"; deleteData and
    // isSent are both false.
    copyFormElement(selectedPlanItem, instruction, String.valueOf(scanActivityId), false, false);
  }

  @Override
  public List<PictureInfo> loadAttachments(long planningActivityId, PlanItem selectedPlanning) {
    // Pictures are matched on the planning's id, the DOC_SCANNER report type and the activity id
    // together.
    return documentSessionManager.getPictures(selectedPlanning.getId(), ReportItemType.DOC_SCANNER, planningActivityId);
  }

  @Override
  public List<NamedEntity> getActivitiesFor(PlanItem selectedPlanning) {
    List<NamedEntity> entries = new ArrayList<>();
    // A null planning or a missing registration yields an empty list, never null.
    if (selectedPlanning == null) {
      return entries;
    }
    // The chain below takes the first node of root's first child group, then the second node of
    // that node's first group, and returns that node's first group. A tree with fewer nodes at any
    // step throws IndexOutOfBoundsException out of this method.
    FormNode root = formElementRepository.buildRegistration(selectedPlanning, ReportItemType.DOC_SCANNER);
    if (null == root) {
      return entries;
    }
    // the activities sit at a fixed depth of the doc scanner registration
    List<FormNode> activities = root
      .getChildren().get(0).get(0)
      .getChildren().get(0).get(1)
      .getChildren().get(0)
      ;
    // Each activity keeps its level, title and sequence in the returned entry, in tree order.
    for (FormNode activity : activities) {
      entries.add(new NamedEntity(activity.getLevel(), activity.getTitle(), activity.getSequence()));
    }
    return entries;
  }

  @Override
  public void onRegistrationChanged(PlanItem planning, FormNode instruction, String valueStr, long value) {
    copyFormElement(planning, instruction, valueStr, false, false);
  }

  @Override
  public void onActivityUpdated(PlanItem planItem, FormNode docTypeInstruction, FormNode commentInstruction, long scanActivityId, String docType, long documentSessionId, boolean removeFlags) {
    // Each non-null instruction is merged on its own, and the comment node receives docType as its
    // value. The instruction then adopts the merged node's start time, so later calls pass that
    // time as the merge key, and that time is recorded against the document session id.
    // removeFlags is forwarded as copyFormElement's isSent argument.
    if (commentInstruction != null) {
      FormNode mergedChild = copyFormElement(planItem, commentInstruction, docType, false, removeFlags);
      commentInstruction.setStartTime(mergedChild.getStartTime());
      PlanningEntryManager.getInstance().insertScanTrackMapping(mergedChild.getStartTime(), documentSessionId);
    }
    if (docTypeInstruction != null) {
      FormNode mergedChild = copyFormElement(planItem, docTypeInstruction, String.valueOf(scanActivityId), false, removeFlags);
      docTypeInstruction.setStartTime(mergedChild.getStartTime());
      PlanningEntryManager.getInstance().insertScanTrackMapping(mergedChild.getStartTime(), documentSessionId);
    }
  }

  @Override
  public synchronized void onItemChanged(PlanItem deletedPlanning, ReportItemType entryType) {
    try {
      if (deletedPlanning == null) {
        LogUtility.log("PlanningScanDocumentController", LOGLEVEL_NORMAL, PIC, "handleScannedDocumentsForDeletedPlanning, deletedPlanning is null.. ");
        return;
      }
      LogUtility.log("PlanningScanDocumentController", LOGLEVEL_NORMAL, PIC, "handleScannedDocumentsForDeletedPlanning for " + deletedPlanning.describe());
      // First batch of document sessions for this planning and entry type.
      List<DocumentSession> completelysentDocumentSessions = documentSessionManager.getDocumentSessionByStatus(deletedPlanning, entryType, false);

      //handle only Partial Sent documents for Doc Scanner
      List<DocumentSession> partialsentDocumentSessions = new ArrayList<>();
      // Only for DOC_SCANNER, a second lookup is appended to the first list, or replaces it if the
      // first is null. A failure in that lookup is logged and the first list is processed alone.
      if (entryType == ReportItemType.DOC_SCANNER) {
        try {
          partialsentDocumentSessions = documentSessionManager.getDocumentSessions(deletedPlanning, entryType, false);

          if (completelysentDocumentSessions == null) completelysentDocumentSessions = partialsentDocumentSessions;
          else if (partialsentDocumentSessions != null) completelysentDocumentSessions.addAll(partialsentDocumentSessions);
        } catch (Exception e) {
          LogUtility.logException("PlanningScanDocumentController", LOGLEVEL_NORMAL, PIC, "Exception in handleScannedDocumentsForDeletedPlanning - failed to investigate  partial sent docs - Exception: " + e, e);
        }
      }
      // When neither lookup found a session, the method returns here, so the picture sends below
      // are skipped as well.
      if (completelysentDocumentSessions == null || completelysentDocumentSessions.isEmpty()) return;

      // reset for each session
      boolean resetOnSuccess = true;
      // Each session runs in its own try, so a broken session is logged and the rest still go out.
      // resetOnSuccess is set back to true so that a failed check on one session does not skip the
      // next.
      for (DocumentSession documentSession : completelysentDocumentSessions) {
        resetOnSuccess = true;
        try {
          LogUtility.log("PlanningScanDocumentController", LOGLEVEL_NORMAL, PIC, "handleScannedDocumentsForDeletedPlanning for " + documentSession.getId() + " - SyncStatus: " + documentSession.getSyncStatus());
        List<Long> docSessionIds = formElementRepository.getRegistrationIds(documentSession.getId());
        FormNode docScannerFormElement = formElementRepository.buildActivityList(deletedPlanning, entryType ,docSessionIds);

        //check if there is something to update
        if(docScannerFormElement==null || docScannerFormElement.isLeaf()){
          resetOnSuccess = false;
          LogUtility.log("PlanningScanDocumentController", LOGLEVEL_NORMAL, PIC, "formElement or its children is empty " + entryType);
        }
        List<FormNode> activitiesFormElement = docScannerFormElement.getChildren().get(0);
        if(resetOnSuccess && (activitiesFormElement == null || (activitiesFormElement.isEmpty() || activitiesFormElement.get(0).isLeaf()))){
          resetOnSuccess = false;
          LogUtility.log("PlanningScanDocumentController", LOGLEVEL_NORMAL, PIC, "formElements or its children is empty " + entryType);
        }
        //case there is one formelement which is of type Picture
        if(resetOnSuccess && entryType ==  ReportItemType.PICTURE){
          List<FormNode> formNodes = docScannerFormElement.getChildren().get(0);
          FormNode pictureActivity = formNodes.get(0);
          if(pictureActivity.isLeaf()){
            LogUtility.log("PlanningScanDocumentController", LOGLEVEL_NORMAL, PIC, "docSessionFormElement or its children is empty " + entryType);
          }else {
            documentSessionHandler.startFeedback(pictureActivity, documentSession, deletedPlanning, documentSession.getComment());
          }
        }else {
          //find the doctype and comment form elements of the session
          FormNode docTypeFormElement = null;
          FormNode commentFormElement = null;
          if (resetOnSuccess) {
            // Child groups of the first activity; only the first group is read below.
            List<List<FormNode>> activityChildren = activitiesFormElement.get(0).getChildren();
            //docTypeChoice
            if (activityChildren != null && !activityChildren.isEmpty() && activityChildren.get(0) != null && activityChildren.get(0).size() < 2) {
              docTypeFormElement = activityChildren.get(0).get(0);
              if (docTypeFormElement != null) {
                LogUtility.log("PlanningScanDocumentController", LOGLEVEL_NORMAL, PIC, "only one formElements entry type + " + docTypeFormElement.getPlanningData() + ", formElements size is invalid " + entryType);
              } else {
                LogUtility.log("PlanningScanDocumentController", LOGLEVEL_NORMAL, PIC, "invalid formElements entry type, docTypeFormElement is null, formElements size is invalid " + entryType);
                continue;
              }
            }
            // A null child list skips the session; the size test above lets that case through.
            if (activityChildren == null) {
              LogUtility.log("PlanningScanDocumentController", LOGLEVEL_NORMAL, PIC, "docTypeFormElements is null, formElements size is invalid " + entryType);
              continue;
            }

            //comment
            for (FormNode iFormElement : activityChildren.get(0)) {
              if (iFormElement == null) {
                LogUtility.log("PlanningScanDocumentController", LOGLEVEL_NORMAL, PIC, "iFormElement is null, cannot check on EntryType");
                continue;
              }

              LogUtility.log("PlanningScanDocumentController", LOGLEVEL_NORMAL, PIC, "formElements entry type doctype + " + iFormElement.getPlanningData());
              switch (iFormElement.getPlanningData()) {
                case DOCUMENT:
                case CHOICE:
                  iFormElement.setValue(String.valueOf(documentSession.getDocType()));
                      if (iFormElement.getParent() != null) {
                  iFormElement.getParent().setValue(String.valueOf(documentSession.getId()));
                  }
                  docTypeFormElement = iFormElement;
                  break;
                case ALPHA_NUMERIC:
                  iFormElement.setValue(documentSession.getComment());
                  if (iFormElement.getParent() != null) {
                    iFormElement.getParent().setValue(Long.toString(documentSession.getId()));
                  }
                  commentFormElement = iFormElement;
                  break;
                default:
                  //do nothing as nothing to do
              }
            }
          }
          // Worked trace: a session with doc type 3 and comment "box" passes 3 in the scan
          // activity id slot and "box" in the docType slot. The doc type node is then merged with
          // "3" and the comment node with "box", both with isSent true.
          onActivityUpdated(deletedPlanning, docTypeFormElement, commentFormElement, documentSession.getDocType(), documentSession.getComment(), documentSession.getId(), true);
        }
        } catch (Exception e) {
          LogUtility.log("PlanningScanDocumentController", LOGLEVEL_NORMAL, PIC, "Exception for Doc session: " + documentSession.getId() + " - DocType or Comment probably lost. SyncStatus: " + documentSession.getSyncStatus() + " - Exception: " + e);
        }
      }

      // Runs after the loop whether or not the sessions succeeded, clearing the stored doc type
      // selection.
      SharedPreferencesUtility.resetDocTypeSelection(FlexApplication.getAppContext());

      // Map keys are used as document session ids. Each group of pictures is sent with its
      // session's comment, and a key with no session is only logged.
      Map<Long, List<PictureInfo>> completelysentDocuments = documentSessionManager.getPicturesGroupedByPlanning(deletedPlanning, entryType, false);
      if (completelysentDocuments == null) return;
      LogUtility.log("PlanningScanDocumentController", LOGLEVEL_NORMAL, PIC, "Doc sessions to send for deleted planning " + deletedPlanning.describe() + ": " + TextUtility.joinWithSeparator(completelysentDocuments.keySet(), ", "));
      for (Map.Entry<Long, List<PictureInfo>> pictSess : completelysentDocuments.entrySet()) {
        DocumentSession picDocSession = documentSessionManager.getDocumentSessionById(pictSess.getKey());
        if (picDocSession != null)
          documentSessionManager.sendPictures(pictSess.getValue(), picDocSession.getComment(), picDocSession);
        else
          LogUtility.log("PlanningScanDocumentController", LOGLEVEL_NORMAL, PIC, "Picture Doc Session is null so no send needed. PictureInfo key: " + pictSess.getKey());
      }

      // The second send runs only for DOC_SCANNER and only when the second lookup found at least
      // one session.
      if (entryType != ReportItemType.DOC_SCANNER || partialsentDocumentSessions == null || partialsentDocumentSessions.isEmpty()) return;

      try {
        // Errors from here on are logged with the exception attached and do not undo the sends
        // above.
        Map<Long, List<PictureInfo>> partialSentDocuments = documentSessionManager.getPicturesByPlanning(deletedPlanning);
        if (partialSentDocuments == null) return;
        LogUtility.log("PlanningScanDocumentController", LOGLEVEL_NORMAL, PIC, "Doc sessions to send for deleted planning (partial send) " + deletedPlanning.describe() + ": " + TextUtility.joinWithSeparator(partialSentDocuments.keySet(), ", "));
        for (Map.Entry<Long, List<PictureInfo>> pictSess : partialSentDocuments.entrySet()) {
          DocumentSession picDocSession = documentSessionManager.getDocumentSessionById(pictSess.getKey());
          if (picDocSession != null)
            documentSessionManager.sendPictures(pictSess.getValue(), picDocSession.getComment(), picDocSession);
          else
            LogUtility.log("PlanningScanDocumentController", LOGLEVEL_NORMAL, PIC, "Picture Doc Session is null so no send needed. PictureInfo key: " + pictSess.getKey());
        }
      }catch (Exception e){
        LogUtility.logException("PlanningScanDocumentController", LOGLEVEL_NORMAL, PIC, "Exception in handleScannedDocumentsForDeletedPlanning - failed to load images  partial sent docs - Exception: " + e, e);
      }
    } catch (Exception e) {
      // Any other failure, including one thrown by a send, ends the whole pass and is only logged,
      // so the sends after it are not attempted.
      LogUtility.log("PlanningScanDocumentController", LOGLEVEL_NORMAL, PIC, "Exception in handleScannedDocumentsForDeletedPlanning - " + (deletedPlanning != null ? deletedPlanning.getId() : "null") + " - Exception: " + e);
    }
  }

  @Override
  public void onPlanningChanged(PlanItem deletedPlanning) {
    try {
      if (deletedPlanning == null) {
        LogUtility.log("PlanningScanDocumentController", LOGLEVEL_NORMAL, PIC, "handleSignatureDocumentForDeletedplanning, deletedPlanning is Null.. ");
        return;
      }
      LogUtility.log("PlanningScanDocumentController", LOGLEVEL_NORMAL, PIC, "handleSignatureDocumentForDeletedplanning for " + deletedPlanning.describe());
      long deletedPlanningId = deletedPlanning.getId();
      // Pictures for the planning id are grouped by document session id and sent per session with
      // its comment, as in onItemChanged; a null map means nothing is sent.
      Map<Long, List<PictureInfo>> picturesForPlace = documentSessionManager.getPicturesForPlace(deletedPlanningId, false);
      if (picturesForPlace == null) return;
      for (Map.Entry<Long, List<PictureInfo>> pictSess : picturesForPlace.entrySet()) {
        DocumentSession picDocSession = documentSessionManager.getDocumentSessionById(pictSess.getKey());
        if (picDocSession != null)
          documentSessionManager.sendPictures(pictSess.getValue(), picDocSession.getComment(), picDocSession);
        else
          LogUtility.log("PlanningScanDocumentController", LOGLEVEL_NORMAL, PIC, "Picture Doc Session is null so no send needed. Doc session key: " + pictSess.getKey());
      }
    } catch (Exception e) {
      LogUtility.log("PlanningScanDocumentController", LOGLEVEL_NORMAL, PIC, "Exception in handleSignatureDocumentForDeletedplanning - " + (deletedPlanning != null ? deletedPlanning.getId() : "null") + " - Exception: " + e);
    }
  }

  @Override
  public void onActivityRemoved(PlanItem planItem, FormNode docScannerInstruction, FormNode pictureCommentInstruction, long activityGid) {
    // The activity is deleted before the two merges. Both instructions must be non-null, since
    // their values are read with no check. Each is re-merged with its current value and deleteData
    // true, comment first.
    formElementRepository.deleteActivity(activityGid);
    copyFormElement(planItem, pictureCommentInstruction, pictureCommentInstruction.getValue(), true, false);
    copyFormElement(planItem, docScannerInstruction, docScannerInstruction.getValue(), true, false);
  }

  // copies the given form element with a new value and merges it into the doc scanner registration
  public final FormNode copyFormElement(PlanItem planningData, FormNode formElementToCall, String value, boolean deleteData, boolean isSent) {
    FormNodeImpl formElement = new FormNodeImpl();
    formElement.setPlanningData(formElementToCall.getPlanningData());
    formElement.setValue(value);
    formElement.setCode(null);
    formElement.setTitle(formElementToCall.getTitle());
    formElement.setId(formElementToCall.getId());
    formElement.setEndTime(formElementToCall.getEndTime());
    formElement.setWindow(formElementToCall.getWindow());
    formElement.setParent(formElementToCall.getParent());
    formElement.setStartTime(formElementToCall.getStartTime());
    // deleteData travels in the enabled flag: true from onActivityRemoved, false from the update
    // paths.
    formElement.setEnabled(deleteData);
    return formElementRepository.mergeActivityWithFlags(planningData, formElement, formElementToCall.getStartTime(), ReportItemType.DOC_SCANNER, true, isSent);
  }
}

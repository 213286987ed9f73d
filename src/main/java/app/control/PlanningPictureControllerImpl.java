/*
 * Sends the pictures attached to a planning item. sendPlanningPictures creates a default PICTURE
 * document session and builds the item's PICTURE instruction set through PlanningSyncer. It then
 * starts feedback on the set's first form element, through a FormElementProcessingController built
 * from the same syncer and picture controller. Only after that are the pictures sent. A missing
 * form element, or a feedback start that fails, returns false without sending.
 */
package app.control;

import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

import app.document.DocumentSession;
import app.document.PictureInfo;
import app.formelement.FormElementProcessingController;
import app.formelement.FormElementProcessor;
import app.model.FormNode;
import app.model.enums.ReportItemType;
import app.picture.PictureController;
import app.planning.PlanningSyncer;
import app.planning.PlanItem;

import java.util.List;

public class PlanningPictureControllerImpl implements PlanningPictureController {

    public final PictureController session;
    public final PlanningSyncer pictureFactory;
    public final FormElementProcessor sessionFormHandler;

    public PlanningPictureControllerImpl(PictureController session, PlanningSyncer pictureFactory) {
        this.session = session;
        this.pictureFactory = pictureFactory;
        // Built here rather than injected, sharing the syncer and picture controller passed in.
        this.sessionFormHandler = new FormElementProcessingController(pictureFactory, session);
    }

    @Override
    public boolean sendPlanningPictures(PlanItem planningMessage, List<PictureInfo> pictureInfoList, String sessionName) {

        DocumentSession documentSession = session.createDocumentSessionDefault(pictureInfoList,
                sessionName,
                false,
                ReportItemType.PICTURE);

        // Stays 0 when no session was created; it is used only in log text, and a null session
        // still goes on to startFeedback.
        long sessionId = 0;
        if(documentSession != null) {
            sessionId = documentSession.getId();
        }
        LogUtility.log("PlanningPictureControllerImpl", LogLevel.LOGLEVEL_NORMAL, LogType.PIC, "Picture doc session created for " + planningMessage.describe()+
                ", amount of pictures: "+(pictureInfoList != null ? pictureInfoList.size() : 0)+
                ", doc session id: "+sessionId);

        FormNode instructionSet = pictureFactory.buildActivity(planningMessage,
                ReportItemType.PICTURE);
        // Only the first child is checked for null; an empty child list is rejected before
        // get(0).
        if (instructionSet == null || instructionSet.getChildren() == null || instructionSet.getChildren().isEmpty() || instructionSet.getChildren().get(0) == null) {
            LogUtility.log(LogLevel.LOGLEVEL_CRITICAL, LogType.PIC, "Could not find the doc session element for the picture feature in the instruction set, impossible to send the picture for "
                            +planningMessage.describe()+", doc session id: "+sessionId);
            return false;
        }

        // get(0) on the first child picks the form element that feedback is started on.
        FormNode forElement = instructionSet.getChildren().get(0).get(0);

        if (!sessionFormHandler.startFeedback(forElement, documentSession, planningMessage, sessionName)) {
            LogUtility.log(LogLevel.LOGLEVEL_CRITICAL, LogType.PIC, "Unable to process the doc session form element, impossible to send the picture for "+planningMessage.describe()+", doc session id: "+sessionId);
            return false;
        }

        // Pictures go out only after the form element was processed, with the same session object.
        session.sendPictures(pictureInfoList,
                sessionName,
                documentSession);

        LogUtility.log("PlanningPictureControllerImpl", LogLevel.LOGLEVEL_NORMAL, LogType.PIC, "Picture doc session "+sessionId);

        return true;
    }
}

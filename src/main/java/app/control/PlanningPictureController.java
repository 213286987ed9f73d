/*
 * Contract for sending a planning item's pictures under a session name; the result tells whether
 * the send went ahead.
 */
package app.control;

import app.document.PictureInfo;
import app.planning.PlanItem;

import java.util.List;

public interface PlanningPictureController {
    boolean sendPlanningPictures(PlanItem planningMessage, List<PictureInfo> pictureInfoList,
                                 String sessionName);
}

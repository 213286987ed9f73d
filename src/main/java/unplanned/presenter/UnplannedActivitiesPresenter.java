/*
 * Concrete presenter for unplanned activities in which every view callback except the clear hook
 * ends in sendSelection with ACTIVITY or REGISTRATION. The one exception is a click when the
 * feature config asks for a mileage popup. It passes null for the planning, lifecycle and driver
 * collaborators, which the base class doesn't read.
 */
package unplanned.presenter;

import app.dispatch.model.ActivityConfirmedEvent;
import org.greenrobot.eventbus.EventBus;
import app.control.ActionFactory;
import app.control.AnalyticsService;
import app.form.model.RecordType;
import app.instructionset.InstructionSetApi;
import com.galdavik.txflexapp.core.config.IFeatureConfigController;
import com.galdavik.txflexapp.core.config.pojo.MileagePopup;
import config.flags.FeedbackStore;

public class UnplannedActivitiesPresenter extends BaseUnplannedActivitiesPresenter {

    public IFeatureConfigController featureConfigController;

    public UnplannedActivitiesPresenter(FeedbackStore feedbackStore,
                                 ActionFactory actionFactory,
                                 IFeatureConfigController featureConfigController,
                                 InstructionSetApi questionPathRepository,
                                 AnalyticsService actionRecorder) {
        super(feedbackStore, actionFactory, questionPathRepository, actionRecorder, null, null, null);
        this.featureConfigController = featureConfigController;
    }

    @Override
    public void onSelectionCleared() {
        return;
    }

    @Override
    public void onActivityClicked(int activityId) {
        //If mileage popup is enabled in config, show popup,
        //else directly send selection
        MileagePopup mileagePopup = this.featureConfigController.getMileagePopup();
        // Only SHOW_POPUP_WITH_MILEAGE_QUESTION_FOR_EACH_ACTIVITY shows the popup, and then
        // nothing is sent here; any other setting, null included, sends the selection at once.
        if (mileagePopup == MileagePopup.SHOW_POPUP_WITH_MILEAGE_QUESTION_FOR_EACH_ACTIVITY) {
            whenAttached(showMileagePopup -> {
                showMileagePopup.showMileagePopup();
            });
        } else {
            sendSelection(activityId, RecordType.ACTIVITY);
        }
    }

    @Override
    public void onStartActivity(int activityId) {
        // Skips the popup check made in onActivityClicked and always sends directly.
        sendSelection(activityId, RecordType.ACTIVITY);
    }

    @Override
    public void onActivityConfirmed(int activityId, int eventId) {
        // The confirmation event is posted on the default EventBus before the selection is
        // recorded.
        EventBus.getDefault().post(new ActivityConfirmedEvent(eventId));
        sendSelection(activityId, RecordType.ACTIVITY);
    }

    @Override
    public void onRegistrationSelected(int activityId) {
        // The one callback that records a registration instead of an activity.
        sendSelection(activityId, RecordType.REGISTRATION);
    }
}

package app.control;

import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;
import com.galdavik.txflexapp.wrappers.UiEventQueue;

import app.comm.RddSender;
import dagger.Lazy;
import app.sqlite.ScheduleStatus;

/**
 * Forwards schedule status queries to the ScheduleStatus singleton, and the start request to a
 * lazily obtained sender.
 */
public class AppSettingsController extends DocumentControllerBase implements RddModel {

    public final Lazy<RddSender> settingsProvider;
    
    /**
     * Never set by this class.
     */
    public SharedPreferencesWrapper preferences = null;

    public AppSettingsController(Lazy<RddSender> settingsProvider) {
        this.settingsProvider = settingsProvider;
    }

    @Override
    public void notifyUiEvent() {
        // Posts a fixed UI event code so listeners refresh; the code must match the one the UI
        // handles.
        UiEventQueue.getInstance().postEventCode(11137);
    }

    @Override
    public void sendStartRdd(boolean doReset) {
        // The sender is first obtained here, on the first call.
        settingsProvider.get().sendStartRdd(doReset);
    }

    /**
     * All queries below read the ScheduleStatus singleton on every call, so results reflect its
     * current state.
     */
    @Override
    public boolean isStartTrackable() {
        return ScheduleStatus.getInstance().isStartTrackable();
    }

    @Override
    public byte getStartPercent() {
        return ScheduleStatus.getInstance().getStartPercent();
    }

    @Override
    public boolean isEndTrackable() {
        return ScheduleStatus.getInstance().isEndTrackable();
    }

    @Override
    public String getStartDateLabel() {
        return ScheduleStatus.getInstance().getStartDateLabel();
    }

    /**
     * The flag is passed on as it is, null included.
     */
    @Override
    public String getStartStatusText(Boolean isApplies35Hours) {
        return ScheduleStatus.getInstance().getStartStatusText(isApplies35Hours);
    }

    @Override
    public String getStartTimeText() {
        return ScheduleStatus.getInstance().getStartTimeText();
    }

    @Override
    public byte getEndPercent() {
        return ScheduleStatus.getInstance().getEndPercent();
    }

    @Override
    public boolean isEndTimeUnset() {
        return ScheduleStatus.getInstance().isEndTimeUnset();
    }

    @Override
    public boolean isStartTimeUnset() {
        return ScheduleStatus.getInstance().isStartTimeUnset();
    }

    @Override
    public int getEndIconRes() {
        return ScheduleStatus.getInstance().getEndIconRes();
    }

    @Override
    public String getEndDateText() {
        return ScheduleStatus.getInstance().getEndDateText();
    }

    @Override
    public void resetStart() {
        ScheduleStatus.getInstance().resetStart();
    }

    @Override
    public String getEndDateLabel() {
        return ScheduleStatus.getInstance().getEndDateLabel();
    }

    @Override
    public String getStartUpdatedText() {
        return ScheduleStatus.getInstance().getStartUpdatedText();
    }

    @Override
    public String getEndTimeText() {
        return ScheduleStatus.getInstance().getEndTimeText();
    }

    @Override
    public String getEndUpdatedText() {
        return ScheduleStatus.getInstance().getEndUpdatedText();
    }

    @Override
    public String getEndStatusText(Boolean isApplies35Hours) {
        return ScheduleStatus.getInstance().getEndStatusText(isApplies35Hours);
    }

    @Override
    public String getStartDateText() {
        return ScheduleStatus.getInstance().getStartDateText();
    }

    @Override
    public int getStartIconRes() {
        return ScheduleStatus.getInstance().getStartIconRes();
    }

    @Override
    public void resetEnd() {
        ScheduleStatus.getInstance().resetEnd();
    }

    @Override
    public void touchEndUpdated() {
        ScheduleStatus.getInstance().touchEndUpdated();
    }

}

/*
 * Adapts the shared ScheduleStatus singleton to the RddModel interface. Each driver-named method
 * reads or changes the start side of ScheduleStatus, and each codriver-named method the end side,
 * so driver pairs with start and codriver with end throughout. The only outbound action,
 * setCodriverStart, goes through a lazily resolved RddSender. onRddInfoReceived only posts a fixed
 * UI event code.
 */
package app.control;

import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;
import com.galdavik.txflexapp.wrappers.UiEventQueue;

import app.comm.RddSender;
import dagger.Lazy;
import app.sqlite.ScheduleStatus;

public class AppSettingsController extends DocumentControllerBase implements RddModel {

    /**
     * Lazy, so the RddSender is only obtained the first time a start request is sent.
     */
    public final Lazy<RddSender> settingsProvider;
    
    public SharedPreferencesWrapper preferences = null;

    public AppSettingsController(Lazy<RddSender> settingsProvider) {
        this.settingsProvider = settingsProvider;
    }

    @Override
    public void onRddInfoReceived() {
        // Carries no payload; only the event code 11137 is posted.
        UiEventQueue.getInstance().postEventCode(11137);
    }

    @Override
    public void setCodriverStart(boolean doReset) {
        // Sends a start request although the method name says codriver; doReset is passed through
        // unchanged.
        settingsProvider.get().sendStartRdd(doReset);
    }

    @Override
    public boolean isDriverStartAllowed() {
        return ScheduleStatus.getInstance().isStartTrackable();
    }

    @Override
    public byte getDriverPercent() {
        return ScheduleStatus.getInstance().getStartPercent();
    }

    @Override
    public boolean isCodriverStartAllowed() {
        return ScheduleStatus.getInstance().isEndTrackable();
    }

    @Override
    public String getDriverName() {
        return ScheduleStatus.getInstance().getStartDateLabel();
    }

    @Override
    public String formatDriverTime(Boolean isApplies35Hours) {
        // The 35-hour flag is a boxed Boolean handed straight to ScheduleStatus, so a null reaches
        // it unchanged.
        return ScheduleStatus.getInstance().getStartStatusText(isApplies35Hours);
    }

    @Override
    public String getDriverTitle() {
        return ScheduleStatus.getInstance().getStartTimeText();
    }

    @Override
    public byte getCodriverPercent() {
        return ScheduleStatus.getInstance().getEndPercent();
    }

    @Override
    public boolean isCodriverAnimated() {
        return ScheduleStatus.getInstance().isEndTimeUnset();
    }

    @Override
    public boolean isDriverAnimated() {
        return ScheduleStatus.getInstance().isStartTimeUnset();
    }

    @Override
    public int getCodriverIconRes() {
        return ScheduleStatus.getInstance().getEndIconRes();
    }

    @Override
    public String getCodriverSubtitle() {
        return ScheduleStatus.getInstance().getEndDateText();
    }

    @Override
    public void resetDriverState() {
        // Clears the start-side values in the singleton, which every driver-side getter here
        // reads.
        ScheduleStatus.getInstance().resetStart();
    }

    @Override
    public String getCodriverName() {
        return ScheduleStatus.getInstance().getEndDateLabel();
    }

    @Override
    public String getDriverAnimationText() {
        return ScheduleStatus.getInstance().getStartUpdatedText();
    }

    @Override
    public String getCodriverTitle() {
        return ScheduleStatus.getInstance().getEndTimeText();
    }

    @Override
    public String getCodriverAnimationText() {
        return ScheduleStatus.getInstance().getEndUpdatedText();
    }

    @Override
    public String formatCodriverTime(Boolean isApplies35Hours) {
        return ScheduleStatus.getInstance().getEndStatusText(isApplies35Hours);
    }

    @Override
    public String getDriverSubtitle() {
        return ScheduleStatus.getInstance().getStartDateText();
    }

    @Override
    public int getDriverIconRes() {
        return ScheduleStatus.getInstance().getStartIconRes();
    }

    @Override
    public void resetCodriverState() {
        ScheduleStatus.getInstance().resetEnd();
    }

    @Override
    public void refreshCodriverState() {
        // Touches only the end side's update stamp; no matching driver-side refresh exists in this
        // class.
        ScheduleStatus.getInstance().touchEndUpdated();
    }

}

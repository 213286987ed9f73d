/*
 * Callbacks that UiEventDispatcher invokes, one per recognized event type code. A receiver must
 * also be a Context to be passed to the dispatcher. Some methods are reached from several codes
 * with different arguments.
 */
package app.uievent;

public interface UiEventListener {

    void onPlanningOverviewRefresh();

    void onServiceTimesUpdate();

    void onUpdatePlanning();

    void onDeletePlanning();

    void onInstructionSetUpdated();

    void onUpdateRoutes();

    void onGoToPlanningOverview();

    void onUpdatePlanningOverview();

    /**
     * Called with false for code 11115 and true for 11118.
     */
    void onGoToPlanningOverviewIfDeeper(boolean b);

    void onUpdateAlarm();

    void onGoToTechnicalConfigurationPopup();

    void onClearPopup();

    void onClearRemoteUpdatePopup();

    void onNewMessageArrived(UiEvent event);

    /**
     * Receives the whole event, as onNewMessageArrived does, so the subtype is available.
     */
    void onNewMessagesArrived(UiEvent event);

    void onMessageUpdate();

    void onDocumentsUpdated();

    void onGoToHomeClearFb();

    void onLoginReceived();

    void onCoDriverLogoutReceived();

    /**
     * The dispatcher passes values from 3 to 8, depending on the event code.
     */
    void launchSetNextViewAtEndOfQP(int nextActivity);

    void onEcoAssistantDayUpdate();

    void onEcoAssistantWeekUpdate();

    void onEcoAssistantThresholdUpdate();

    void onPlaceStartConfirmationFailed();

    void onUnplannedActivityStatusChange();

    void onActivityRefresh();

    void onRddUpdate();

    void onUpdateSensors();

    void launchObtaLiaApp();

    void onQuestionPathClosedChanged();

    void onRegistrationHistoryRefresh();

    void onUpdateTrailerList();

    void launchLocationPermissionPopup();

}

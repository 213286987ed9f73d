package instructionset;

import app.context.FlexApplication;
import config.flags.FeedbackStore;
import lifecycle.AppLifecycle;
import app.report.parse.ParseCallback;
import app.planning.PlanningRepository;
import app.settings.AppFlags;
import app.util.SharedPreferencesUtility;
import app.util.Utility;

import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.wrappers.UiEventQueue;

/**
 * Reacts to a finished instruction set parse by resetting planning and activities and updating the UI.
 */

public class InstructionSetUpdatedNotifier implements ParseCallback
{

    public dagger.Lazy<PlanningRepository> planningDatabaseProvider;
    public dagger.Lazy<FeedbackStore> activityProvider;

    /**
     * @param planningRepository lazily provided planning repository that is cleaned up
     * @param entities lazily provided store whose activities are cleared
     */
    public InstructionSetUpdatedNotifier(final dagger.Lazy<PlanningRepository> planningRepository, dagger.Lazy<FeedbackStore> entities)
    {
        planningDatabaseProvider = planningRepository;
        activityProvider = entities;
    }

    /**
     * If the parsing of the instructionset resulted in a correct IS file, some actions must be
     * activated, such as: clearing planning and activities, etc
     *
     */
    @Override
    public void onParseFinished(boolean success)
    {
        if (success)
        {

            //Cleanup downloaded planning
            planningDatabaseProvider.get().clearCache();
            LogUtility.log("InstructionsetUpdatedNotifier", LogLevel.LOGLEVEL_NORMAL, LogType.IS,
                    "cleanPlanningDatabase finished.");

            //Cleanup existing activities
            activityProvider.get().clearEntries();
            LogUtility.log("InstructionsetUpdatedNotifier", LogLevel.LOGLEVEL_NORMAL, LogType.IS,
                    "clearAllActivities finished.");

            // return to the planning overview if a deeper screen is shown
            LogUtility.log("InstructionsetUpdatedNotifier", LogLevel.LOGLEVEL_NORMAL, LogType.IS,
                    " calling GO_TO_PLANNINGOVERVIEW_IF_DEEPER");
            UiEventQueue.getInstance().postEventCode(11115);

            UiEventQueue.getInstance().postEventCode(11143);

            //If waiting for IS, bring app to front
            final boolean isWaitingForIs = SharedPreferencesUtility.isWaitingForIs(FlexApplication.getAppContext());
            if (isWaitingForIs && (!AppFlags.isOfflineMode() || AppLifecycle.isInBackground()))
            {
                Utility.bringAppToForeground();
            }
        }
    }

}

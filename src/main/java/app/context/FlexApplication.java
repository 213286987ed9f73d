package app.context;

import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

import app.control.ActionFactory;
import app.injection.AppComponent;
import app.injection.DaggerFlexStandaloneAppSubcomponent;
import app.injection.FlexStandaloneAppSubcomponent;
import app.injection.InjectingApplication;
import app.model.SlotEntry;
import app.planning.PlanItem;
import app.receivers.NetworkStateMonitor;
import com.galdavik.txflexapp.core.services.MainService;
import com.galdavik.txflexapp.core.services.NetworkSchedulerService;
import com.galdavik.txflexapp.receivers.OBLABEXInspectionResultReceiver;
import dagger.android.AndroidInjector;

import java.util.List;

/**
 * The application base: holds the application context and instance for code that has no
 * context of its own, the application component, the activity in front, and the start flags
 * that the planning screens share.
 */
public abstract class FlexApplication extends InjectingApplication {

    /** Apart from the job ids that WorkManager hands out from 0 up. */
    private static final int NETWORK_JOB_ID = 0x4E657477;

    public static Context appContext;
    public static FlexApplication instance;
    public static boolean isRunning;

    private static boolean initialized;
    private static boolean started;
    private static boolean refreshNeeded;

    private FlexStandaloneAppSubcomponent appComponent;
    private Activity currentActivity;

    /** Set by the component when it injects the application. */
    public ActionFactory actionFactory;

    public static Context getAppContext() {
        return appContext;
    }

    public static Context getContext() {
        return appContext;
    }

    public static void setAppContext(Context context) {
        appContext = context;
    }

    public static FlexApplication getInstance() {
        return instance;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setInitialized(boolean value) {
        initialized = value;
    }

    public static boolean isStarted() {
        return started;
    }

    public static void setStarted(boolean value) {
        started = value;
    }

    public static boolean needsRefresh() {
        return refreshNeeded;
    }

    public static void setNeedsRefresh(boolean value) {
        refreshNeeded = value;
    }

    /** Receivers named in the manifest are made before onCreate, and inject themselves from the component. */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;
        appContext = this;
    }

    /**
     * Starts what watches the device from the app's start: the job that registers the network
     * change receiver, the network state monitor, and the receiver of the inspection app's
     * results (its action has a '-', which the manifest cannot hold).
     */
    @Override
    public void onCreate() {
        super.onCreate();
        JobScheduler jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
        jobScheduler.schedule(new JobInfo.Builder(NETWORK_JOB_ID, new ComponentName(this, NetworkSchedulerService.class))
                .setOverrideDeadline(0)
                .build());
        new NetworkStateMonitor();
        ContextCompat.registerReceiver(this, new OBLABEXInspectionResultReceiver(),
                new IntentFilter("com.oblabex-auto.inspection.action.FEEDBACK"), ContextCompat.RECEIVER_EXPORTED);
    }

    @Override
    public AndroidInjector<? extends InjectingApplication> applicationInjector() {
        return getAppComponent();
    }

    public synchronized FlexStandaloneAppSubcomponent getAppComponent() {
        if (appComponent == null) {
            appComponent = DaggerFlexStandaloneAppSubcomponent.create(this);
        }
        return appComponent;
    }

    public AppComponent getComponent() {
        return getAppComponent();
    }

    /** The intent that starts the app's main service. */
    public abstract Intent createServiceIntent();

    public Class<?> getMainServiceClass() {
        return MainService.class;
    }

    /** The feature groups (question paths, documents, ...) that the landing screens offer for an item. */
    public List<SlotEntry> getFeatureSlots(PlanItem planItem) {
        return actionFactory.listGroups(planItem);
    }

    public Activity getActivity() {
        return currentActivity;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }
}

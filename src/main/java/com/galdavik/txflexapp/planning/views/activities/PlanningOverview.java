package com.galdavik.txflexapp.planning.views.activities;

import app.planning.AtHomePlanningController;
import app.planning.BusySelectionTimeStore;
import app.planning.PlanningRepository;
import app.planning.PlanningTaskExecutor;

import app.planning2.PlanningConfig;
import app.planning2.PlanningEntryManager;

import app.util.NotificationSoundPlayer;
import app.util.SharedPreferencesUtility;
import app.util.ViewClickUtility;
import app.util.ToastUtility;
import app.util.ViewUtils;
import app.util.Utility;

import app.planning3.Job;
import app.planning3.Place;
import app.planning3.PlaceListConfig;
import app.planning3.PlanningItemBase;
import app.planning3.PlanningVisitor;
import app.planning3.ProductPlanningItem;
import app.planning3.TimeWindow;
import app.planning3.Trip;
import app.planning3.TripListConfig;

import app.enums.LocationLevel;
import app.enums.RouteSource;
import app.enums.StopStatus;
import app.enums.WorkLocation;

import app.protocol.model.ActivityRecord;
import app.protocol.model.TokenRecord;

import app.dispatch.model.Wrapper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;

import planning.adapters.DisposableExpandableAdapter;
import planning.adapters.PlaceLevelAdapter;
import planning.adapters.PlanningOverviewAdapter;
import planning.adapters.PlanningOverviewCallbacks;
import planning.adapters.TripListAdapter;

import app.uievent.ModelHolder;
import app.uievent.TripRegistrationEvent;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Pair;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.core.ui.CustomTextView;
import com.galdavik.txflexapp.core.views.activities.BaseActivity;
import com.galdavik.txflexapp.home.views.activities.HomeActivity;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.questionpath.activities.PlanningQuestionPathActivity;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

import app.context.FlexApplication;
import app.util.DrivingEventToggle;
import app.control.GeofencePlanning;
import app.editor.MileagePopupCallback;
import app.flexconfig.AtWorkConfig;
import app.flexconfig.GeneralConfig;
import app.form.model.QuestionPathType;
import app.form.model.RecordType;
import app.form.model.StopPolicy;
import app.callback.RequestCallback;
import app.communication.CommunicationType2;
import app.instructionset.InstructionSetApi;
import app.helpers.InstructionSetCache;
import app.model.BusyQuestionPath;
import app.model.JsonRecord;
import app.model.enums.ActionKind;
import app.model.enums.ActivityStatus;
import app.picture.PictureController;
import app.planning.overview.BasePlanningOverviewPresenter;
import app.questionpath.QuestionPathFeedbackRepository;
import activity.BaseActionHistory;
import app.trips.TripHelper;
import app.document.DocumentSession;
import app.document.PictureInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class PlanningOverview extends BaseActivity implements AdapterView.OnItemLongClickListener, ExpandableListView.OnGroupExpandListener, PlanningOverviewCallbacks, MileagePopupCallback {
    /**
     * Sets the action popup layout and the running, start, pause and finish flags for the tapped
     * trip or place; product and job items leave the flags cleared.
     */
    public final class ActionDialogListener implements PlanningVisitor {
        public boolean resumed;

        public ActionDialogListener() {
        }

        @Override
        public void visit(Trip trip) {
            // The flags are cleared first so that each branch below only has to set the ones it
            // enables.
            resetStates();
            StopPolicy stopPolicy = actionStore.getCurrentState();
            final int layoutId;
            if (stopPolicy == StopPolicy.NOT_SUPPORTED) {
                layoutId = R.layout.planning_biggest_dialog;
            } else {
                layoutId = R.layout.planning_normal_dialog;
            }
            dialog.setContentView(layoutId);

            selectedId = trip.getTripId();
            itemType = LocationLevel.TRIP;

            running = trip.getExternalStatus() == StopStatus.STARTED
                    || trip.getExternalStatus() == StopStatus.PAUSED
                    || trip.getExternalStatus() == StopStatus.FLEX_TEMPORARY_STARTED_NOT_STARTED
                    || trip.getExternalStatus() == StopStatus.FLEX_TEMPORARY_STARTED_PAUSED;

            // Start stays enabled for every status except STARTED, including paused and
            // temporarily started trips.
            boolean notStarted = trip.getExternalStatus() != StopStatus.STARTED;
            startEnabled = notStarted;

            // A trip that has not started cannot be paused or finished; a started trip with open
            // places can only be paused, and with no open places it can be finished, and also
            // paused when the policy is PAUSE_AND_STOP_IF_NO_PLACES.
            if (notStarted) {
                pauseEnabled = false;
                finishEnabled = false;
            } else if (stopPolicy == StopPolicy.NOT_SUPPORTED) {
                pauseEnabled = false;
                finishEnabled = true;
            } else if (planningController.isFinished(trip.getTripId())) {
                pauseEnabled = true;
                finishEnabled = false;
            } else {
                pauseEnabled = stopPolicy == StopPolicy.PAUSE_AND_STOP_IF_NO_PLACES;
                finishEnabled = true;
            }
        }

        public final void bindButtons(View.OnClickListener onClickListener) {
            View startButton = dialog.findViewById(R.id.popup_action_start);
            if (startButton != null) {
                startButton.setOnClickListener(onClickListener);
            }

            View stopButton = dialog.findViewById(R.id.popup_action_stop);
            if (stopButton != null) {
                stopButton.setOnClickListener(onClickListener);
            }

            View finishButton = dialog.findViewById(R.id.popup_action_finish);
            if (finishButton != null) {
                finishButton.setOnClickListener(onClickListener);
            }
        }

        @Override
        public void visit(Place place) {
            resetStates();
            final boolean planningEnabled = GeneralConfig.getInstance().isActionListEnabled();
            final int layoutId;
            if (planningEnabled) {
                layoutId = R.layout.planning_normal_dialog_with_action_list;
            } else {
                layoutId = R.layout.planning_normal_dialog;
            }
            dialog.setContentView(layoutId);
            selectedId = place.getPlaceId();
            itemType = LocationLevel.PLACE;

            final BusyQuestionPath busyPath = questionPathStore.getBusyPathById(place.getPlanningId());
            // A busy path only blocks start while the place itself is not marked busy.
            final boolean hasPath = busyPath != null && place.getStatusType() != ActivityStatus.BUSY;

            // A resumed item can only be started, and not while a busy path is pending for another
            // place.
            if (resumed) {
                startEnabled = !hasPath;
                pauseEnabled = false;
                finishEnabled = false;
            } else if (place.getStatusType() == ActivityStatus.BUSY && busyPath == null) {
                running = false;
                pauseEnabled = false;
                finishEnabled = true;
            } else if (place.getExternalStatus() == StopStatus.STARTED
                    || place.getExternalStatus() == StopStatus.FLEX_TEMPORARY_STARTED_NOT_STARTED
                    || place.getExternalStatus() == StopStatus.FLEX_TEMPORARY_STARTED_PAUSED) {
                startEnabled = !hasPath;
                running = true;
                // While the vehicle is DRIVING, pause and finish are off unless the at-work config
                // allows working while driving; start is still set above.
                if (SharedPreferencesUtility.getCurrentDriveState().equals("DRIVING") && !AtWorkConfig.getInstance().isFeature3Enabled()) {
                    pauseEnabled = false;
                    finishEnabled = false;
                } else {
                    pauseEnabled = !hasPath;
                    GeneralConfig.BluetoothMode btMode = GeneralConfig.getInstance().getBluetoothMode();
                    // Finish is allowed when multi-start is off and bluetooth mode is not
                    // disabled, or when the place is already busy; setupPlaceStart may still
                    // disable it because of the place or job status.
                    setupPlaceStart(place, !SharedPreferencesUtility.isSkyDevice5Or24Default(true) && btMode != GeneralConfig.BluetoothMode.disabled || place.getStatusType() == ActivityStatus.BUSY);
                }
            } else {
                setDialogStateForTrip(place, hasPath);
            }
        }

        @Override
        public void visit(ProductPlanningItem productPlanningItem) {

        }

        @Override
        public void visit(Job job) {

        }

        /**
         * Any popup still showing is dismissed first, so only one action dialog exists at a time.
         */
        public final void createDialog(Context context) {
            if (dialog != null && dialog.isShowing()) {
                LogUtility.log("PlanningOverview", LogLevel.LOGLEVEL_NORMAL, LogType.UI, " Action button dialog is still showing:  " + dialog.isShowing() + ", remove it. ");
                dialog.dismiss();
            }

            // Back and outside touches clear the activity's dialog field as well as dismissing it,
            // because other code uses a null dialog to mean no popup is open.
            dialog = new Dialog(context) {
                @Override
                public void onBackPressed() {
                    if (PlanningOverview.this.dialog != null) {
                        PlanningOverview.this.dialog.dismiss();
                        PlanningOverview.this.dialog = null;
                    }
                }

                @Override
                public boolean onTouchEvent(MotionEvent event) {
                    Log.d("PlanningOverview", "dialog pressed onTouchEvent");
                    if (PlanningOverview.this.dialog != null && event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        PlanningOverview.this.dialog.dismiss();
                        PlanningOverview.this.dialog = null;
                    }
                    // Returning true consumes every touch, outside ones included.
                    return true;
                }
            };

            dialog.setCanceledOnTouchOutside(true);
            // NOT_TOUCH_MODAL together with WATCH_OUTSIDE_TOUCH lets touches reach the list behind
            // the popup while the dialog still gets ACTION_OUTSIDE for them.
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
            // requestWindowFeature must be called before content is set, which is why this runs
            // here, before the visitor calls setContentView.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        /**
         * Returns at most two open jobs of the place: jobs whose status field at index 1 is "2" or
         * "3" and that are not confirmed. Two are enough to choose between the single-job and
         * multi-job message.
         */
        public final List<Job> findJobs(Place place) {
            List<Job> result = new ArrayList<>();

            if (place.getJobs() == null) {
                return result;
            }

            for (Job j : place.getJobs()) {
                String[] data = PlanningConfig.getInstance().getPlanningValues("201", j.getJobId(), LocationLevel.JOB);
                List<String> validStatusList = new ArrayList<>();
                validStatusList.add("2");
                validStatusList.add("3");
                // data[1] must exist; a shorter status array throws
                // ArrayIndexOutOfBoundsException.
                if (!validStatusList.contains(data[1]) || PlanningEntryManager.getInstance().isConfirmed(LocationLevel.JOB, j.getJobId())) {
                    continue;
                }
                result.add(j);
                if (result.size() == 2) {
                    break;
                }
            }

            return result;
        }

        public final void showDialog() {
            dialog.show();
        }

        public final void positionDialog(int x, int y) {
            // The x and y offsets are measured from the top-left corner because of this gravity.
            dialog.getWindow().setGravity(Gravity.TOP | Gravity.LEFT);
            WindowManager.LayoutParams wlp = dialog.getWindow().getAttributes();
            wlp.x = x;
            wlp.y = y;

            dialog.getWindow().setAttributes(wlp);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }

        /**
         * Sets finishEnabled for a started place. When the action has a FLEX question path, the
         * passed flag decides; otherwise finish is blocked, with errorMessage set, while the place
         * status or any job is still open.
         */
        public final void setupPlaceStart(Place place, boolean enabled) {
            final ActivityRecord path = actionStore.findActionWithPath(place.getPlannedActionId(), QuestionPathType.FLEX_QP);
            if (path != null && path.hasChildren()) {
                finishEnabled = enabled;
            } else {
                String[] data = PlanningConfig.getInstance().getPlanningValues("201", place.getPlaceId(), LocationLevel.PLACE);
                List<String> validStatusList = new ArrayList<>();
                validStatusList.add("2");
                validStatusList.add("3");
                // Unlike findJobs, this check reads the status at index 0.
                if (validStatusList.contains(data[0]) && !PlanningEntryManager.getInstance().isConfirmed(LocationLevel.PLACE, place.getPlaceId())) {
                    // Place has an invalid status
                    finishEnabled = false;
                    errorMessage = getString(R.string.invalid_hhld_planning_item_status_message);
                    return;
                }

                final List<Job> jobs = findJobs(place);
                if (!jobs.isEmpty()) {
                    // Place has invalid jobs.
                    finishEnabled = false;
                    // Exactly one open job puts its name into the [[JOB]] placeholder; two use the
                    // generic plural message.
                    errorMessage = jobs.size() == 1 ?
                            getString(R.string.invalid_job_planning_item_status_message).replace("[[JOB]]", jobs.get(0).getLabel()) :
                            getString(R.string.invalid_jobs_planning_item_status_message);
                    return;
                }

                finishEnabled = true;
            }
        }

        /**
         * Order matters: the dialog must exist before the visitor sets its layout, and the layout
         * must be set before buttons are bound and updateUi looks up views inside it.
         */
        public void showForItem(Context context, int offsetX, int offsetY, PlanningItemBase planningItem, boolean resumed) {
            this.resumed = resumed;
            createDialog(context);
            // Dispatches to the visit overload for the item's type, which sets the layout,
            // selection and button flags.
            planningItem.accept(this);
            positionDialog(offsetX, offsetY);
            bindButtons(PlanningOverview.this);
            runOnUiThread(this::showDialog);
            updateUi();
        }
    }

    public static boolean expandedState;

    public QuestionPathFeedbackRepository questionPathStore;

    public PlanningTaskExecutor planningStatusController;

    public InstructionSetApi actionStore;

    public GeofencePlanning busyStore;

    public BasePlanningOverviewPresenter navigator;

    public PlanningRepository planningController;

    public DrivingEventToggle tripController;

    public PictureController pictureController;

    public List<TimeWindow> planningActions = new ArrayList<>();

    public ProgressBar progressBar;
    public ExpandableListView listView = null;
    public BaseExpandableListAdapter listAdapter = null;
    public int previousTripPosition = -1;
    public Dialog dialog = null;
    public final ActionDialogListener actionDialogListener = new ActionDialogListener();
    public boolean running = false;
    public boolean startEnabled = false;
    public boolean pauseEnabled = false;
    public boolean finishEnabled = false;
    public LocationLevel itemType = LocationLevel.NONE;
    public long selectedId = -1;
    public boolean refreshing = false;
    public String errorMessage = "";
    public boolean readOnly = false;
    public boolean viewOnly = false;
    public boolean atHome;

    /**
     * Resolves access from the at-work config: disabled or a blocked planning makes the screen
     * read-only and view-only, enabled clears both flags, and view_only makes it read-only but
     * still viewable.
     */
    private void updatePermissions() {
        readOnly = false;
        viewOnly = false;

        AtWorkConfig.AccessMode accessMode = AtWorkConfig.getInstance().getAccessMode();

        if (accessMode == AtWorkConfig.AccessMode.disabled) {
            readOnly = true;
            viewOnly = true;
        } else {
            // Refresh runs before isEventIdle so the check uses current driver state.
            tripController.refresh();
            if (tripController.isEventIdle()) {
                readOnly = true;
                viewOnly = true;
            } else if (accessMode == AtWorkConfig.AccessMode.enabled) {
                readOnly = false;
                viewOnly = false;
            } else if (accessMode == AtWorkConfig.AccessMode.view_only) {
                readOnly = true;
                viewOnly = false;
            }
        }
    }

    private synchronized void setExpanded(boolean expanded) {
        expandedState = expanded;
    }

    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public final boolean updateEmptyState(List<Trip> trips, List<Place> orphanPlaces) {
        TextView textNoPlanning = findViewById(R.id.text_no_planning);
        TextView textWaitingForPlanning = findViewById(R.id.text_waiting_for_planning);

        // Without read-only access the list is replaced by the waiting text and true is returned,
        // so showPlanningList stops before building any adapter.
        if (!readOnly) {
            textWaitingForPlanning.setVisibility(View.VISIBLE);
            textNoPlanning.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            return true;
        }

        // An empty planning list hides the list and closes any open action dialog, because its
        // selectedId would point at an item that is no longer shown.
        if (trips.isEmpty() && orphanPlaces.isEmpty()) {
            textNoPlanning.setVisibility(View.VISIBLE);
            textWaitingForPlanning.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            dismissDialog();
            return true;
        }

        textWaitingForPlanning.setVisibility(View.GONE);
        textNoPlanning.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        return false;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        previousTripPosition = savedInstanceState.getInt("PREVIOUS_TRIP_POSITION");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("PREVIOUS_TRIP_POSITION", previousTripPosition);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The refresh flag is cleared before reloading so one request causes only one reload.
        if (FlexApplication.needsRefresh()) {
            FlexApplication.setNeedsRefresh(false);
            onDismiss();
        }
        renderView();
    }

    @Override
    public void onClickStartPlace(Place place) {
        LogUtility.log("PlanningOverview", LogLevel.LOGLEVEL_NORMAL, LogType.TEXT, "onClickStartPlace() called from SkyFlex combo");
        navigator.onClickStartPlaceItem(place, itemType);
    }

    /**
     * Expands the current trip group, then positions the place popup once the expand has been laid
     * out.
     */
    public final void scrollToPlace(final Place pl) {
        if (listAdapter instanceof TripListAdapter) {
            TripListAdapter adapter = (TripListAdapter) listAdapter;
            // indexOf returns -1 for a missing current trip; then no group is expanded.
            int position = adapter.indexOf(planningController.getCurrentTrip());
            boolean expanded = listView.isGroupExpanded(position);
            if (!expanded && position >= 0) {
                listView.expandGroup(position);
            }
        }

        // The 50 ms delay lets the list lay out the expanded rows before the row position is read.
        listView.postDelayed(() -> positionDialogNearRow(pl), 50L);
    }

    /**
     * Opens the popup for the place saved by the geofence trigger and starts it directly when no
     * further choice is needed.
     */
    public final void startPlanningOnGeofenceEvent2() {
        LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.UI, "PlanningOverview:startPlanningOnGeofenceEvent() --> start");

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        long planningId = busyStore.getGeofencePlaceId(getApplicationContext());
        final Place planningItem = planningController.getPlanningById(planningId);
        // The stored planning id is cleared before the null check, so a geofence event is handled
        // once even when its place is gone.
        busyStore.stopAlarm(getApplicationContext());

        if (planningItem == null) {
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.UI, "PlanningOverview:startPlanningOnGeofenceEvent() --> place item null for Id " + planningId);
            return;
        }

        actionDialogListener.createDialog(this);
        actionDialogListener.visit(planningItem);

        final TokenRecord tokenRecord;
        if (GeneralConfig.getInstance().isActionListEnabled()) {
            updateUi();

            // Unless exactly one action applies, the list is shown near the place instead
            // of starting one automatically.
            if (planningActions.size() != 1) {
                scrollToPlace(planningItem);
                return;
            }

            // Exactly one action remains here.
            TimeWindow item = planningActions.get(0);
            tokenRecord = new TokenRecord(Integer.parseInt("" + item.getStart()), item.getEnd(), item.getLabel());
        } else {
            tokenRecord = null;
        }

        // A place that is already STARTED is only shown, not started again.
        if (StopStatus.STARTED == planningItem.getExternalStatus()) {
            updateUi();
            scrollToPlace(planningItem);
            return;
        }

        startAction(tokenRecord);
    }

    /**
     * Adds the active actions, other than the place's own, whose planning value is below 3.
     */
    public final void addActionsAfter(Place startPlace) {
        List<Integer> actions = actionStore.getIdsForType(ActionKind.ACTION, startPlace.getPlannedActionId());

        for (Integer id : actions) {
            if (id == startPlace.getPlannedActionId()) {
                continue;
            }

            Integer planning = actionStore.getPlanningValue(ActionKind.ACTION, id);
            ActivityRecord path = actionStore.findActionWithPath(id, QuestionPathType.FLEX_LP);
            // Unboxing a null planning value, or a null path, throws a NullPointerException here.
            if (planning < 3 && path.isActive()) {
                String name = actionStore.getTextName(ActionKind.ACTION, id, false);
                long textId = actionStore.getTextId(ActionKind.ACTION, id);
                String kind = actionStore.getTypeName(ActionKind.ACTION, id);
                TimeWindow item = new TimeWindow(name, id, textId, false, kind);
                planningActions.add(item);
            }
        }
    }

    public final void addFirstAction(Place planningItem) {
        String name = actionStore.getActivityName(ActionKind.ACTION, planningItem.getPlannedActionId(), false);

        long textId = actionStore.getTextId(ActionKind.ACTION, planningItem.getPlannedActionId());
        String kind = actionStore.getTypeName(ActionKind.ACTION, planningItem.getPlannedActionId());
        ActivityRecord path = actionStore.findActionWithPath(planningItem.getPlannedActionId(), QuestionPathType.FLEX_LP);

        // The place's own action goes in at index 0, before the actions added after it.
        if (path.isActive()) {
            TimeWindow item = new TimeWindow(name, planningItem.getPlannedActionId(), textId, true, kind);
            planningActions.add(0, item);
        }
    }

    public final void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public final void showPlanningList(Pair<List<Trip>, List<Place>> trips) {
        if (trips.first != null) {
            // A true result means the empty or waiting state is already shown and nothing more is
            // rendered; a null trip list is only logged and leaves the old view in place.
            if (updateEmptyState(trips.first, trips.second)) {
                return;
            }

            dismissDialog();

            // Trips take priority: orphan places are shown on their own only when there are no
            // trips at all.
            if (!trips.first.isEmpty()) {
                displayTrips(trips.first);
            } else {
                displayPlaces(trips.second);
            }

            listView.setOnGroupExpandListener(this);
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            listView.setGroupIndicator(null);
            listView.setFocusable(false);

            findViewById(R.id.button_expand).setOnClickListener(this);
            refreshing = false;
        } else {
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "Trip list is null.");
        }
    }

    public final void displayPlaces(List<Place> places) {
        final int selection;
        final boolean setSelection;

        Place currentPlace = planningController.getCurrentPlace();
        int position = 0;
        boolean shouldSetSelection = false;

        for (Place pl : places) {
            // select the row that belongs to the current place
            if (currentPlace != null && currentPlace.getPlaceId() == pl.getPlaceId()) {
                shouldSetSelection = true;
                break;
            }
            position++;
        }

        final WorkLocation workLocation = atHome ? WorkLocation.AT_HOME : WorkLocation.AT_WORK;
        LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.UI, "PlanningOverview - DisplayPlaces() - " + places.toString());
        listAdapter = new PlaceLevelAdapter(new PlaceListConfig(this, getApplicationContext(), places, workLocation, this, this), planningController, driverController, actionStore, questionPathStore, activityController);
        listView.setAdapter(listAdapter);

        selection = position;
        setSelection = shouldSetSelection;
        if (setSelection) {
            listView.setSelectionFromTop(selection, 0);
        }
    }

    public final void displayTrips(List<Trip> trips) {
        // The group of places without a trip is added to the list passed in, so the caller's list
        // grows by one element.
        Trip currentTrip = TripHelper.buildTrip(this, atHome ? planningAtHomeController.getFilteredPlannings() : planningController.getFilteredPlannings());
        if (currentTrip != null) {
            trips.add(currentTrip);
        }

        List<Integer> groupsToExpand = findStartedTripIndexes(trips);
        int[] currentPositions = computeChildPositions(trips);

        final WorkLocation workLocation = atHome ? WorkLocation.AT_HOME : WorkLocation.AT_WORK;
        LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.UI, "PlanningOverview - DisplayTrips() - " + trips.toString());
        listAdapter = new TripListAdapter(new TripListConfig(this,
                trips, getApplicationContext(), currentPositions, workLocation, this, this),
                actionStore, planningController, driverController, questionPathStore, activityController);
        listView.setAdapter(listAdapter);

        // Each group is expanded and scrolled to in turn, so with several started trips the last
        // one ends at the top of the view.
        if (!groupsToExpand.isEmpty()) {
            for (Integer i : groupsToExpand) {
                listView.expandGroup(i);
                listView.setSelectionFromTop(i, 0);
            }
        }
    }

    /**
     * Each entry is the number of flat rows under one trip, counted by countFlatPositions over
     * that trip's places.
     */
    public final int[] computeChildPositions(List<Trip> trips) {
        int[] positions = new int[trips.size()];

        for (int j = 0; j < trips.size(); ++j) {
            List<Place> places;
            if (atHome) {
                places = planningAtHomeController.getPlanningsByTrip(trips.get(j).getTripId());
            } else {
                places = planningController.getPlanningsByTrip(trips.get(j).getTripId());
            }

            positions[j] = countFlatPositions(0, places);
        }

        return positions;
    }

    /**
     * Runs when a question path starts for a place: it registers the action or updates the status
     * where needed, then opens the question path screen, unless a busy path blocks or resumes it
     * first.
     */
    @Override
    public void onItemAdded(Place place, int questionPathId, long timestamp, boolean skipBusyPathMismatch) {
        // A null place maps to planning id 0 for the busy path check, and then nothing else
        // happens.
        long planningId = place != null ? place.getPlaceId() : 0;
        if (isBusyPathMismatch(planningId, questionPathId)) {
            return;
        }

        boolean nfcUsed = SharedPreferencesUtility.isSkyDevice5Or24Default(true);
        boolean planningEnabled = GeneralConfig.getInstance().isActionListEnabled();

        if (place != null) {
            final List<StopStatus> skipStates = new ArrayList<>();
            skipStates.add(StopStatus.STARTED);
            skipStates.add(StopStatus.FLEX_TEMPORARY_STARTED_NOT_STARTED);

            // For a started place, or when skipBusyPathMismatch is set, the action is registered
            // only when it differs from the latest one or belongs to another planning item; with
            // skipBusyPathMismatch, registration is skipped.
            if (skipStates.contains(place.getExternalStatus()) || skipBusyPathMismatch) {
                int actionId = place.getPlannedActionId();
                TokenRecord record = place.getLocation();
                int id = record != null ? record.getVersion() : actionId;
                BaseActionHistory latest = activityController.getCurrentEntry();
                boolean restMode = Utility.isPlanningEnabled();
                if (latest != null && !skipBusyPathMismatch) {
                    Place latestPlace = planningController.getPlanningById(latest.getRelatedPlanningId());
                    CommunicationType2 communicationType = CommunicationType2.BLUETOOTH;

                    if (latest.getId() != id || latestPlace != null && latestPlace.getPlanningId() != place.getPlanningId()) {
                        final RequestCallback callback;
                        // Only REST mode gets a status callback; bluetooth registration passes
                        // null.
                        if (restMode) {
                            communicationType = CommunicationType2.REST;
                            callback = planningController.createStatusCallback(timestamp, id, place.getPlanningId(), (byte) LocationLevel.PLACE.getCode());
                        } else {
                            callback = null;
                        }
                        activityController.sendEntry(communicationType, id, timestamp, place, callback);
                    }
                }
            } else if (nfcUsed && planningEnabled) {
                navigator.startAction(place.getLocation(), place.getItemType(), planningId);
            } else {
                navigator.updatePlanningStatus(place.getItemType(), planningId, place);
            }

            Intent qpIntent = new Intent(this, PlanningQuestionPathActivity.class);
            qpIntent.putExtra("actionId", questionPathId);
            qpIntent.putExtra("actionType", RecordType.ACTIVITY.getCode());
            long timeStamp;
            // A missing timestamp for this place and action is created and stored, so later
            // lookups for the same pair return the same time.
            try {
                LogUtility.log("PlanningOverview", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, " GetTimeStamp from timestamp map for planningId - " + planningId + ", actionId - " + place.getPlannedActionId());
                timeStamp = BusySelectionTimeStore.getInstance().getTimeStampForId(planningId, place.getPlannedActionId());
            } catch (Exception exc) {
                LogUtility.log("PlanningOverview", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, " ActionKey not found exception received from GetTimeStampForId for planningId - " + planningId + ", actionId - " + place.getPlannedActionId());
                timeStamp = BusySelectionTimeStore.getInstance().now();
                BusySelectionTimeStore.getInstance().putTimeStamp(planningId, place.getPlannedActionId(), timeStamp);
            }
            qpIntent.putExtra("actionTimestamp", timeStamp);
            qpIntent.putExtra("PLANNING_ID", planningId);
            qpIntent.putExtra("PLANNING_LEVEL", place.getItemType().getCode());
            // Request code 1259 makes onActivityResult reload the view when the question path
            // screen closes.
            startActivityForResult(qpIntent, 1259);
        }
    }

    public final int countJobActions(int count, Job job) {
        if (job.getTasks() != null) {
            count += job.getTasks().size();
        }
        return count;
    }

    public final int countPlaceActions(int count, Place place) {
        if (place.getProducts() != null) {
            count += place.getProducts().size();
        }
        return count;
    }

    /**
     * Rows are counted as one per place, plus one per job and one per job action when the place
     * has jobs, or else one per place action; the actions of a place that has jobs are not
     * counted. For example, 2 places where the first has 1 job with 3 actions and the second has
     * no jobs and 2 actions gives 3 + 1 + 2 + 2 = 8.
     */
    public final int countFlatPositions(int position, List<Place> places) {
        if (places != null) {
            for (Place place : places) {
                if (place.getJobs() != null) {
                    for (Job job : place.getJobs()) {
                        position = countJobActions(position, job);
                    }
                    position += place.getJobs().size();
                } else {
                    position = countPlaceActions(position, place);
                }
            }
            // The places themselves are added last, so a null list gives back the starting
            // position unchanged.
            position += places.size();
        }
        return position;
    }

    /**
     * Marks the status unless the place is already running, then opens the landing screen for the
     * place.
     */
    @Override
    public void onItemRemoved(Place place) {
        if (place != null) {
            if (place.getExternalStatus() != StopStatus.STARTED
                    && place.getExternalStatus() != StopStatus.FLEX_TEMPORARY_STARTED_NOT_STARTED
                    && place.getExternalStatus() != StopStatus.FLEX_TEMPORARY_STARTED_PAUSED)
                navigator.updatePlanningStatus(place.getItemType(), place.getPlaceId(), place);

            Intent intent = new Intent(this, PlaceLandingActivity.class);
            intent.putExtra("placeId", place.getPlaceId());
            intent.putExtra("PlaceName", place.getLabel());
            startActivity(intent);
        }
    }

    /**
     * Paints each popup button green when enabled, otherwise white, and shows "busy" instead of
     * start for a running or busy item.
     */
    public final void updateDialogButtons(BusyQuestionPath busyPath) {
        setButtonBackground(R.id.popup_action_start, startEnabled);
        setButtonBackground(R.id.popup_action_stop, pauseEnabled);
        setButtonBackground(R.id.popup_action_finish, finishEnabled);

        String startText = getText(R.string.popup_button_start).toString();
        LocationLevel location = itemType;

        if (location == LocationLevel.PLACE) {
            Place place = planningController.getPlanningById(selectedId);
            if (running || busyPath != null && busyPath.getPlanningId() == selectedId) {
                startText = getBusyText();
            } else if (busyPath == null && place != null && place.getStatusType() == ActivityStatus.BUSY) {
                startText = getBusyText();
            }
        } else if (LocationLevel.TRIP.equals(location) && running) {
            startText = getBusyText();
        }

        setDialogText(R.id.popup_action_start, startText);
        setDialogText(R.id.popup_action_stop, getText(R.string.popup_button_stop));
        setDialogText(R.id.popup_action_finish, getText(R.string.popup_button_finish));
    }

    /**
     * Start is blocked by a pending busy path in every case, and by DRIVING unless working while
     * driving is allowed; only a paused place counts as running.
     */
    public void setDialogStateForTrip(Place place, boolean presetBusyQuestionPath) {
        startEnabled = !SharedPreferencesUtility.getCurrentDriveState().equals("DRIVING") && !presetBusyQuestionPath;
        if (AtWorkConfig.getInstance().isFeature3Enabled() && !presetBusyQuestionPath) {
            startEnabled = true;
        }

        running = place.getExternalStatus() == StopStatus.PAUSED || place.getExternalStatus() == StopStatus.FLEX_TEMPORARY_STARTED_PAUSED;
        pauseEnabled = false;
        finishEnabled = false;
    }

    public final List<Place> filterPlaces(List<Trip> trips) {
        if (trips != null) {
            List<Place> orphanPlaces;

            if (atHome) {
                orphanPlaces = planningAtHomeController.getFilteredPlannings();
            } else {
                orphanPlaces = planningController.getFilteredPlannings();
            }

            return filterOrphanPlaces(trips, orphanPlaces);
        }
        LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "Trip list is null.");

        return Collections.emptyList();
    }

    public final List<Place> filterOrphanPlaces(List<Trip> trips, List<Place> places) {
        List<Long> tripIds = new ArrayList<>();
        for (Trip trip : trips) {
            tripIds.add(trip.getTripId());
        }

        List<Place> result = new ArrayList<>();
        // Places with no parent trip (tripId 0 or negative) are always kept; only those whose
        // parent trip is missing from the shown trips are dropped.
        for (Place place : places) {
            long tripId = place.getParentId();
            // places that point to a trip which is not in the list are skipped
            if (tripId > 0L && !tripIds.contains(tripId)) {
                LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "Place " + place.getPlaceId() + " was orphaned, not showing.");
                continue;
            }
            result.add(place);
        }
        return result;
    }

    public final String getBusyText() {
        return getText(R.string.status_busy).toString();
    }

    /**
     * In multi-start mode every STARTED trip is expanded; otherwise at most one is, namely the
     * current trip, and the loop stops at it.
     */
    public final List<Integer> findStartedTripIndexes(List<Trip> trips) {
        List<Integer> groupsToExpand = new ArrayList<>();
        Trip currentTrip = planningController.getCurrentTrip();
        int i = 0;
        for (Trip t : trips) {
            if (SharedPreferencesUtility.isSkyDevice5Or24Default(true)) {
                if (t.getExternalStatus() == StopStatus.STARTED) {
                    groupsToExpand.add(i);
                }
            } else if (currentTrip != null && currentTrip.getTripId() == t.getTripId()) {
                groupsToExpand.add(i);
                break;
            }
            ++i;
        }
        return groupsToExpand;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getBooleanExtra("GeoFencePlanningEvent", false)) {
            startPlanningOnGeofenceEvent2();
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        if (getIntent().getBooleanExtra("GeoFencePlanningEvent", false)) {
            startPlanningOnGeofenceEvent2();
        }
    }

    public final Observable<List<Trip>> getPlanningObservable() {
        if (atHome) {
            return planningAtHomeController.observeTrips();
        } else {
            return planningController.observeTrips();
        }
    }

    /**
     * Returns true when the caller must not start the new path: an uninterruptible busy path shows
     * a toast, and the same place with the same action resumes the busy path. Any other busy path
     * is deleted and false is returned.
     */
    public final boolean isBusyPathMismatch(long planningId, int actionId) {
        BusyQuestionPath path = questionPathStore.getActiveBusyPath(RecordType.ACTIVITY);
        // Only paths with a positive id count as busy; one of an unplanned activity (no planning id)
        // cannot be interrupted from here.
        if (path != null && path.getId() > 0) {
            if (!path.hasPlanningId()) {
                ActivityRecord busyAction = actionStore.findActionWithPath(path.getActionId(), null);
                ActivityRecord newAction = actionStore.findActionWithPath(actionId, null);
                String busyActionName = busyAction != null ? InstructionSetCache.getInstance().getCurrentText(busyAction.getStartTime()) : "";
                final String message = String.format(getString(R.string.illegal_action_within_activity_diagram_text),
                        InstructionSetCache.getInstance().getCurrentText(newAction.getStartTime()),
                        busyActionName);
                this.runOnUiThread(() -> showToast(message));
                return true;
            }

            if (path.getPlanningId() == planningId && path.getActionId() == actionId) {
                LogUtility.log("PlanningOverview", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "handleBusyQuestionPath() - Busy question path found " + path.toString() + ". Resuming busy question path.");
                resumeBusyPath(path);
                return true;
            } else {
                LogUtility.log(LogLevel.LOGLEVEL_ALWAYS, LogType.QP,
                        "Found busy question path for planning item " + path.toString()
                                + " while trying to start question path for planning item "
                                + planningId + " and action id " + actionId + ". Deleting busy question path.");
                questionPathStore.deleteBusyPath(path);
            }
        }

        return false;
    }

    /**
     * Clears the busy state and saves the pictures taken under this selection into their document
     * sessions.
     */
    public final void clearBusyPathData(long busySelection) {
        SharedPreferencesWrapper.getInstance(FlexApplication.getContext()).removeKey("BusyPlaceId");
        Map<Long, List<PictureInfo>> picturesMap = pictureController.getPicturesForPlace(busySelection, false);
        if (picturesMap == null) {
            return;
        }

        for (Map.Entry<Long, List<PictureInfo>> entry : picturesMap.entrySet()) {
            DocumentSession session = pictureController.getDocumentSessionById(entry.getKey());
            pictureController.sendPictures(entry.getValue(), session.getComment(), session);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        navigator.attachView(this);
        navigator.initialize();
    }

    @Override
    public void onStop() {
        navigator.detachView();
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // back is ignored while the action dialog is open
        if (dialog == null) {
            super.onBackPressed();
        }
    }

    /**
     * Pausing a place that is not already paused also saves its busy pictures; either way the
     * stored action id and busy time are cleared.
     */
    public final void pauseItem() {
        if (!pauseEnabled) {
            return;
        }

        boolean isPlace = itemType.equals(LocationLevel.PLACE);

        boolean shouldUpdateStatus = false;
        if (isPlace) {
            final long planningId = selectedId;

            // check if place status is paused
            if (planningController.getPlanningById(planningId).getExternalStatus() != StopStatus.PAUSED) {
                clearBusyPathData(selectedId);
                shouldUpdateStatus = true;
            }

            SharedPreferencesWrapper.getInstance(FlexApplication.getContext()).putString("ActionId", null);
            SharedPreferencesWrapper.getInstance(FlexApplication.getContext()).putString("BusySelectionTime", null);
        } else if (itemType.equals(LocationLevel.TRIP)) {
            final long tripId = selectedId;

            // set status paused, if status is not paused
            PlanningItemBase trip = planningController.getTripById(tripId);
            // A trip that can't be found is still sent the paused status.
            if (trip == null || trip.getExternalStatus() != StopStatus.PAUSED) {
                shouldUpdateStatus = true;
            }
        } else {
            shouldUpdateStatus = true;
        }

        if (shouldUpdateStatus) {
            planningStatusController.cancelTask(itemType, selectedId, StopStatus.PAUSED, RouteSource.USER);
            onDismiss();
        }

        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * With the action list, start is sent right away and the dialog stays open; without it, start
     * needs start or running to be set and the dialog is closed first.
     */
    public final void startAction(TokenRecord tokenRecord) {
        if (GeneralConfig.getInstance().isActionListEnabled()) {
            if (itemType.equals(LocationLevel.PLACE)) {
                navigator.onClickAction(itemType, selectedId, tokenRecord);
            } else if (itemType.equals(LocationLevel.TRIP)) {
                navigator.onClickStartTrip(itemType, selectedId);
            } else {
                navigator.onClickStartOther(itemType, selectedId);
            }
        } else {
            if (startEnabled || running) {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }

                if (itemType.equals(LocationLevel.PLACE)) {
                    navigator.onClickStartPlaceById(itemType, selectedId);
                } else if (itemType.equals(LocationLevel.TRIP)) {
                    navigator.onClickStartTrip(itemType, selectedId);
                } else {
                    navigator.onClickStartOther(itemType, selectedId);
                }
            }
        }
    }

    /**
     * Finishing runs only when finishEnabled is set; otherwise the stored error message, if any,
     * is shown as a toast.
     */
    public final void finishItem() {
        if (finishEnabled) {
            if (itemType.equals(LocationLevel.PLACE)) {
                final long planningId = selectedId;
                // check if place status is finished
                if (planningController.getPlanningById(planningId).getExternalStatus() != StopStatus.FINISHED) {
                    clearBusyPathData(selectedId);
                    planningStatusController.cancelTask(itemType, selectedId, StopStatus.FINISHED, RouteSource.USER);
                    onDismiss();
                }
            } else if (itemType.equals(LocationLevel.TRIP)) {
                final long tripId = selectedId;

                // set status finished, if status is not finished
                PlanningItemBase trip = planningController.getTripById(tripId);
                if (trip == null || trip.getExternalStatus() != StopStatus.FINISHED) {
                    planningStatusController.cancelTask(itemType, selectedId, StopStatus.FINISHED, RouteSource.USER);
                    onDismiss();
                }
            } else {
                planningStatusController.cancelTask(itemType, selectedId, StopStatus.FINISHED, RouteSource.USER);
                onDismiss();
            }

            if (itemType.equals(LocationLevel.PLACE)) {
                SharedPreferencesWrapper.getInstance(FlexApplication.getContext()).putString("ActionId", null);
                planningController.getPlanningById(selectedId);
            }

            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
        } else if (errorMessage != null && errorMessage.length() > 0) {
            Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Object tag = view.getTag(R.integer.PLANNING_ITEM_TAG);
        if (!(tag instanceof PlanningItemBase)) {
            Log.e("PlanningOverview", "onItemLongClick: view tag is null or not a planning item instance!");
            return true;
        }

        PlanningItemBase pi = (PlanningItemBase) tag;

        Intent detailIntent = new Intent(this, PlanningItemDetailActivity.class);
        detailIntent.putExtra("KEY_HOME_SCREEN", atHome);
        pi.accept(new PlanningVisitor() {
            @Override
            public void visit(Place place) {
                detailIntent.putExtra("placeId", place.getPlaceId());
            }

            @Override
            public void visit(Trip trip) {
                detailIntent.putExtra("TripId", trip.getTripId());
            }

            @Override
            public void visit(ProductPlanningItem productPlanningItem) {
                detailIntent.putExtra("prodId", productPlanningItem.getItemId());
            }

            @Override
            public void visit(Job job) {
                detailIntent.putExtra("JobId", job.getJobId());
            }
        });
        startActivity(detailIntent);

        return true;
    }

    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    public final void refreshPlanning() {
        // A second at-home request within 60 seconds of a pending one is refused, so a reply can
        // come in before a new request is sent.
        if (AtHomePlanningController.isRefreshRequested()
                && System.currentTimeMillis() - AtHomePlanningController.getLastRefreshTime() < 60000L) {
            Log.d("PlanningOverview", "Refresh has been pressed but we're still waiting for a reply on our previous request");
            ToastUtility.showToastText(getApplicationContext(), getString(R.string.toast_waiting_for_planning_reply));
            return;
        }

        Log.d("PlanningOverview", "Starting toast loading planning please wait");
        ToastUtility.showToastText(getApplicationContext(), getString(R.string.toast_loading_planning_wait));

        // The request runs on the io scheduler; the empty error handler drops any error the
        // emitter reports.
        Observable.create(emitter -> loadPlanning(emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(item -> { }, error -> { });
    }

    @Override
    public void onClick(View buttonView) {
        super.onClick(buttonView);
        switch (buttonView.getId()) {
            case R.id.popup_action_start:
                if (!itemType.equals(LocationLevel.TRIP)
                        && itemType.equals(LocationLevel.PLACE)) {
                    PlanningItemBase planningItem = planningController.getPlanningById(selectedId);
                    if (planningItem != null) {
                        boolean restMode = Utility.isPlanningEnabled();
                        // Outside REST mode, a temporarily started place can't be started from the
                        // popup.
                        if ((planningItem.getExternalStatus() == StopStatus.FLEX_TEMPORARY_STARTED_NOT_STARTED
                                || planningItem.getExternalStatus() == StopStatus.FLEX_TEMPORARY_STARTED_PAUSED)
                                && !restMode) {
                            return;
                        }
                    }
                }

                startAction(null);
                break;
            case R.id.popup_action_stop:
                pauseItem();
                break;
            case R.id.popup_action_finish:
                finishItem();
                break;
            case R.id.home_logo_start_fragment:
                LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.UI, "PlanningOverview home_logo pressed");
                if (!atHome) {
                    startHomeActivity();
                } else {
                    Intent intent = new Intent(this, HomeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("HOME_SCREEN_LAUNCH", true);
                    intent.putExtra("KEY_HOME_SCREEN", "CALL_FOR_AT_HOME");
                    startActivity(intent);
                    finish();
                }
                break;
            case R.id.button_expand:
                LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.UI, "PlanningOverview expand_button pressed");
                setExpanded(!expandedState);
                ViewUtils.setToggleBackground((ImageView) findViewById(R.id.button_expand), isExpandedMode());
                ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
                break;
            case R.id.button_refresh_fragment:
                refreshPlanning();
                break;
            default:
                Log.e("PlanningOverview", "clicked on something we don't handle: " + buttonView.getId());
                break;
        }
    }

    public void resetStates() {
        this.running = false;
        this.startEnabled = false;
        this.pauseEnabled = false;
        this.finishEnabled = false;
    }

    @Override
    public boolean isExpandedMode() {
        return expandedState;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1260:
                if (resultCode != Activity.RESULT_CANCELED) {
                    // Get the result from data
                    int units = Integer.parseInt(data.getStringExtra("PopupValue"));
                    navigator.startPlanningAction(itemType, selectedId, units);
                } else {
                    navigator.startPlanningLevel(itemType, selectedId);
                }
                break;
            case 1259:
                reloadView(false);
                break;
            default:
                Log.e("PlanningOverview", "Activity request code we don't handle: " + requestCode);
                break;
        }
    }

    @Override
    public void onDestroy() {
        if (listAdapter instanceof DisposableExpandableAdapter) {
            ((DisposableExpandableAdapter) listAdapter).clearDisposables();
        }
        super.onDestroy();
    }

    public final void requestPlanning() {
        try {
            JsonRecord customer2 = SharedPreferencesWrapper.getInstance(FlexApplication.getContext()).getCurrentCustomer();
            if (customer2 != null) {
                planningAtHomeController.submitPlanningRequest(customer2);
            } else {
                LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "Customer is unknown so can't request the planning");
                this.runOnUiThread(PlanningOverview.this::showNoCustomerMessage);
            }
        } catch (NumberFormatException e) {
            Log.e("PlanningOverview", "NumberFormatException", e);
        }
    }

    /**
     * Reloading the planning also clears the app-wide refresh flag.
     */
    public final void reloadView(boolean updatePlanning) {
        onDismiss();
        renderView();
        if (updatePlanning) {
            FlexApplication.setNeedsRefresh(false);
        }
    }

    @Override
    public void onPlaceStartConfirmationFailed() {
        reloadView(false);
    }

    @Override
    public void onUpdatePlanningOverview() {
        reloadView(true);
    }

    @Override
    public void onUpdatePlanning() {
        reloadView(true);
        super.onUpdatePlanning();
    }

    @Override
    public void onDeletePlanning() {
        reloadView(true);
    }

    @Override
    public void onPlanningOverviewRefresh() {
        reloadView(false);
    }

    @Override
    public void onQuestionPathClosedChanged() {
        reloadView(false);
    }

    @Override
    public void onGoToHomeClearFb() {
        super.onGoToHomeClearFb();
        if (!atHome) {
            startHomeActivity();
        }
    }

    @Override
    public void onGoToTechnicalConfigurationPopup() {
        Utility.parseTechnicalConfig(this, 33);
    }

    @Override
    public void onGoToPlanningOverview() {
        Utility.clearPlanningTables();
        reloadView(true);
    }

    @Override
    public void onGoToPlanningOverviewIfDeeper(boolean interruptLowerLevel) {
        if (interruptLowerLevel) {
            Utility.clearPlanningTables();
        }
        reloadView(false);
    }

    public void onActionListItemClick(TokenRecord tokenRecord) {
        LogUtility.log("PlanningOverview", LogLevel.LOGLEVEL_NORMAL, LogType.QP, "***onActionListItemClick() activity name -  " + tokenRecord.getToken());
        startAction(tokenRecord);
    }

    public final void showToast(String message) {
        ToastUtility.showToastText(getApplicationContext(), message);
    }

    public final void resumeBusyPath(BusyQuestionPath busyPath) {
        Intent qpIntent = new Intent(this, PlanningQuestionPathActivity.class);
        qpIntent.putExtra("busyQuestionPathId", busyPath.getId());
        qpIntent.putExtra("showOverview", "DRIVING".equals(SharedPreferencesUtility.getCurrentDriveState()));
        startActivityForResult(qpIntent, 1259);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.planning_overview_fragment);

        try {
            progressBar = findViewById(R.id.progress_bar);
            onDismiss();

            restoreBusyRegistration();
        } catch (Exception exc) {
            LogUtility.log(LogLevel.LOGLEVEL_CRITICAL, LogType.FLEX, exc);
        }

        if (getIntent().getBooleanExtra("KEY_CALL_FROM_NOTIFICATION", false)) {
            NotificationSoundPlayer.stop();
        }
    }

    public final void restoreBusyRegistration() {
        BusyQuestionPath busyPath = questionPathStore.getActiveBusyPath(RecordType.REGISTRATION);
        if (busyPath != null && busyPath.getPlanningId() > 0) {
            LogUtility.log("PlanningOverview", LogLevel.LOGLEVEL_NORMAL, LogType.QP, "restoreBusyRegistrationQuestionPathForPlanning() - Busy question path found  " + busyPath.toString() + ". Resuming busy question path.");
            Intent qpIntent = new Intent(this, PlanningQuestionPathActivity.class);
            qpIntent.putExtra("busyQuestionPathId", busyPath.getId());
            startActivityForResult(qpIntent, 1265);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDriveStateEvent(Wrapper wrapper) {
        reloadView(true);
    }

    @Subscribe
    public void onTripRegistrationStartedEvent(TripRegistrationEvent event) {
        if (event.getPlanningItem() == null) {
            return;
        }

        Intent qpIntent = new Intent(this, PlanningQuestionPathActivity.class);
        qpIntent.putExtra("actionId", event.getActionId());
        qpIntent.putExtra("actionType", RecordType.REGISTRATION.getCode());
        qpIntent.putExtra("actionTimestamp", event.getTimestamp());
        qpIntent.putExtra("PLANNING_ID", event.getPlanningItem().getPlanningId());
        qpIntent.putExtra("PLANNING_LEVEL", event.getPlanningItem().getItemType().getCode());

        startActivityForResult(qpIntent, 1265);
    }

    public final void refreshAdapter() {
        if (listView != null && listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void onPlanningAtHomeRequestCompleted(ModelHolder holder) {
        onDismiss();
        renderView();

        if (holder.getModel() != null) {
            ToastUtility.showToastText(getApplicationContext(), getString(R.string.unknown_customer_toast));
        }
    }

    @Override
    public void renderView() {
        super.renderView();
        updateUi();
    }

    @Override
    public void updateUi() {
        TextView title = findViewById(R.id.planning_title);
        title.setText(getText(R.string.title_activity_planning_overview));
        setTopBarColor(findViewById(R.id.title_container));

        refreshAdapter();
        updatePermissions();
        updateEmptyText();

        BusyQuestionPath busyActionPath = questionPathStore.getActiveBusyPath(RecordType.ACTIVITY);
        final boolean planningEnabled = GeneralConfig.getInstance().isActionListEnabled();
        if (dialog != null) {
            Drawable background = ((ImageView) dialog.findViewById(R.id.circle_imageview)).getBackground();
            background = DrawableCompat.wrap(background);
            DrawableCompat.setTint(background, getThemeColorCompat());

            // With the action list, the popup shows the place's own action plus those after it,
            // limited to actions that exist in the store, instead of the three buttons.
            if (planningEnabled && itemType == LocationLevel.PLACE) {
                Place place = planningController.getPlanningById(selectedId);

                // A place id that can't be found gives a null place and a NullPointerException
                // here.
                int sortOrder = place.getSortOrder();

                planningActions.clear();

                Integer planningPosition = actionStore.getPlanningValue(ActionKind.ACTION, place.getPlannedActionId());
                addFirstAction(place);
                if (planningPosition < 3) {
                    addActionsAfter(place);
                }
                filterActions();

                RecyclerView actionRecycler = dialog.findViewById(R.id.action_recycler);
                actionRecycler.setLayoutManager(new LinearLayoutManager(this));
                PlanningOverviewAdapter adapter = new PlanningOverviewAdapter(this, planningActions, sortOrder);
                actionRecycler.setAdapter(adapter);
            } else {
                updateDialogButtons(busyActionPath);
            }
        }
    }

    /**
     * Keeps only the planning actions whose id matches a stored action, ordered by the store's
     * action list; a TimeWindow that matches several actions is added once for each.
     */
    public final void filterActions() {
        List<ActivityRecord> actions = actionStore.getAllActions();
        List<TimeWindow> removeElements = new ArrayList<>();
        for (ActivityRecord action : actions) {
            for (TimeWindow item : planningActions) {
                if (item.getStart() == action.getRecordId()) {
                    removeElements.add(item);
                }
            }

            // The scan stops early once every planning action has been matched.
            if (planningActions.size() == removeElements.size()) {
                break;
            }
        }

        planningActions.clear();
        planningActions.addAll(removeElements);
    }

    public final void updateEmptyText() {
        TextView emptyView = findViewById(R.id.text_no_planning);
        if (atHome && SharedPreferencesWrapper.getInstance(FlexApplication.getContext()).getCurrentCustomer() == null) {
            emptyView.setText(getResources().getText(R.string.text_no_planning_at_home_registered_nfc_form));
        } else {
            emptyView.setText(getResources().getText(R.string.text_no_planning));
        }
    }

    public final void setButtonBackground(int id, boolean enabled) {
        View button = dialog.findViewById(id);
        if (button != null) {
            button.setBackground(getDrawableCompat(enabled ? R.drawable.green_cta : R.drawable.white_cta));
        }
    }

    public final void setDialogText(int id, CharSequence text) {
        TextView s = (CustomTextView) dialog.findViewById(id);
        if (s != null) {
            s.setText(text);
        }
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        // Only one trip group stays open at a time in the trip list: expanding a different group
        // collapses the one opened before, and -1 means none has been opened yet.
        ExpandableListAdapter adapter = listView.getExpandableListAdapter();
        if (adapter == null || refreshing) {
            previousTripPosition = groupPosition;
            return;
        }

        if (adapter instanceof TripListAdapter) {
            if (previousTripPosition != -1) {
                if (previousTripPosition != groupPosition) {
                    listView.collapseGroup(previousTripPosition);
                }
            }
        }

        previousTripPosition = groupPosition;
    }

    @Override
    public void onDismiss() {
        // refreshing stays true until showPlanningList finishes, so group expansions triggered
        // while the adapter is rebuilt only record previousTripPosition and never collapse another
        // trip.
        refreshing = true;
        listView = findViewById(R.id.list_view);
        listView.setSelector(R.drawable.list_item_bg_selector);
        listView.setOnItemLongClickListener(this);

        // configureHomeButton is the only place that sets atHome to true, so it must run before
        // getPlanningObservable below; otherwise the at-work trips would be loaded even when the
        // intent asked for the at-home screen.
        configureHomeButton();
        ImageView navIcon = findViewById(R.id.home_logo_start_fragment);
        if (atHome) {
            navIcon.setImageResource(R.drawable.ic_home);
        }
        Disposable disposable = ViewClickUtility.setClickListener(navIcon, this);
        compositeDisposable.add(disposable);

        if (!listView.isShown()) {
            showProgress();
        }

        // The planning list is mapped to trips plus orphan places on the thread the observable
        // emits on, and only the list rendering is moved to the main thread.
        getPlanningObservable()
                .map(this::loadTripsAndPlaces)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Pair<List<Trip>, List<Place>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(Pair<List<Trip>, List<Place>> pair) {
                        showPlanningList(pair);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        hideProgress();
                    }
                });
    }

    public final void configureHomeButton() {
        ImageView homeButton = findViewById(R.id.button_refresh_fragment);
        homeButton.setOnClickListener(this);
        if (getIntent().hasExtra("KEY_HOME_SCREEN") && getIntent().getStringExtra("KEY_HOME_SCREEN") != null) {
            if (getIntent().getStringExtra("KEY_HOME_SCREEN").equals("CALL_FOR_AT_HOME")) {
                homeButton.setVisibility(View.VISIBLE);
                this.atHome = true;
            } else if (getIntent().getStringExtra("KEY_HOME_SCREEN").equals("CALL_FOR_AT_WORK")) {
                homeButton.setVisibility(View.GONE);
            }
        }
    }

    public final void showNoCustomerMessage() {
        ToastUtility.showToastText(getApplicationContext(), getString(R.string.unknown_customer_toast));
    }

    /**
     * A started place with a busy action path goes straight back to that path when the action list
     * is on; otherwise the popup opens at the given offsets.
     */
    @Override
    public void startAction(int groupPosition, int childPosition, PlanningItemBase planningItem, boolean resumed) {
        if (LocationLevel.PLACE.equals(planningItem.getItemType()) && StopStatus.STARTED.equals(planningItem.getExternalStatus())) {
            boolean enable = GeneralConfig.getInstance().isActionListEnabled();
            BusyQuestionPath busyPath = questionPathStore.getBusyPathById(planningItem.getPlanningId());
            if (enable && busyPath != null) {
                resumeBusyPath(busyPath);
                return;
            }
        }

        actionDialogListener.showForItem(this, groupPosition, childPosition, planningItem, resumed);
    }

    public final void positionDialogNearRow(Place planningItem) {
        BaseExpandableListAdapter adapter = listAdapter;
        // The list adapter must be a TripListAdapter or a PlaceLevelAdapter, or the cast fails.
        PlaceLevelAdapter placeAdapter = adapter instanceof TripListAdapter ? ((TripListAdapter) adapter).getNestedAdapter() : (PlaceLevelAdapter) adapter;
        placeAdapter.performStartPlaceAction(planningItem, (int) findViewById(R.id.title_container).getY() + findViewById(R.id.title_container).getHeight());
    }

    public final Pair<List<Trip>, List<Place>> loadTripsAndPlaces(List<Trip> trips) throws Exception {
        List<Place> orphanPlaces = filterPlaces(trips);
        return new Pair<>(trips, orphanPlaces);
    }

    /**
     * Completes even when no customer is stored, since requestPlanning only logs and shows a
     * message.
     */
    public final void loadPlanning(ObservableEmitter emitter) throws Exception {
        try {
            this.requestPlanning();
            emitter.onComplete();
        } catch (Exception exc) {
            emitter.onError(exc);
        }
    }
}

/*
 * Adapts a list of places to an expandable list. Each place is one group row, with at most one
 * child: a nested fixed-height list of its jobs and their tasks, or else of its products.
 * getGroupView fills the row's label, activity name, comment, date range, timeline marker, status
 * and trailing icons. It also sets a start button whose blocked state comes from
 * getPlaceStartState or getStartActionState, and whose click runs either a TripActionHandler or
 * the inner PlaceClickListener, which share the clickEnabled flag. Auto-start needs a fixed order:
 * getGroupView saves the parent and must run first, then performStartPlaceAction marks the place
 * and refreshes, the next bind saves that place's holder, and the next layout pass scrolls to the
 * row and clicks its start button once.
 */
package planning.adapters;

import app.util.SharedPreferencesUtility;
import app.util.Utility;
import app.util.ToastUtility;
import app.util.ViewClickUtility;
import app.util.ViewUtils;
import app.util.DrivingEventToggle;

import app.planning.Job;
import app.planning.Place;
import app.planning.PlaceListConfig;
import app.planning.PlanningItemBase;
import app.planning.ProductPlanningItem;

import app.planning.PlanningRepository;
import app.planning.PlanningConfig;
import app.control.DriverController;
import app.instructionset.InstructionSetApi;
import app.flexconfig.AtWorkConfig;
import app.flexconfig.GeneralConfig;
import app.settings.AppFlags;
import app.helpers.InstructionSetCache;
import app.helpers.ItemCache;
import app.questionpath.QuestionPathFeedbackRepository;
import app.ui.FixedHeightExpandableListView;
import app.context.FlexApplication;
import app.enums.LocationLevel;
import app.enums.StopStatus;
import app.enums.WorkLocation;
import app.protocol.model.ActivityRecord;
import app.form.model.QuestionPathType;
import app.form.model.RecordType;
import app.model.BusyQuestionPath;
import app.model.enums.ActionKind;
import config.flags.FeedbackStore;
import activity.BaseActionHistory;
import app.tripaction.TripActionHandler;
import app.state.TripState;
import androidx.core.content.ContextCompat;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

import java.util.Iterator;
import java.util.List;

public class PlaceLevelAdapter extends DisposableExpandableAdapter implements TripActionHandler.ActionListener, View.OnLayoutChangeListener {
    private final Activity activity;
    private final Context context;
    private final List<Place> places;
    /**
     * With AT_HOME, getPlaceActivityName uses the place's planned action name and getGroupView
     * hides the start button.
     */
    private final WorkLocation placeMode;
    private final AdapterView.OnItemLongClickListener longClickListener;
    private final PlanningOverviewCallbacks settings;
    private final PlanningRepository       planner;
    private final DriverController driverStatus;
    private final SharedPreferencesWrapper prefs;
    private final InstructionSetApi actionRepository;
    private final QuestionPathFeedbackRepository activityRepository;
    private final FeedbackStore activeSessionProvider;
    /**
     * The auto-start place and the holder of its bound row. They are set by
     * performStartPlaceAction and getGroupView, and tapOnStartPlace clears both after its click.
     */
    private Place autoStartPlace;
    private PlaceViewHolder autoStartHolder;
    /**
     * autoStartPosition is subtracted from the screen height when scrolling to the auto-start row.
     * mode is set only by the seven-argument constructor and stays 0 otherwise; getPlaceStartState
     * reads it for position 0.
     */
    private int autoStartPosition, mode;
    private ViewGroup listView;
    /**
     * Shared by setClickEnabled and every PlaceClickListener. A start click sets it to false, and
     * it returns to true two seconds later.
     */
    private boolean clickEnabled = true;
    /**
     * Reads the activity, context, places, data source, long-click listener and presenter from the
     * config. The places list taken here is what every group and child lookup reads.
     */
    public PlaceLevelAdapter(PlaceListConfig config, PlanningRepository planner, DriverController driverStatus,
                             InstructionSetApi actionRepository, QuestionPathFeedbackRepository activityRepository, FeedbackStore activeSessionProvider) {
        this.activity = config.getActivity();
        this.context = config.getContext();
        this.places = config.getPlaces();
        this.placeMode = config.getDataSource();
        this.longClickListener = config.getLongClickListener();
        this.settings = config.getPresenter();
        this.planner = planner;
        this.driverStatus = driverStatus;
        this.actionRepository = actionRepository;
        this.activityRepository = activityRepository;
        this.prefs = SharedPreferencesWrapper.getInstance(this.context);
        this.activeSessionProvider = activeSessionProvider;
    }

    // Collapses the clicked job group when it has no tasks.
    private static boolean collapseIfEmpty(List jobs, ExpandableListView listView, View view, final int groupPosition, long id) {
        // An empty job list returns false, so the list does its default expand or collapse.
        // Returning true consumes the click and keeps a job group with null or no tasks closed.
        if (!jobs.isEmpty()) {
            final List<ProductPlanningItem> products = ((Job)jobs.get(groupPosition)).getTasks();
            if (products == null || products.isEmpty()) {
                listView.collapseGroup(groupPosition);
                return true;
            }
        }
        return false;
    }
    
    @Override
    public void setClickEnabled(final boolean enabled) {
        this.clickEnabled = enabled;
    }
    
    @Override
    public boolean isClickEnabled() {
        return this.clickEnabled;
    }
    
    /**
     * The position itself is returned. getChildView reads the place's jobs or products directly
     * instead of using this object.
     */
    @Override
    public Object getChild(final int placePosition, final int childPosition) {
        return childPosition;
    }
    
    @Override
    public long getChildId(final int placePosition, final int childPosition) {
        return childPosition;
    }
    
    /**
     * Each place has a single child, which is a whole nested list. Jobs take priority over
     * products. A new list is built on every call, and convertView is not reused. When a place has
     * neither jobs nor products, null is returned, but getChildrenCount reports 0 for such a
     * place.
     */
    @Override
    public View getChildView(final int placePosition, final int childPosition, final boolean isLastChild, View convertView, final ViewGroup viewGroup) {
        final List<Job> jobs = this.places.get(placePosition).getJobs();
        final List<ProductPlanningItem> products = this.places.get(placePosition).getProducts();
        FixedHeightExpandableListView childList = null;
        if (jobs != null && !jobs.isEmpty()) {
            // The nested list's height is given in rows: one per job header plus one per task,
            // with null task lists counted as 0. Example: two jobs with 3 tasks and null tasks
            // give 3 + 2 = 5 rows.
            int rowCount = 0;
            final Iterator<Job> iterator = jobs.iterator();
            while (iterator.hasNext()) {
                final List<ProductPlanningItem> tasks = iterator.next().getTasks();
                int taskCount;
                if (tasks != null) {
                    taskCount = tasks.size();
                }
                else {
                    taskCount = 0;
                }
                rowCount += taskCount;
            }
            childList = new FixedHeightExpandableListView(this.activity, this.context, rowCount + jobs.size());
            childList.setOnItemLongClickListener(this.longClickListener);
            childList.setDivider(ContextCompat.getDrawable(this.context, R.drawable.place_list_divider));
            childList.setChildDivider(ContextCompat.getDrawable(this.context, R.drawable.place_list_divider));
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.UI, "PlaceLevelAdapter -  Jobs List - " + jobs.toString());
            // The boolean tells the nested adapter whether this place is the last one in the list.
            childList.setAdapter(new JobsLevelAdapter(this.activity, this.context, jobs, placePosition == this.places.size() - 1, this.longClickListener, this.settings));
            childList.setSelector(R.drawable.place_list_selector);
            childList.setGroupIndicator(null);
            // Completed jobs start expanded. jobPosition follows the group index, so it must
            // advance for every job, expanded or not.
            int jobPosition = 0;
            for (final Job job : jobs) {
                if (job.isCompleted()) {
                    childList.expandGroup(jobPosition);
                }
                ++jobPosition;
            }
            childList.setOnGroupClickListener((parent, clickedView, groupPosition, id) -> collapseIfEmpty(jobs, parent, clickedView, groupPosition, id));
        }
        else if (products != null && !products.isEmpty()) {
            // Products form one row each, so three products give a three-row list.
            childList = new FixedHeightExpandableListView(this.activity, this.context, products.size());
            childList.setOnItemLongClickListener(this.longClickListener);
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.UI, "PlaceLevelAdapter -  Products List - " + products.toString());
            childList.setAdapter(new ProductsLevelAdapter(this.activity, products, true, placePosition == this.places.size() - 1, false, this.settings));
            childList.setSelector(R.drawable.place_list_selector);
            childList.setGroupIndicator(null);
        }
        return childList;
    }
    
    @Override
    public int getChildrenCount(final int placePosition) {
        // Returns 1 when the place has a non-empty jobs or products list, otherwise 0. This
        // matches getChildView, which builds a list only in those two cases.
        return (this.places.get(placePosition).getJobs() != null && !this.places.get(placePosition).getJobs().isEmpty()) || (this.places.get(placePosition).getProducts() != null && !this.places.get(placePosition).getProducts().isEmpty()) ? 1 : 0;
    }
    
    @Override
    public Object getGroup(final int placePosition) {
        return placePosition;
    }
    
    @Override
    public int getGroupCount() {
        // A null or empty places list reports no groups instead of failing.
        final List<Place> places = this.places;
        return places != null && !places.isEmpty() ? this.places.size() : 0;
    }
    
    @Override
    public long getGroupId(final int placePosition) {
        return placePosition;
    }
    
    @Override
    public View getGroupView(final int placePosition, final boolean isExpanded, View convertView, final ViewGroup viewGroup) {
        // The parent is kept so that performStartPlaceAction can attach its layout listener. A
        // group must have been bound at least once before that method is called.
        this.listView = viewGroup;
        if (convertView == null) {
            final LayoutInflater inflater = LayoutInflater.from(this.activity);
            convertView = inflater.inflate(R.layout.item_place_level, viewGroup, false);
            convertView.setTag(new PlaceViewHolder(convertView));
        }
        // The place is stored under a keyed tag so that the plain tag stays free for the recycled
        // holder; the overview's long click reads it.
        convertView.setTag(R.integer.PLANNING_ITEM_TAG, this.places.get(placePosition));
        // The holder was stored once when the row was inflated, so recycled rows skip the
        // findViewById lookups.
        final PlaceViewHolder placeViewHolder = (PlaceViewHolder)convertView.getTag();
        final Place place = this.places.get(placePosition);
        // Places are matched by id, not by position. The holder saved here is the one
        // onLayoutChange later clicks. If the place is not bound during the refresh, no holder is
        // saved.
        if (this.autoStartPlace != null && this.autoStartPlace.getPlaceId() == place.getPlaceId()) {
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.UI,"PlaceLevelAdapter" + String.format("getGroupView(), auto start place Id = %d, Item list pos = %d",Long.valueOf(this.autoStartPlace.getPlaceId()), placePosition));
            this.autoStartHolder = placeViewHolder;
        }
        // A null name means no activity could be found. The row shows "???", and the start-state
        // builders block the start.
        final String placeActivityName = this.getPlaceActivityName(place);
        if (placeActivityName != null) {
            placeViewHolder.statusView.setText(placeActivityName);
        }
        else {
            placeViewHolder.statusView.setText("???");
        }
        placeViewHolder.titleView.setText(place.getLabel());
        placeViewHolder.titleView.setTextColor(this.settings.getThemeColorCompat());
        // Expanded mode shows the full comment text; otherwise it is cut to two lines with an
        // ellipsis.
        if (this.settings.isExpandedMode()) {
            placeViewHolder.activityView.setMaxLines(Integer.MAX_VALUE);
            placeViewHolder.activityView.setEllipsize(null);
        }
        else {
            placeViewHolder.activityView.setMaxLines(2);
            placeViewHolder.activityView.setEllipsize(TextUtils.TruncateAt.END);
        }
        final String extract207Section = Utility.extract207Section(place.getComment());
        placeViewHolder.activityView.setText(extract207Section);
        // An empty extract hides the view entirely. Otherwise web URLs in the text become
        // clickable links.
        if (placeViewHolder.activityView.getText().length() == 0) {
            placeViewHolder.activityView.setVisibility(View.GONE);
        }
        else {
            Linkify.addLinks(placeViewHolder.activityView, Linkify.WEB_URLS);
            placeViewHolder.activityView.setVisibility(View.VISIBLE);
        }
        placeViewHolder.dateView.setText(Utility.formatDateTime(place.getStartExDate(), place.getEndExDate()));
        // Both preference checks pass true as their default. skyType picks the handler-based start
        // path here and controls the status icon below.
        boolean skyType=SharedPreferencesUtility.isSkyDevice5Or24Default(true) || SharedPreferencesUtility.isSkyDeviceInFlexGroupDefault(true);
        final ActivityRecord actionWithPath = this.actionRepository.findActionWithPath(place.getPlannedActionId(), QuestionPathType.FLEX_LP);
        // The start button is set up only when the planning count for the place's planned action
        // equals the FLEX_LP code and the action found with that path is missing or active. In
        // every other case the button is hidden.
        if (this.actionRepository.getPlanningCount(ActionKind.ACTION, place.getPlannedActionId()) == QuestionPathType.FLEX_LP.getCode()&& (actionWithPath == null || actionWithPath.isActive())) {
            boolean planningEnabled = Utility.isPlanningEnabled();
            // With skyType or planning enabled, the start uses TripActionHandler with
            // getPlaceStartState. Otherwise it uses PlaceClickListener with getStartActionState,
            // and that path sets no status icon here.
            if (skyType||planningEnabled) {
                final TripState placeStartState = this.getPlaceStartState(place, placeActivityName, placePosition);
                this.setPlayButtonVisible(placeViewHolder, placeStartState.isBlocked());
                final TripActionHandler startListener = new TripActionHandler(context, place, placeStartState, placeViewHolder.startButton, this.settings, this);
                // The click listener is throttled to 500 ms. Its result is passed to the base
                // adapter's addDisposable, so each bind adds another entry there.
                this.addDisposable(ViewClickUtility.setThrottledClickListener(placeViewHolder.startButton, startListener, 500));
                Log.d("PlaceLevelAdapter", "getGroupView() place.getExternalStatus() - " + place.getExternalStatus());
                // The started status and both temporary-started statuses share the started icon,
                // and PAUSED has its own icon. Any other status hides the icon.
                if (place.getExternalStatus() == StopStatus.STARTED || place.getExternalStatus() == StopStatus.FLEX_TEMPORARY_STARTED_NOT_STARTED || place.getExternalStatus() == StopStatus.FLEX_TEMPORARY_STARTED_PAUSED) {
                    ViewUtils.applyLayeredBackground(this.context, placeViewHolder.statusIcon, R.drawable.place_status_started, this.settings.getThemeColorCompat());
                    placeViewHolder.statusIcon.setVisibility(View.VISIBLE);
                }
                else if (place.getExternalStatus() == StopStatus.PAUSED) {
                    ViewUtils.applyLayeredBackground(this.context, placeViewHolder.statusIcon, R.drawable.place_status_paused, this.settings.getThemeColorCompat());
                    placeViewHolder.statusIcon.setVisibility(View.VISIBLE);
                }
                else {
                    placeViewHolder.statusIcon.setVisibility(View.GONE);
                }
            }
            else {
                final TripState startActionState = this.getStartActionState(place, placeActivityName);
                this.setPlayButtonVisible(placeViewHolder, startActionState.isBlocked());
                final PlaceClickListener listener = new PlaceClickListener(place,startActionState);
                this.addDisposable(ViewClickUtility.setThrottledClickListener(placeViewHolder.startButton, listener, 500));
            }
        }
        else {
            hidePlayButton(placeViewHolder);
        }
        this.updateItemLayout();
        this.setTimelineBackground(placePosition, placeViewHolder);
        // This runs after the start-button setup, so AT_HOME hides the button even when a listener
        // was attached above.
        if (this.placeMode == WorkLocation.AT_HOME) {
            this.hidePlayButton(placeViewHolder);
        }
        // This sets the status icon again from skyType alone. Without skyType the icon is hidden.
        // With it, the same status mapping as above applies, whether or not the start button was
        // set up.
        if (!skyType) {
            placeViewHolder.statusIcon.setVisibility(View.GONE);
        }
        else if (place.getExternalStatus() == StopStatus.STARTED || place.getExternalStatus() == StopStatus.FLEX_TEMPORARY_STARTED_NOT_STARTED || place.getExternalStatus() == StopStatus.FLEX_TEMPORARY_STARTED_PAUSED) {
            ViewUtils.applyLayeredBackground(this.context, placeViewHolder.statusIcon, R.drawable.place_status_started, this.settings.getThemeColorCompat());
            placeViewHolder.statusIcon.setVisibility(View.VISIBLE);
        }
        else if (place.getExternalStatus() == StopStatus.PAUSED) {
            ViewUtils.applyLayeredBackground(this.context, placeViewHolder.statusIcon, R.drawable.place_status_paused, this.settings.getThemeColorCompat());
            placeViewHolder.statusIcon.setVisibility(View.VISIBLE);
        }
        else {
            placeViewHolder.statusIcon.setVisibility(View.GONE);
        }
        // Picture, pallet and anomaly selections are parsed from the place-level planning value
        // for key "202". They decide which trailing icons appear.
        final ActionSelection actionSelection = Utility.parseConfigFlags(PlanningConfig.getInstance().getPlanningValues("202", place.getPlaceId(), LocationLevel.PLACE));
        ViewUtils.applyLayeredBackground(this.context, placeViewHolder.navigateIcon, R.drawable.place_icon_navigate, this.settings.getThemeColorCompat());
        ViewUtils.applyLayeredBackground(this.context, placeViewHolder.startIcon, R.drawable.place_icon_start, this.settings.getThemeColorCompat());
        ViewUtils.applyLayeredBackground(this.context, placeViewHolder.phoneIcon, R.drawable.place_icon_phone, this.settings.getThemeColorCompat());
        ViewUtils.applyLayeredBackground(this.context, placeViewHolder.thirdPartyIcon, R.drawable.place_icon_third_party, this.settings.getThemeColorCompat());
        final String navigationSetting = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext()).readString("navigation", "");
        // A route id of 0 or -1 is treated as no route. In that case the navigate icon appears
        // only when both coordinates are neither 0 nor -1 and a navigation preference is set.
        // Example: latitude 0 hides it. Any other route id always shows it.
        if (place.getRouteId() == 0L || place.getRouteId() == -1L) {
            if (((place.getLatitude() == -1) || (place.getLongitude() == -1) || (place.getLatitude() == 0) || (place.getLongitude() == 0)) || (TextUtils.isEmpty(navigationSetting))) {
                placeViewHolder.navigateIcon.setVisibility(View.GONE);
                placeViewHolder.navigateLayout.setVisibility(View.GONE);
            }
            else {
                this.showTrailingIcons(placeViewHolder);
            }
        }
        else {
            this.showTrailingIcons(placeViewHolder);
        }
        // The start layout is hidden in both branches; only the start icon follows the picture
        // flag.
        if (actionSelection.getPictureSelected()) {
            placeViewHolder.startIcon.setVisibility(View.VISIBLE);
            placeViewHolder.startLayout.setVisibility(View.GONE);
        }
        else {
            placeViewHolder.startIcon.setVisibility(View.GONE);
            placeViewHolder.startLayout.setVisibility(View.GONE);
        }
        // Either the pallet flag or the anomaly flag shows the phone icon together with its
        // layout.
        if (actionSelection.getPalletSelected() || actionSelection.getAnomalySelected()) {
            placeViewHolder.phoneIcon.setVisibility(View.VISIBLE);
            placeViewHolder.phoneLayout.setVisibility(View.VISIBLE);
        }
        else {
            placeViewHolder.phoneIcon.setVisibility(View.GONE);
            placeViewHolder.phoneLayout.setVisibility(View.GONE);
        }
        // The third-party icon shows when the place-level "thirdParty" configuration array has
        // items.
        if (Utility.hasItems(PlanningConfig.getInstance().getConfigurationArray("thirdParty", place.getPlaceId(), LocationLevel.PLACE))) {
            placeViewHolder.thirdPartyIcon.setVisibility(View.VISIBLE);
        }
        else {
            placeViewHolder.thirdPartyIcon.setVisibility(View.GONE);
        }
        return convertView;
    }
    
    @Override
    public boolean hasStableIds() {
        return true;
    }
    
    @Override
    public boolean isChildSelectable(final int placePosition, final int childPosition) {
        return true;
    }
    
    /**
     * A blocked button stays visible and only its enabled look changes. This lets
     * PlaceClickListener still receive the tap and toast the reason.
     */
    private void setPlayButtonVisible(final PlaceViewHolder placeViewHolder, final boolean blocked) {
        placeViewHolder.startButton.setVisibility(View.VISIBLE);
        ViewUtils.setImageButtonState(placeViewHolder.startButton, this.settings.getColor(), !blocked);
    }
    
    /**
     * Picks the marker image from the row's position. Example with three places: 0 gets top, 1
     * gets middle, 2 gets bottom. A single place gets single.
     */
    private void setTimelineBackground(final int position, final PlaceViewHolder placeViewHolder) {
        int drawableResourceId = R.drawable.timeline_marker_single;
        if (position == 0) {
            if (this.places.size() != 1) {
                if (this.places.size() > 1) {
                    drawableResourceId = R.drawable.timeline_marker_top;
                }
                else {
                    drawableResourceId = R.drawable.timeline_marker_middle;
                }
            }
        }
        else if (position == this.places.size() - 1) {
            if (this.places.size() != 1) {
                if (this.places.size() > 1) {
                    drawableResourceId = R.drawable.timeline_marker_bottom;
                }
                else {
                    drawableResourceId = R.drawable.timeline_marker_middle;
                }
            }
        }
        else {
            drawableResourceId = R.drawable.timeline_marker_middle;
        }
        ViewUtils.applyLayeredBackground(this.context, placeViewHolder.markerView, drawableResourceId, this.settings.getThemeColorCompat());
    }
    
    /**
     * May return null when the repository has no name. Both start-state builders then block the
     * start.
     */
    private String getPlaceActivityName(final Place place) {
        if (this.placeMode.equals(WorkLocation.AT_HOME)) {
            return place.getPlannedActionName();
        }
        return this.actionRepository.getActivityName(ActionKind.ACTION, place.getPlannedActionId(), false);
    }
    
    // Start state for the plain click listener; blocked unless the place is the current, planned one.
    private TripState getStartActionState(final Place place, final String activityName) {
        final Place currentPlace = this.planner.getCurrentPlace();
        // The stored ActionId is compared against the place's planned action in isPlannedAction.
        final String actionId = this.prefs.readString("ActionId", null);
        boolean startAllowed = false;
        final boolean isCurrentPlace = currentPlace != null && currentPlace.getPlaceId() == place.getPlaceId();
        final boolean plannedAction = this.isPlannedAction(place, actionId);
        final boolean questionPathClosed = this.prefs.readString("QuestionPathClosed", "0").equals("1");
        final boolean hasMismatchedPlace = this.hasMismatchedPlace(place);
        final boolean driverActive = this.driverStatus.isLoginAllowed();
        final boolean planningEnabled = Utility.isPlanningEnabled();
        // The driver must be active in both branches. With planning enabled, the place checks are
        // skipped when there is no current place. Example: planning on, no current place and an
        // active driver gives canStart true. With planning off, the place must be the current one,
        // with its planned action and a known activity, an open question path and no mismatched
        // place.
        final boolean canStart = planningEnabled
                ? (isCurrentPlace && plannedAction && activityName != null && !questionPathClosed && !hasMismatchedPlace || currentPlace == null) && driverActive
                : isCurrentPlace && plannedAction && activityName != null && !questionPathClosed && !hasMismatchedPlace && driverActive;
        // The inactive-driver message is set even when a later branch allows the start, in which
        // case the message is unused.
        String message = !driverActive ? this.context.getString(R.string.place_driver_inactive) : "";
        // When access mode is not disabled and the driving event is idle, the state stays blocked
        // with the off-duty message, whatever canStart is.
        if (AtWorkConfig.getInstance().getAccessMode() != AtWorkConfig.AccessMode.disabled && DrivingEventToggle.getInstance().isEventIdle()) {
            message = this.context.getString(R.string.place_driver_off_duty);
        }
        else {
            startAllowed = canStart;
        }
        // The start is blocked unless startAllowed was set. The third value carries the
        // planning-enabled flag to the state.
        return new TripState(message, !startAllowed, planningEnabled);
    }
    
    /**
     * The server planning id is used when the item has one, otherwise the mobile one.
     */
    private long getPlanningId(final PlanningItemBase planningItemBase) {
        if (planningItemBase.hasServerPlanningId()) {
            return planningItemBase.getServerPlanningId();
        }
        return planningItemBase.getMobilePlanningId();
    }
    
    // Start state for the trip action handler; the last matching rule sets the message.
    private TripState getPlaceStartState(final Place place, final String activityName, final int position) {
        Utility.isPlanningEnabled();
        LogUtility.log("PlaceLevelAdapter", LogLevel.LOGLEVEL_NORMAL, LogType.TEXT, "***Place - " + place.getLabel() + "Activity Name - " + activityName + " External Status - " + place.getExternalStatus() + " Previous Status - " + place.getOriginalStatus());
        LogUtility.log("PlaceLevelAdapter", LogLevel.LOGLEVEL_NORMAL, LogType.TEXT, "***Sharedpreference isDriveStateDriving- " + SharedPreferencesUtility.getCurrentDriveState().equals("DRIVING"));
        // Binding the row has a side effect here: a provisionally finished place is turned back to
        // STARTED, both on the object and in the repository.
        if (place.getExternalStatus() == StopStatus.FINISHED_PROVISIONAL) {
            place.setExternalStatus(StopStatus.STARTED);
            this.planner.updateStopStatus(place.getPlaceId(), place.getItemType(), StopStatus.STARTED);
        }
        final BusyQuestionPath activeBusyPath = this.activityRepository.getActiveBusyPath(RecordType.ACTIVITY);
        boolean blocked = true;
        String message;
        boolean shouldBlock;
        // A busy question path with no positive planning id blocks the start, unless an unplanned
        // action is starting or feature 12 is on. The message names this place and the start text
        // of the busy action, or an empty text if that action is not found.
        if (activeBusyPath != null && activeBusyPath.getPlanningId() <= 0L && !Utility.isUnplannedActionStarting() && !AtWorkConfig.getInstance().isFeature12Enabled()) {
            final ActivityRecord busyAction = this.actionRepository.findActionWithPath(activeBusyPath.getActionId(), null);
            final String startText = busyAction != null ? InstructionSetCache.getInstance().getCurrentText(busyAction.getStartTime()) : "";
            message = String.format(this.context.getString(R.string.place_unplanned_busy), place.getLabel(), startText);
            shouldBlock = true;
        }
        else {
            message = "";
            shouldBlock = false;
        }
        // Together with the next check, this blocks the start while the drive state is "DRIVING"
        // for every status except the two temporary-started ones, unless feature 12 is on.
        if (place.getExternalStatus() != StopStatus.STARTED && place.getExternalStatus() != StopStatus.FLEX_TEMPORARY_STARTED_NOT_STARTED
                && place.getExternalStatus() != StopStatus.FLEX_TEMPORARY_STARTED_PAUSED && SharedPreferencesUtility.getCurrentDriveState().equals("DRIVING")
                && !AtWorkConfig.getInstance().isFeature12Enabled()) {
            message = this.context.getString(R.string.place_driving);
            shouldBlock = true;
        }
        if (place.getExternalStatus() == StopStatus.STARTED && SharedPreferencesUtility.getCurrentDriveState().equals("DRIVING") && !AtWorkConfig.getInstance().isFeature12Enabled()) {
            message = this.context.getString(R.string.place_driving);
            shouldBlock = true;
        }
        final Place nextPlanning = this.planner.getNextPlanning();
        // A missing activity name and the placeholder name get the same no-activity message.
        if (activityName == null) {
            message = this.context.getString(R.string.place_no_activity);
            shouldBlock = true;
        }
        if (activityName != null && activityName.equals(this.context.getString(R.string.activity_name_placeholder))) {
            message = this.context.getString(R.string.place_no_activity);
            shouldBlock = true;
        }
        // A place of a trip is blocked until that trip is STARTED.
        if (place.getParentId() > 0L) {
            final PlanningItemBase item = this.planner.getTripById(place.getParentId());
            if (item != null && item.getExternalStatus() != StopStatus.STARTED) {
                message = this.context.getString(R.string.place_parent_not_started);
                shouldBlock = true;
            }
        }
        // With the general config on, position 0 may start only if it is the next planned place.
        // This applies when it has a parent trip or mode is 0. Any other position must itself be
        // the next planned place.
        if (GeneralConfig.getInstance().isEnabledFor(LocationLevel.PLACE)) {
            if (position == 0 && (place.getParentId() > 0L || this.mode == 0)) {
                if (nextPlanning != null && nextPlanning.getPlaceId() != place.getPlaceId()) {
                    message = this.context.getString(R.string.place_not_next_planned);
                    shouldBlock = true;
                }
            }
            else if (nextPlanning == null || nextPlanning.getPlaceId() != place.getPlaceId()) {
                message = this.context.getString(R.string.place_move_finish) + " " + place.getLabel() + ", " + this.context.getString(R.string.place_move_ranking);
                shouldBlock = true;
            }
        }
        else if (nextPlanning != null && nextPlanning.getPlaceId() != place.getPlaceId() && !nextPlanning.isQuestionPathCompleted()) {
            message = this.context.getString(R.string.place_not_next_planned);
            shouldBlock = true;
        }
        // With the feature on, the case the previous branch lets through is handled here. When the
        // next planned place is another one with a completed path and the current session entry's
        // name equals the next-state activity name, ignoring case, the start is blocked.
        if (GeneralConfig.getInstance().isFeatureEnabled()) {
            final BaseActionHistory currentEntry = this.activeSessionProvider.getCurrentEntry();
            final String nextStateResult = FlexApplication.getAppContext().getResources().getString(R.string.activity_name_next_state);
            if (nextPlanning != null && nextPlanning.getPlaceId() != place.getPlaceId() && nextPlanning.isQuestionPathCompleted()
                    && currentEntry != null && currentEntry.getName().equalsIgnoreCase(nextStateResult)) {
                message = this.context.getString(R.string.place_not_next_planned);
                shouldBlock = true;
            }
        }
        final long driverId = this.driverStatus.getDriverId();
        // A place assigned to a driver other than the current driver or co-driver is blocked.
        if (place.isAssignedToOther(driverId, this.driverStatus.getCoDriverId())) {
            message = this.context.getString(R.string.place_blocked_by_other_driver);
            shouldBlock = true;
        }
        final String driverName = this.driverStatus.getDriverName();
        // Both a zero driver id and an empty driver name are needed for the no-driver message.
        if (driverId == 0L && driverName.isEmpty()) {
            message = this.context.getString(R.string.place_no_driver);
            shouldBlock = true;
        }
        // This rule and the next one set the block without a message, so any message from an
        // earlier rule is what the user sees.
        if (place.getPlannedActionId() == 0 && activityName != null && activityName.equals("Unknown") && place.getFlags() != 0) {
            shouldBlock = true;
        }
        // This is the same lookup as hasMismatchedPlace. The place is blocked when it has extended
        // flags and the place found by its planning id is missing or has a different planned
        // action.
        if (place.getFlags() >= 0) {
            final long planningId = this.getPlanningId(place);
            final Place linkedPlace = this.planner.getPlaceById(planningId);
            if (place.hasExtendedFlags() && (linkedPlace == null || linkedPlace.getPlannedActionId() != place.getPlannedActionId())) {
                shouldBlock = true;
            }
        }
        // An inactive driver always leaves the state blocked with the inactive message, whatever
        // the rules above decided. Only an active driver takes shouldBlock.
        if (!this.driverStatus.isLoginAllowed()) {
            message = this.context.getString(R.string.place_driver_inactive);
        }
        else {
            blocked = shouldBlock;
        }
        return new TripState(message, blocked, false);
    }
    
    /**
     * The expanded flag is copied onto the Place, so the model records which groups are open.
     */
    @Override
    public void onGroupCollapsed(final int placePosition) {
        super.onGroupCollapsed(placePosition);
        this.places.get(placePosition).setExpanded(false);
    }
    
    @Override
    public void onGroupExpanded(final int placePosition) {
        super.onGroupExpanded(placePosition);
        this.places.get(placePosition).setExpanded(true);
    }
    
    /**
     * INVISIBLE keeps the button's space in the row, so the layout does not shift. Any click
     * listener from an earlier bind stays attached.
     */
    private void hidePlayButton(final PlaceViewHolder placeViewHolder) {
        placeViewHolder.startButton.setVisibility(View.INVISIBLE);
    }
    
    /**
     * Returns true when the stored action id equals the place's planned action or any id the
     * repository lists for it. Integer.valueOf throws NumberFormatException when actionId is not
     * numeric text. A null or blank id returns false.
     */
    private boolean isPlannedAction(final Place place, final String actionId) {
        if (actionId != null && !actionId.trim().isEmpty()) {
            if (Integer.valueOf(actionId).equals(place.getPlannedActionId())) {
                return true;
            }
            final Iterator<Integer> iterator = this.actionRepository.getIdsForType(ActionKind.ACTION, place.getPlannedActionId()).iterator();
            while (iterator.hasNext()) {
                if (Integer.valueOf(actionId).equals(iterator.next())) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Only places whose flags are zero or more are checked. A place with extended flags counts as
     * mismatched when no place exists under its planning id or that place's planned action
     * differs.
     */
    private boolean hasMismatchedPlace(final Place place) {
        if (place.getFlags() >= 0) {
            final long planningId = this.getPlanningId(place);
            final Place placeById = this.planner.getPlaceById(planningId);
            if (place.hasExtendedFlags() && (placeById == null || placeById.getPlannedActionId() != place.getPlannedActionId())) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Preconditions: getGroupView must already have run, so listView is set, and autoStartPlace
     * must be non-null, because the log line reads it. The listener is added before the refresh so
     * that the layout pass the refresh causes triggers the click.
     */
    public void performStartPlaceAction(final Place autoStartPlace, final int autoStartPosition) {
        this.autoStartPosition = autoStartPosition;
        this.autoStartPlace = autoStartPlace;
        LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.UI,"PlaceLevelAdapter" + String.format(" 170723 performStartPlaceAction() autoStartPlaceItem PlannedActionId = %d and name = %s",this.autoStartPlace.getPlannedActionId(), this.autoStartPlace.getLabel()));
        this.listView.addOnLayoutChangeListener(this);
        this.notifyDataSetChanged();
    }

    @Override
    public void onLayoutChange(final View view, final int left, final int top, final int right, final int bottom, final int oldLeft, final int oldTop, final int oldRight, final int oldBottom) {
        // The listener removes itself first, so the auto-start fires at most once per
        // performStartPlaceAction call. If no row matched, nothing is clicked and autoStartPlace
        // stays set.
        this.listView.removeOnLayoutChangeListener(this);
        if (this.autoStartHolder != null) {
            this.tapOnStartPlace(this.listView);
        }
    }
    
    private void updateItemLayout() {
        this.applyItemLayoutParams();
    }
    
    // The layout params are built here but not applied to any view.
    private void applyItemLayoutParams() {
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.leftMargin = 20;
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
    }
    
    /**
     * Scrolls the parent of the given group. listHeight is the screen height minus
     * autoStartPosition. If the row's Y is beyond it, the parent moves by the overflow plus two
     * row heights. Example: screen 1920 and position 400 give 1520; a row at Y 1700 with height
     * 150 adds 1700 - 1520 + 300 = 480 to the parent's Y. The built text is only logged.
     */
    private void scrollToAutoStartPlace(final ViewGroup viewGroup) {
        View view = (ViewGroup) viewGroup.getParent();
        final int listHeight = ViewUtils.getScreenHeight(this.activity) - this.autoStartPosition;
        final StringBuilder message = new StringBuilder().append("ViewParent = ").append(view.toString()).append("Y = ").append(view.getY()).append("\n").append("PlaceView position").append(", Y = ").append(this.autoStartHolder.rootView.getY()).append("\n").append("Display ").append("Y = ").append(AppFlags.sharedPoint.y).append("\n").append("PlaceItem height = ").append(this.autoStartHolder.rootView.getHeight()).append("\n").append("listheight = ").append(listHeight).append("\n");
        if (this.autoStartHolder.rootView.getY() > listHeight) {
            final int additionalScroll = (int)this.autoStartHolder.rootView.getY() - listHeight + this.autoStartHolder.rootView.getHeight() * 2;
            view.scrollTo(0, (int)view.getY() + additionalScroll);
            message.append("Additional scroll  = ").append(additionalScroll).append("\n");
        }
        Log.i("PlaceLevelAdapter", message.toString());
    }
    
    /**
     * Only the navigate icon and its layout are shown here; the other trailing icons are set
     * separately in getGroupView.
     */
    private void showTrailingIcons(final PlaceViewHolder placeViewHolder) {
        placeViewHolder.navigateIcon.setVisibility(View.VISIBLE);
        placeViewHolder.navigateLayout.setVisibility(View.VISIBLE);
    }
    
    /**
     * The click runs whichever listener getGroupView attached, so the usual blocked rules and
     * messages still apply. Both auto-start fields are cleared afterwards, so a later rebind will
     * not save a holder.
     */
    private void tapOnStartPlace(final ViewGroup viewGroup) {
        LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.UI,"PlaceLevelAdapter 170723 tapOnStartPlaceUI() " + this.autoStartHolder);
        this.scrollToAutoStartPlace(viewGroup);
        this.autoStartHolder.startButton.performClick();
        this.autoStartPlace = null;
        this.autoStartHolder = null;
    }
    
    /**
     * Sets mode after the main constructor. getPlaceStartState treats mode 0 at position 0 like a
     * place that has a parent trip.
     */
    public PlaceLevelAdapter(final PlaceListConfig placeListConfig, final PlanningRepository planner, final DriverController driverStatus, final InstructionSetApi actionRepository, final QuestionPathFeedbackRepository activityRepository, final FeedbackStore activeSessionProvider, final int mode) {
        this(placeListConfig,planner,driverStatus,actionRepository,activityRepository, activeSessionProvider);
        this.mode = mode;
    }
    
    /**
     * Holds the place and the start state computed at bind time. The state is not recomputed on
     * click, so a change in conditions shows only after the row is bound again.
     */
    private class PlaceClickListener implements View.OnClickListener
    {
        private final Place place;
        private final TripState state;
        
        public PlaceClickListener(final Place place, final TripState state) {
            this.place = place;
            this.state = state;
        }
        
        private void reenableClicks() {
            PlaceLevelAdapter.this.clickEnabled = true;
        }
        
        @Override
        public void onClick(final View view) {
            // A blocked tap shows a toast only when the state carries a message. Some rules block
            // without one, and then the tap does nothing.
            if (this.state.isBlocked()) {
                if (!this.state.getMessage().isEmpty()) {
                    ToastUtility.showToastText(PlaceLevelAdapter.this.context, this.state.getMessage());
                }
            }
            else {
                LogUtility.log("PlaceLevelAdapter", LogLevel.LOGLEVEL_MAXIMUM, LogType.UI, "place " + this.place.getPlaceId() + " pressed. doubleclickcheck " + PlaceLevelAdapter.this.clickEnabled);
                // Double-tap guard: the first tap clears the shared flag, so taps on any row are
                // ignored until the main-looper post two seconds later sets it back.
                if (PlaceLevelAdapter.this.clickEnabled) {
                    PlaceLevelAdapter.this.clickEnabled = false;
                    final ItemCache itemCache = ItemCache.getInstance();
                    // If this place is not the one stored as BusyPlaceId (0 when unset), the item
                    // cache is cleared before the presenter starts the place.
                    final long planningId = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext()).readLong("BusyPlaceId", 0L);
                    if (this.place.getPlaceId() != planningId) {
                        LogUtility.logFlexLogs("PlaceLevelAdapter", "Clearing traverser data for planningId - " + planningId + ", as new planning is started");
                        itemCache.clear();
                    }
                    PlaceLevelAdapter.this.settings.onClickStartPlace(this.place);
                    new Handler(Looper.getMainLooper()).postDelayed(() -> this.reenableClicks(), 2000L);
                }
            }
        }
    }
    
    /**
     * Looks up a row's views once, when it is inflated. getGroupView keeps the holder in the row's
     * plain tag and reuses it on later binds.
     */
    private static class PlaceViewHolder
    {
        private final TextView activityView;
        private final ImageButton startButton;
        private final TextView dateView;
        private final TextView statusView;
        private final ImageView markerView;
        private final ImageView statusIcon;
        private final ImageView startIcon;
        private final ImageView navigateIcon;
        private final ImageView phoneIcon;
        private final ImageView thirdPartyIcon;
        private final View rootView;
        private final TextView titleView;
        private final RelativeLayout startLayout;
        private final RelativeLayout navigateLayout;
        private final RelativeLayout phoneLayout;
        
        private PlaceViewHolder(final View rootView) {
            this.rootView = rootView;
            this.titleView = (TextView)rootView.findViewById(R.id.place_row_title);
            this.statusView = (TextView)rootView.findViewById(R.id.place_row_status);
            this.dateView = (TextView)rootView.findViewById(R.id.place_row_date);
            this.activityView = (TextView)rootView.findViewById(R.id.place_row_activity);
            this.markerView = (ImageView)rootView.findViewById(R.id.place_row_marker);
            this.startButton = (ImageButton)rootView.findViewById(R.id.place_row_start_button);
            ViewUtils.expandTouchArea(this.startButton, 10, 20, 30, 8);
            this.statusIcon = (ImageView)rootView.findViewById(R.id.place_row_status_icon);
            this.startIcon = (ImageView)rootView.findViewById(R.id.place_row_start_icon);
            this.navigateIcon = (ImageView)rootView.findViewById(R.id.place_row_navigate_icon);
            this.phoneIcon = (ImageView)rootView.findViewById(R.id.place_row_phone_icon);
            this.thirdPartyIcon = (ImageView)rootView.findViewById(R.id.place_row_third_party_icon);
            this.navigateLayout = (RelativeLayout)rootView.findViewById(R.id.place_row_navigate_layout);
            this.startLayout = (RelativeLayout)rootView.findViewById(R.id.place_row_start_layout);
            this.phoneLayout = (RelativeLayout)rootView.findViewById(R.id.place_row_phone_layout);
        }
    }
}

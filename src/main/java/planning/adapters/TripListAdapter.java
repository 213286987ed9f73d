/*
 * Drives a two-level trip overview: each trip is one group whose single child is a nested
 * expandable list of that trip's places, backed by a new PlaceLevelAdapter. Group rows show the
 * trip label, times, notes and configured status icons. They also carry an action button wired to
 * a TripActionHandler, which gets the TripState from computeWarning and this adapter as its
 * ActionListener. computeWarning runs a fixed series of checks against the repository, the driver
 * controller and configuration, and the last check that matches sets the message. Throttled click
 * subscriptions made while binding are collected in the inherited disposables so they can be
 * released together.
 */
package planning.adapters;

import app.util.SharedPreferencesUtility;
import app.util.ViewClickUtility;
import app.util.ViewUtils;
import app.util.Utility;
import app.util.DrivingEventToggle;

import app.planning.Job;
import app.planning.Place;
import app.planning.PlaceListConfig;
import app.planning.PlanningItemBase;
import app.planning.ProductPlanningItem;
import app.planning.Trip;
import app.planning.TripListConfig;

import app.enums.LocationLevel;
import app.enums.StopStatus;
import app.enums.WorkLocation;

import app.planning.DataAccessor;
import app.planning.PlanningConfig;

import app.form.model.StopPolicy;

import app.state.TripState;

import app.flexconfig.AtWorkConfig;
import app.flexconfig.GeneralConfig;

import app.instructionset.InstructionSetApi;
import app.planning.PlanningRepository;
import app.control.DriverController;
import app.questionpath.QuestionPathFeedbackRepository;
import config.flags.FeedbackStore;
import app.connection.ObcCommunicationControl;
import app.ui.FixedHeightExpandableListView;

import app.tripaction.TripActionHandler;

import com.galdavik.txflexapp.R;

import android.app.Activity;
import android.content.Context;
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

import java.util.List;

public final class TripListAdapter extends DisposableExpandableAdapter implements TripActionHandler.ActionListener {
  public final AdapterView.OnItemLongClickListener longClickListener;
  public final InstructionSetApi instructionSetApi;
  public final PlanningRepository repository;
  public final DriverController driverController;
  public final QuestionPathFeedbackRepository feedbackRepository;
  public final FeedbackStore feedbackStore;

  /**
   * Read and written through the ActionListener methods, so a TripActionHandler can switch clicks
   * off and on.
   */
  public boolean                    enabled       = true;
  public final Activity             activity;
  public final List<Trip>           trips;
  public final WorkLocation         mode;
  public final Context              context;
  public final PlanningOverviewCallbacks host;

  /**
   * Holds only the adapter of the most recently built child list; getChildView replaces it on
   * every call.
   */
  public PlaceLevelAdapter nestedAdapter;
  /**
   * Indexed by group position and handed to each nested list when it is created.
   */
  public int[]                      groupIcons;

  /**
   * Caches the child views of one trip row; it is stored as the row's plain tag and reused when
   * the row is recycled.
   */
  public static class GroupViewHolder {
    public final TextView      notes;
    public final TextView      title;
    public final TextView      time;
    public final ImageButton   button;
    public final ImageView     start;
    public final ImageView     locked;
    public final ImageView     route;
    public final ImageView     flag;
    public final RelativeLayout startLayout;
    public final RelativeLayout endLayout;

    public GroupViewHolder(View view) {
      title = (TextView)view.findViewById(R.id.trip_list_title);
      time = (TextView)view.findViewById(R.id.trip_list_time);
      notes = (TextView)view.findViewById(R.id.trip_list_note);
      button = (ImageButton)view.findViewById(R.id.trip_list_expand_button);
      ViewUtils.expandTouchArea(button, 3, 20, 30, 7);
      start = (ImageView)view.findViewById(R.id.trip_list_start);
      locked = (ImageView)view.findViewById(R.id.trip_list_locked);
      route = (ImageView)view.findViewById(R.id.trip_list_en_route);
      flag = (ImageView)view.findViewById(R.id.trip_list_flag);
      startLayout = (RelativeLayout)view.findViewById(R.id.layer_start);
      endLayout = (RelativeLayout)view.findViewById(R.id.layer_end);
    }
  }

  public TripListAdapter(TripListConfig config, InstructionSetApi instructionSetApi, PlanningRepository repository, DriverController driverController, QuestionPathFeedbackRepository feedbackRepository, FeedbackStore feedbackStore) {
    this.activity = config.getActivity();
    this.trips = config.getTrips();
    this.context = config.getContext();
    this.groupIcons = config.getSelectedPositions();
    this.mode = config.getDataSource();
    this.longClickListener = config.getLongClickListener();
    this.host = config.getPresenter();
    this.instructionSetApi = instructionSetApi;
    this.repository = repository;
    this.driverController = driverController;
    this.feedbackRepository = feedbackRepository;
    this.feedbackStore = feedbackStore;
  }

  @Override
  public void setClickEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  @Override
  public boolean isClickEnabled() {
    return this.enabled;
  }

  public final void showButtons(GroupViewHolder holder) {
    holder.button.setVisibility(View.VISIBLE);
    holder.start.setVisibility(View.VISIBLE);
  }

  /**
   * Expands the nested groups whose places are marked expanded, using each place's index in the
   * list as its group position. Example: places collapsed, expanded, expanded open groups 1 and 2.
   * A null or empty list does nothing.
   */
  public final void expandStarted(List<Place> places, FixedHeightExpandableListView list) {
    if (null == places || places.isEmpty()) {
      return;
    }

    int count = 0;

    for (Place plc : places) {
      if (plc.isExpanded())
        list.expandGroup(count);

      count++;
    }
  }

  @Override
  public Object getChild(int groupPosition, int childPosition) {
    return childPosition;
  }

  @Override
  public long getChildId(int groupPosition, int childPosition) {
    return childPosition;
  }

  @Override
  public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
    View tempView = view;

    // getChildrenCount is always 1, so childPosition is always 0 and a new nested list is built on
    // each call.
    if (tempView != null && childPosition != 0)
      return tempView;

    List<Place> list = trips.get(groupPosition).getPlaces();
    FixedHeightExpandableListView expListView =
        new FixedHeightExpandableListView(activity, context, groupIcons[(groupPosition)]);
    expListView.setOnItemLongClickListener(longClickListener);
    nestedAdapter =
        new PlaceLevelAdapter(new PlaceListConfig(activity, context, list, mode, longClickListener, host), repository, driverController, instructionSetApi, feedbackRepository, feedbackStore, groupPosition);
    expListView.setAdapter(nestedAdapter);
    expListView.setDivider(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.expandable_list_divider));
    expListView.setChildDivider(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.expandable_list_divider));
    expListView.setSelector(R.drawable.selector_list_padded);

    expListView.setGroupIndicator(null);
    // Expanding comes after setAdapter because expandGroup works on the adapter's groups.
    expandStarted(list, expListView);
    // Keeps place groups that have no jobs and no products collapsed.
    expListView.setOnGroupClickListener(createGroupClickListener(list));
    return expListView;
  }

  /**
   * Each trip has exactly one child: the nested list of its places.
   */
  @Override
  public int getChildrenCount(int groupPosition) {
    return 1;
  }

  @Override
  public Object getGroup(int groupPosition) {
    return groupPosition;
  }

  @Override
  public int getGroupCount() {
    return trips.size();
  }

  @Override
  public long getGroupId(int groupPosition) {
    return groupPosition;
  }

  @Override
  public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup groupSelector) {
    GroupViewHolder holder;

    // The holder is built only for a fresh view; a recycled view already carries it in its plain
    // tag.
    if (convertView == null) {
      convertView = LayoutInflater.from(activity).inflate(R.layout.trip_item, groupSelector, false);
      holder = new GroupViewHolder(convertView);
      convertView.setTag(holder);
    }

    // The PLANNING_ITEM_TAG key holds the trip for the overview's long click, while the plain tag
    // holds the view holder. The two must use different keys.
    convertView.setTag(R.integer.PLANNING_ITEM_TAG, trips.get(groupPosition));

    holder = (GroupViewHolder)convertView.getTag();

    Trip trip = trips.get(groupPosition);
    holder.title.setText(trip.getLabel());
    holder.title.setTextColor(host.getThemeColorCompat());
    // bindTimes runs before the notes check so that visibility follows the text just set; a trip
    // with id 0 always ends up with hidden notes.
    applyTitleLines(holder);
    bindTimes(holder, trip);

    if (holder.notes.getText().length() == 0) {
      holder.notes.setVisibility(View.GONE);
    } else {
      // Web addresses in the notes become tappable links.
      Linkify.addLinks(holder.notes, Linkify.WEB_URLS);
      holder.notes.setVisibility(View.VISIBLE);
    }



    SharedPreferencesUtility.isSkyDeviceInFlexGroupDefault(true);
    // Trips with id 0, and every trip from the at-home data source, get no action button and no
    // start icon.
    if (trip.getTripId() == 0L || mode.equals(WorkLocation.AT_HOME))
      hideButtons(holder);
    else {
      showButtons(holder);
      // The warning is recomputed on every bind, so it reflects repository and driver state at the
      // time the row is drawn.
      TripState state = computeWarning(trip, groupPosition);
      ViewUtils.setImageButtonState(holder.button, host.getColor(), !state.isBlocked());
      // A new listener with a 500 ms throttle is made on each bind, and its subscription is kept
      // until clearDisposables runs.
      addDisposable(ViewClickUtility.setThrottledClickListener(holder.button, new TripActionHandler(context, trip, state, holder.button, host, this), 500));

      // Started and paused trips show the matching icon in the start slot; any other status hides
      // it.
      if (trip.getExternalStatus() == StopStatus.STARTED) {
        ViewUtils.applyLayeredBackground(context, holder.start, R.drawable.start, host.getThemeColorCompat());
        holder.start.setVisibility(View.VISIBLE);
      } else if (trip.getExternalStatus() == StopStatus.PAUSED) {
        ViewUtils.applyLayeredBackground(context, holder.start, R.drawable.pause, host.getThemeColorCompat());
        holder.start.setVisibility(View.VISIBLE);
      } else {
        holder.start.setVisibility(View.GONE);
      }

    }


    DataAccessor accessor = PlanningConfig.getInstance();
    long id = trip.getTripId();
    // Parses the "202" key the same way as the product rows, here at trip level.
    ActionSelection sel = Utility.parseConfigFlags(accessor.getPlanningValues("202", id, LocationLevel.TRIP));

    // The icons are layered first; bindStatusIcons then decides which of them, and which of their
    // layouts, are visible.
    ViewUtils.applyLayeredBackground(context, holder.locked, R.drawable.picture_white, host.getThemeColorCompat());
    ViewUtils.applyLayeredBackground(context, holder.route, R.drawable.route_white, host.getThemeColorCompat());
    ViewUtils.applyLayeredBackground(context, holder.flag, R.drawable.flag_white, host.getThemeColorCompat());

    bindStatusIcons(holder, sel);

    // The flag shows when the trip has any thirdParty configuration entries.
    if (Utility.hasItems(PlanningConfig.getInstance().getConfigurationArray("thirdParty", trip.getTripId(), LocationLevel.TRIP)))
      holder.flag.setVisibility(View.VISIBLE);
    else
      holder.flag.setVisibility(View.GONE);


    return convertView;
  }

  /**
   * Matches by trip id rather than by object and returns the first position found; null or an
   * unknown id gives -1.
   */
  public int indexOf(Trip item) {
    if (item == null)
      return -1;

    for (int count = 0; count < trips.size(); count++) {
      if (item.getTripId() == trips.get(count).getTripId())
        return count;
    }

    return -1;
  }

  @Override
  public boolean hasStableIds() {
    return true;
  }

  /**
   * Builds the click listener for a nested place list. A place with neither jobs nor products is
   * collapsed and the click consumed, so it never opens; otherwise returning false leaves
   * expanding to the list. A null list takes the same path as an empty place.
   */
  public final ExpandableListView.OnGroupClickListener createGroupClickListener(List<Place> list) {
    return (listView, view, group, id) -> {
      List<Job> items = null;
      List<ProductPlanningItem> products = null;

      if (list != null) {
        items = list.get(group).getJobs();
        products = list.get(group).getProducts();
      }

      if ((items == null || items.isEmpty()) && (products == null || products.isEmpty())) {
        listView.collapseGroup(group);
        return true;
      }

      return false;
    };
  }

  @Override
  public boolean isChildSelectable(int groupPosition, int childPosition) {
    return true;
  }

  public PlaceLevelAdapter getNestedAdapter() {
    return nestedAdapter;
  }


  /**
   * Checks run in a fixed order and each match overwrites warning, so the last matching check
   * wins, while warnFlag stays true once set. Example: for a trip assigned to another driver while
   * no driver is logged in, the session-end message wins. The result is always built with false as
   * its third argument.
   */
  public final TripState computeWarning(Trip trip, int groupPosition) {
    // Return values are not used here.
    ObcCommunicationControl.getInstance().getConnectionState();
    Utility.isPlanningEnabled();

    String warning = "";
    boolean warnFlag = false;

    // Inside this method, this local named activity hides the field of the same name.
    StopPolicy activity = instructionSetApi.getCurrentState();

    // When the current state is NOT_SUPPORTED, a started trip warns if any place is neither
    // terminal nor rejected by the driver. Otherwise an active place gives the disconnected
    // warning and a rescheduled place the changed-location warning, and a later place's result
    // overwrites an earlier one.
    if (activity == StopPolicy.NOT_SUPPORTED) {
      if (trip.getExternalStatus() == StopStatus.STARTED) {
        List<Place> places = repository.getPlanningsByTrip(trip.getTripId());
        if (places != null && !places.isEmpty()) {
          for (Place place : places) {
            if (!StopStatus.isTerminal(place.getExternalStatus()) && place.getExternalStatus() != StopStatus.REJECTED_BY_DRIVER) {
              warning = context.getString(R.string.warning_trip_start_disconnected);
              warnFlag = true;
            }
          }
        }
      }
    } else {
      List<Place> places = repository.getPlanningsByTrip(trip.getTripId());

      if (places != null && !places.isEmpty()) {
        for (Place place : places) {
          if (isActive(place)) {
            warning = context.getString(R.string.warning_trip_start_disconnected);
            warnFlag = true;
          }
          if (isRescheduled(place)) {
            warning = String.format(context.getString(R.string.warning_spl_location_start_changed), trip.getLabel());
            warnFlag = true;
          }
        }
      }
    }

    PlanningItemBase next = repository.getNextPlanning();

    // Only trips not yet started get position and lock warnings. With trip-level config enabled,
    // every trip except the first warns about moving; the first warns if it is pending sync or
    // locked, or if the next planning has parent id 0.
    if (trip.getExternalStatus() != StopStatus.STARTED) {
      if (GeneralConfig.getInstance().isEnabledFor(LocationLevel.TRIP)) {
        if (groupPosition != 0) {
          if (repository.isLocked(trip.getTripId())) {
            warning = context.getString(R.string.warning_trip_move);
          } else {
            warning = context.getString(R.string.warning_trip_place_move) + " " + trip.getLabel() + ", " + context.getString(R.string.warning_trip_move_ranking);
          }

          warnFlag = true;
        } else {
          if (repository.isPendingSync(trip.getTripId()) || repository.isLocked(trip.getTripId())) {
            warning = context.getString(R.string.warning_trip_move);
            warnFlag = true;
          } else if (next != null) {
            if (next.getParentId() == 0L) {
              warning = context.getString(R.string.warning_trip_start_disconnected);
              warnFlag = true;
            }
          }
        }
      } else {
        if (repository.isLocked(trip.getTripId())) {
          warning = context.getString(R.string.warning_trip_move);
          warnFlag = true;
        }
      }
    }

    long driverId = driverController.getDriverId();
    // Overrides earlier messages when the trip is assigned to someone other than this driver and
    // co-driver.
    if (trip.isAssignedToOther(driverId, driverController.getCoDriverId())) {
      warning = context.getString(R.string.warning_trip_session);
      warnFlag = true;
    }

    String driverName = driverController.getDriverName();
    // A driver id of 0 together with an empty driver name means no driver is logged in.
    if (driverId == 0L && driverName.isEmpty()) {
      warning = context.getString(R.string.warning_trip_session_end);
      warnFlag = true;
    }

    if (trip.getFlags() >= 0) {
      long cacheId = getPlanningId(trip);
      // A trip with extended flags and no matching cached trip counts as changed, as for places.
      Trip cache = repository.getTripById(cacheId);

      // The sequence is compared with the cached trip looked up by getPlanningId.
      if (trip.hasExtendedFlags() && (cache == null || cache.getSequence() != trip.getSequence())) {
        warning = String.format(context.getString(R.string.warning_spl_location_start_changed), trip.getLabel());
        warnFlag = true;
      }
    }

    // When at-work access is not disabled, an idle driving event gives the session-end warning,
    // overriding every earlier check.
    if (AtWorkConfig.getInstance().getAccessMode() != AtWorkConfig.AccessMode.disabled) {
      if (DrivingEventToggle.getInstance().isEventIdle()) {
        warning = context.getString(R.string.warning_session_end);
        warnFlag = true;
      }
    }

    return new TripState(warning, warnFlag, false);
  }

  /**
   * Counts STARTED and both temporary-started statuses as active.
   */
  public final boolean isActive(Place place) {
    StopStatus status = place.getExternalStatus();
    return status == StopStatus.STARTED || status == StopStatus.FLEX_TEMPORARY_STARTED_NOT_STARTED
        || status == StopStatus.FLEX_TEMPORARY_STARTED_PAUSED;
  }

  /**
   * A place counts as rescheduled when its flags are non-negative, it has extended flags, and its
   * cached copy is missing or has a different planned action id.
   */
  private boolean isRescheduled(Place place) {
    if (place.getFlags() >= 0) {
      long cacheId = getPlanningId(place);
      Place cache = repository.getPlaceById(cacheId);

      if (place.hasExtendedFlags()) {
        if (cache == null || cache.getPlannedActionId() != place.getPlannedActionId()) {
          return true;
        }
      }
    }

    return false;
  }

  /**
   * Confirmed items are looked up by their transfer id, others by their server id.
   */
  private long getPlanningId(PlanningItemBase item) {
    return item.isConfirmed() ? item.getPlanningTransferId() : item.getServerPlanningId();
  }

  /**
   * Limits the notes view, not the title: full text in expanded mode, otherwise two lines ending
   * in an ellipsis.
   */
  public final void applyTitleLines(GroupViewHolder holder) {
    if (host.isExpandedMode()) {
      holder.notes.setMaxLines(Integer.MAX_VALUE);
      holder.notes.setEllipsize(null);
    } else {
      holder.notes.setMaxLines(2);
      holder.notes.setEllipsize(TextUtils.TruncateAt.END);
    }
  }

  /**
   * Id 0 clears time and notes; otherwise the time view shows the start and end dates formatted
   * together and the notes view shows the trip comment.
   */
  public final void bindTimes(GroupViewHolder holder, Trip trip) {
    if (trip.getTripId() == 0L) {
      holder.time.setText("");
      holder.notes.setText("");
    } else {
      holder.time.setText(Utility.formatDateTime(trip.getStartDate(), trip.getEndDate()));
      holder.notes.setText(trip.getComment());
    }
  }

  /**
   * Each icon is shown or hidden together with its surrounding layout: the picture flag drives the
   * start layout, and the pallet or anomaly flag drives the end layout.
   */
  public final void bindStatusIcons(GroupViewHolder holder, ActionSelection sel) {
    if (sel.getPictureSelected()) {
      holder.locked.setVisibility(View.VISIBLE);
      holder.startLayout.setVisibility(View.VISIBLE);
    } else {
      holder.locked.setVisibility(View.GONE);
      holder.startLayout.setVisibility(View.GONE);
    }
    if (sel.getPalletSelected() || sel.getAnomalySelected()) {
      holder.route.setVisibility(View.VISIBLE);
      holder.endLayout.setVisibility(View.VISIBLE);
    } else {
      holder.route.setVisibility(View.GONE);
      holder.endLayout.setVisibility(View.GONE);
    }
  }

  /**
   * Counterpart to showButtons, used for trips that get no actions.
   */
  public final void hideButtons(GroupViewHolder holder) {
    holder.button.setVisibility(View.GONE);
    holder.start.setVisibility(View.GONE);
  }
}

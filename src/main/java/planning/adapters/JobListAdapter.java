/*
 * Binds each job to a group row of an expandable list, and its tasks to one nested expandable
 * product list. While a row binds, it reads the current action id from shared preferences and
 * stamps a plan item with a stored or newly recorded busy time. It then asks the action factory
 * which anomaly, pallet, picture and extra-info actions apply, shows one icon per available
 * action, and records their names per position in selectedChildren. Tapping the row either opens
 * the single available action's screen through openFeatureScreen or starts a popup listing several
 * action names, whose result the summary activity handles.
 */
package planning.adapters;

import app.control.ActionFactory;
import app.control.SessionStore;
import app.enums.LocationLevel;
import app.model.enums.ReportItemType;
import app.planning.BusySelectionTimeStore;
import app.planning.PlanningRepository;
import app.planning.Job;
import app.planning.PlanItem;
import app.planning.ProductPlanningItem;
import app.context.FlexApplication;
import app.ui.FixedHeightExpandableListView;
import app.util.Utility;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.activities.Popup;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.planning.views.activities.SignatureSummary;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

import java.util.ArrayList;
import java.util.List;

public class JobListAdapter extends JobListAdapterBase {

  public static final String logTag = PlaceChildAdapter.class.getSimpleName();

  public JobListAdapter(Context context,
                        List<Job> groups,
                        SignatureSummary summary,
                        ActionFactory actionFactory,
                        SessionStore settings,
                        PlanningRepository repository
  ) {
    super(context, groups, summary, actionFactory, settings, repository);
  }

  @Override
  public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

    // Stays null when the job has no tasks, which is the case where getChildrenCount reports zero
    // children.
    FixedHeightExpandableListView rv = null;
    // Create product list adapter
    List<ProductPlanningItem> groupTasks = groups.get(groupPosition).getTasks();
    if (groupTasks != null && !groupTasks.isEmpty()) {
      // A new nested list and adapter are built on every call and convertView is not used; the
      // task count goes to the list along with the summary.
      rv = new FixedHeightExpandableListView(summary, context, groupTasks.size());
      rv.setAdapter(
          new SimpleProductExpandableAdapter(
              context,
              groupTasks,
              summary,
              actionFactory,
              String.valueOf(groups.get(groupPosition).getParentId()),
              settings,
              repository
          )
      );

      // The summary activity handles long presses on task items.
      rv.setOnItemLongClickListener(summary);
      rv.setDivider(null);
      rv.setChildDivider(null);
      rv.setSelector(R.drawable.custom_bg_listviews);
      rv.setGroupIndicator(null);
    }

    return rv;
  }

  @Override
  public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
    View rowView = convertView;
    // Sub-views are looked up and the holder built only on first inflation; recycled rows take the
    // holder back from the tag.
    if (rowView == null) {
      rowView = LayoutInflater.from(context).inflate(R.layout.parent_view_planning_layout, parent, false);
      GroupViewHolder holder = new GroupViewHolder();
      holder.badgeIcon = rowView.findViewById(R.id.repairImage);
      holder.statusIcon = rowView.findViewById(R.id.statusImage);
      holder.badgeIcon.setVisibility(View.GONE);
      holder.statusIcon.setVisibility(View.GONE);
      holder.clickArea = rowView.findViewById(R.id.rlClickArea);
      holder.titleView = rowView.findViewById(R.id.tvPlanningTitle);
      holder.subtitleView = rowView.findViewById(R.id.tvPlanningSentTime);
      holder.extraInfoIcon = rowView.findViewById(R.id.iv_EI);
      holder.palletIcon = rowView.findViewById(R.id.iv_Pallet);
      holder.pictureIcon = rowView.findViewById(R.id.iv_Pictures);
      holder.anomalyIcon = rowView.findViewById(R.id.iv_Anomaly);
      rowView.setTag(holder);
      rowView.setTag(R.id.ROW_DATA, groups.get(groupPosition));
    }

    GroupViewHolder holder = (GroupViewHolder) rowView.getTag();
    final Job group = groups.get(groupPosition);

    PlanItem planItem = new PlanItem(group);

    // The action id is kept as text; a missing key yields "0" and so action id 0.
    int actionId = Integer.parseInt(
            (SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext())).readString("ActionId", "0"));
    planItem.getAttributes().setActionId(actionId);
    long current_time_stamp = 0;
    // On any exception from the lookup, the current time is used and also stored under this plan
    // item id and action id, so a later rebind finds that first time T rather than a newer one.
    try {
      LogUtility.log(logTag, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, " GetTimeStamp from timestamp map for planningId - " + planItem.getId() + ", actionId - "  + actionId);
      current_time_stamp = BusySelectionTimeStore.getInstance().getTimeStampForId(
          planItem.getId(),
          actionId
      );
    } catch (Exception e) {
      LogUtility.log(logTag, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, " ActionKey not found exception received from GetTimeStampForId for planningId - " + planItem.getId() + ", actionId - " + actionId);
      current_time_stamp = BusySelectionTimeStore.getInstance().now(); //if ActionKey not found then return the current timestamp
      BusySelectionTimeStore.getInstance().putTimeStamp(planItem.getId(), actionId, current_time_stamp); //also put in the map
    }

    planItem.getAttributes().setTimeStamp(current_time_stamp);

    // These results land in fields shared with the base class and are replaced on every bind;
    // openFeatureScreen compares names against whatever they hold when a row is tapped.
    anomalyAction = actionFactory.findGroupFor(planItem, ReportItemType.ANOMALY);
    palletAction = actionFactory.findGroupFor(planItem, ReportItemType.PALLET);
    pictureAction = actionFactory.findGroupFor(planItem, ReportItemType.PICTURE);
    extraInfoAction = actionFactory.findGroupFor(planItem, ReportItemType.EXTRA_INFO);

    /*************************************************************/
    /*   Add to array structure in order of menu display order   */
    /*************************************************************/
    updateAnomalyIcon(holder);

    // updateAnomalyIcon ran first because it starts a new layerNames list, so names follow the
    // menu order anomaly, pallet, picture, extra info. Only an id above zero shows an action: ids
    // 0, 5, 3, 0 give the pallet name then the picture name, and hide the anomaly and extra-info
    // icons.
    if (palletAction.getId() > 0) {
      holder.palletIcon.setVisibility(View.VISIBLE);

      summary.layerView(holder.palletIcon, R.drawable.ic_colli);
      layerNames.add(palletAction.getName());
    } else {
      holder.palletIcon.setVisibility(View.GONE);
    }

    if (pictureAction.getId() > 0) {
      holder.pictureIcon.setVisibility(View.VISIBLE);

      summary.layerView(holder.pictureIcon, R.drawable.ic_picture);
      layerNames.add(pictureAction.getName());
    } else {
      holder.pictureIcon.setVisibility(View.GONE);
    }

    if (extraInfoAction.getId() > 0) {
      holder.extraInfoIcon.setVisibility(View.VISIBLE);

      summary.layerView(holder.extraInfoIcon, R.drawable.ic_info);
      layerNames.add(extraInfoAction.getName());
    } else {
      holder.extraInfoIcon.setVisibility(View.GONE);
    }

    // Each position keeps the list object created during its latest bind.
    selectedChildren.put(groupPosition, layerNames);

    holder.titleView.setText(group.getLabel());
    holder.titleView.setTextColor(summary.getThemeColorCompat());

    holder.subtitleView.setMaxLines(2);
    holder.subtitleView.setEllipsize(TextUtils.TruncateAt.END);
    String description = Utility.extract207Section(group.getComment());
    holder.subtitleView.setText(description);

    // An empty extracted comment section hides the subtitle instead of leaving an empty text view
    // visible.
    if (holder.subtitleView.getText().length() == 0) {
      holder.subtitleView.setVisibility(View.GONE);
    } else {
      holder.subtitleView.setVisibility(View.VISIBLE);
    }

    holder.clickArea.setOnClickListener(v -> {
      onJobClick(groupPosition, v);
    });

    configureLayerParams();

    return rowView;
  }

  /**
   * Replaces layerNames with a fresh list, then adds the anomaly name first if its action id is
   * positive, showing or hiding the anomaly icon to match.
   */
  private void updateAnomalyIcon(GroupViewHolder holder) {
    // Empty array to hold layer names based on which action(s) to present for selection
    layerNames = new ArrayList<>();
    if (anomalyAction.getId() > 0) {
      holder.anomalyIcon.setVisibility(View.VISIBLE);

      summary.layerView(holder.anomalyIcon, R.drawable.ic_warning);
      layerNames.add(anomalyAction.getName());
    } else {
      holder.anomalyIcon.setVisibility(View.GONE);
    }
  }

  /**
   * An empty name list does nothing; one name opens that feature screen directly for the job's
   * parent id, job id and label; two or more start a list popup, whose result returns to the
   * summary's onActivityResult with request code 1010.
   */
  private void onJobClick(int positionSelected, View v) {
    ReportItemType signatureType = ReportItemType.SIGNATURE;

    if (!selectedChildren.get(positionSelected).isEmpty()) {
      if (selectedChildren.get(positionSelected).size() == 1) {
        long selectedGroupId = groups.get(positionSelected).getParentId();
        long selectedJobId = groups.get(positionSelected).getJobId();
        String selectedPlaceName = groups.get(positionSelected).getLabel();
        String actionName = selectedChildren.get(positionSelected).get(0);
        openFeatureScreen(selectedGroupId, selectedJobId, actionName, selectedPlaceName);
      } else {
        Intent intent = new Intent(context, Popup.class);
        intent.putExtra("POPUP_TITLE", groups.get(positionSelected).getLabel());
        intent.putExtra("POPUP_TEXT", context.getResources().getString(R.string.popupTitle_selectActionlt));
        intent.putExtra("POPUP_TYPE", Popup.PopupType.POPUP_TYPE_LIST.getCode());
        intent.putStringArrayListExtra("POPUP_LIST", selectedChildren.get(positionSelected));
        // In this popup the ids travel as strings, and the feature type sent is the signature type
        // at job level.
        intent.putExtra("JobId", groups.get(positionSelected).getJobId() + "");
        intent.putExtra("placeId", groups.get(positionSelected).getParentId() + "");
        intent.putExtra("FeatureType", signatureType.toString());
        intent.putExtra("PLANNING_LEVEL", LocationLevel.JOB.toString());
        summary.startActivityForResult(intent, 1010);
      }
    }
  }
}

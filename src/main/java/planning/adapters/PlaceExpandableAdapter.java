/*
 * Shows planning places as expandable groups. Each group header shows the place label, an address
 * line and icons for the report features available to that place. A place has at most one child
 * row, which embeds a nested expandable list of its jobs or products. getGroupView binds the
 * header, resolves the four features through the action factory and stores their names per
 * position in popupItems. Tapping the icon container then uses those names in showFeatureChoice,
 * which either opens the single feature through openFeature or lets the user pick one in a popup.
 * The feature fields are overwritten on every header bind and shared with openFeature, and
 * expansion state is written back into each Place.
 */
package planning.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.context.FlexApplication;
import app.control.ActionFactory;
import app.enums.LocationLevel;
import app.model.SlotEntry;
import app.model.enums.ReportItemType;
import app.planning.BusySelectionTimeStore;
import app.planning.PlanningRepository;
import app.planning.Job;
import app.planning.PlanItem;
import app.planning.Place;
import app.planning.ProductPlanningItem;
import app.ui.FixedHeightExpandableListView;
import app.util.Utility;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.activities.ExtraInfoActivity;
import com.galdavik.txflexapp.activities.PicturesGalleryActivity;
import com.galdavik.txflexapp.activities.Popup;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.planning.views.activities.PalletsActivityNew;
import com.galdavik.txflexapp.planning.views.activities.SignatureSummary;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlaceExpandableAdapter extends BaseExpandableListAdapter {
    public static final String TAG = "w";
    public final Context context;
    public final List<Place> places;
    public SignatureSummary activity;
    public final ActionFactory featureFactory;
    public final app.control.SessionStore planningHelper;
    public final PlanningRepository planningSettings;
    /**
     * Features resolved for the header bound most recently. openFeature compares a chosen name
     * against these, so they reflect whichever group getGroupView handled last.
     */
    public SlotEntry anomalyFeature, palletFeature, pictureFeature, extraInfoFeature;
    public ArrayList<String> featureNames = null;

    /**
     * Feature names per group position, filled in getGroupView in the order anomaly, pallet,
     * picture, extra info. showFeatureChoice reads the entry, so a group must be bound before its
     * container is clicked.
     */
    public Map<Integer, ArrayList<String>> popupItems = new HashMap<>();

    public PlaceExpandableAdapter(Context context, List<Place> places,
                                  SignatureSummary activity, ActionFactory featureFactory,
                                  app.control.SessionStore planningHelper,
                                  PlanningRepository planningSettings) {
        this.context = context;
        this.places = places;
        this.activity = activity;
        this.featureFactory = featureFactory;
        this.planningHelper = planningHelper;
        this.planningSettings = planningSettings;

    }

    /**
     * Sums the child counts of all jobs, counting a job with null children as zero; for jobs with
     * 3 and 0 children this returns 3.
     */
    public final int countPlaces(List<Job> jobs) {
        int total = 0;

        for (Job job : jobs) {
            if (job.getChildren() != null) {
                total += job.getChildren().size();
            }
        }

        return total;
    }

    /**
     * Collapses the job at groupPosition and returns true when it has no children, so the click is
     * consumed and the empty job never opens. A null or empty job list returns false and leaves
     * the default click handling in place.
     */
    public final boolean collapseIfEmpty(List<Job> jobs, int groupPosition,
                                         ExpandableListView parent) {

        if (jobs != null && !jobs.isEmpty() && (jobs.get(groupPosition).getChildren() == null ||
                jobs.get(groupPosition).getChildren().isEmpty())) {
            parent.collapseGroup(groupPosition);
            return true;
        }

        return false;
    }

    public final boolean handleGroupClick(List jobs, ExpandableListView p, View v, int clickedGroupPosition, long id) {
        if (collapseIfEmpty(jobs, clickedGroupPosition, p)) {
            return true;
        }

        return false;
    }

    /**
     * Holds the header's subviews in the row's tag so a recycled header skips the findViewById
     * lookups.
     */
    public static class PlaceGroupViewHolder {
        public TextView nameView;
        public TextView addressView;
        public RelativeLayout container;
        public ImageView placeIcon;
        public ImageView extraInfoIcon;
        public ImageView palletIcon;
        public ImageView pictureIcon;
        public ImageView anomalyIcon;

    }


    /**
     * Builds a fresh nested list for the place's single child row and ignores convertView. Jobs
     * take precedence over products, and when the place has neither the method returns null.
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             final boolean isLastChild, final View convertView,
                             final ViewGroup parent) {
        FixedHeightExpandableListView listView = null;

        final List<Job> jobs = places.get(groupPosition).getJobs();
        List<ProductPlanningItem> products = places.get(groupPosition).getProducts();

        if (jobs != null && !jobs.isEmpty()) {
            int placeNumber = countPlaces(jobs);
            // Height budget for the fixed-height list: one row per job plus one per job child,
            // which is the count when every job is open. For example, 2 jobs with 3 and 0 children
            // give 3 + 2 = 5.
            int max = placeNumber + jobs.size();

            listView = new FixedHeightExpandableListView(activity, this.context, max);
            listView.setDivider(null);
            listView.setChildDivider(null);
            // The boolean tells the child adapter whether this place is the final group.
            listView.setAdapter(new PlaceChildAdapter(context, jobs,
                    groupPosition == places.size() - 1, activity, featureFactory, planningHelper, planningSettings));
            listView.setSelector(R.drawable.place_list_selector);
            listView.setGroupIndicator(null);
            listView.setOnItemLongClickListener(activity);

            // Completed jobs start expanded. index tracks each job's group position in the nested
            // list, because the loop walks the list directly.
            int index = 0;
            for (Job job : jobs) {
                if (job.isCompleted()) {
                    listView.expandGroup(index);
                }

                index++;
            }
            // a job without children collapses instead of expanding
            listView.setOnGroupClickListener((p, v, clickedGroupPosition, id) -> this.handleGroupClick(jobs, p, v, clickedGroupPosition, id));

        } else if (products != null && !products.isEmpty()){
            // Products are listed flat, so the height budget is just the product count.
            int max = products.size();
            listView = new FixedHeightExpandableListView(activity, this.context, max);
            if (activity != null){
                listView.setOnItemLongClickListener(activity);
            }

            // The product adapter receives the place id as a string, together with a flag marking
            // the last place.
            listView.setAdapter(new ProductExpandableAdapter
                    (new ProductAdapterArgs(context, products, true,
                            groupPosition == places.size() - 1, activity
                            , false) , featureFactory, String.valueOf(places.get(groupPosition).getPlaceId()),
                            planningHelper, planningSettings));
            listView.setSelector(R.drawable.place_list_selector);
            listView.setGroupIndicator(null);



        }

        return listView;
    }

    /**
     * Gives a place one child row, which holds the nested list, when it has any children or
     * products, and none otherwise, so an empty place cannot expand to a blank row.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return (places.get(groupPosition).getChildren() != null && !places.get(groupPosition).getChildren().isEmpty()) ||
                (places.get(groupPosition).getProducts() != null && !places.get(groupPosition).getProducts().isEmpty()) ? 1 : 0;
    }

    /**
     * Children and groups are identified by position alone; together with hasStableIds returning
     * true, this means an id follows the position, not the place.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupPosition;
    }

    @Override
    public int getGroupCount() {
        return places != null && !places.isEmpty() ? places.size() : 0 ;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        PlaceGroupViewHolder groupViewHolder;
        // New headers are inflated and their holder is stored in the tag, while recycled headers
        // reuse the stored holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_place_group, parent, false);
            groupViewHolder = new PlaceGroupViewHolder();

            groupViewHolder.nameView = convertView.findViewById(R.id.place_name);
            groupViewHolder.addressView = (TextView) convertView.findViewById(R.id.place_address);
            groupViewHolder.container = (RelativeLayout) convertView.findViewById(R.id.place_icon_container);
            groupViewHolder.placeIcon = (ImageView) convertView.findViewById(R.id.place_icon);
            groupViewHolder.extraInfoIcon = convertView.findViewById(R.id.place_extra_info);
            groupViewHolder.palletIcon = (ImageView) convertView.findViewById(R.id.place_pallets);
            groupViewHolder.pictureIcon = convertView.findViewById(R.id.place_pictures);
            groupViewHolder.anomalyIcon = (ImageView) convertView.findViewById(R.id.place_anomalies);

            convertView.setTag(groupViewHolder);
            convertView.setTag(2130903903, places.get(groupPosition));
        } else {
            groupViewHolder = (PlaceGroupViewHolder) convertView.getTag();
        }

        final Place place = places.get(groupPosition);
        final PlanItem planItem = new PlanItem(place);


        // The stored action id is kept as a string defaulting to "0" and parsed here; a
        // non-numeric value makes Integer.parseInt throw NumberFormatException.
        Integer actionId = Integer.parseInt(SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext()).readString("ActionId", "0"));
        planItem.getAttributes().setActive(actionId);
        long timeKey;
        // Looks up the end timestamp for this plan item and action. When the lookup throws, the
        // current time is stored under the same key, so later binds of this place reuse that first
        // value instead of taking a new one.
        try {
            LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, " GetTimeStamp from timestamp map for planningId - " + planItem.getId() + ", actionId - " + actionId);
            timeKey = BusySelectionTimeStore.getInstance().getTimeStampForId(planItem.getId(), actionId);
        } catch (Exception ex) {
            LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, " ActionKey not found exception received from GetTimeStampForId for planningId - " + planItem.getId() + ", actionId - " + actionId);
            timeKey = BusySelectionTimeStore.getInstance().now();
            BusySelectionTimeStore.getInstance().putTimeStamp(planItem.getId(), actionId, timeKey);
        }
        planItem.getAttributes().setEnd(timeKey);

        // Each lookup must return a non-null entry, since getId is called on each below; an id
        // above zero marks the feature as available for this plan item.
        anomalyFeature = featureFactory.findGroupFor(planItem, ReportItemType.ANOMALY);
        palletFeature = featureFactory.findGroupFor(planItem, ReportItemType.PALLET);
        pictureFeature = featureFactory.findGroupFor(planItem, ReportItemType.PICTURE);
        extraInfoFeature = featureFactory.findGroupFor(planItem, ReportItemType.EXTRA_INFO);

        // A new list per bind replaces the group's previous entry in popupItems, so the popup
        // choices match the icons just shown.
        featureNames = new ArrayList<>();

        // Each available feature shows its icon, drawn through the activity, and adds its name;
        // unavailable ones are set to GONE so the remaining icons close ranks.
        if (anomalyFeature.getId() > 0 ) {
            groupViewHolder.anomalyIcon.setVisibility(View.VISIBLE);
            activity.layerView(groupViewHolder.anomalyIcon, R.drawable.place_icon_anomaly);
            featureNames.add(anomalyFeature.getName());
        } else {
            groupViewHolder.anomalyIcon.setVisibility(View.GONE);
        }


        if (palletFeature.getId() > 0) {
            groupViewHolder.palletIcon.setVisibility(View.VISIBLE);
            activity.layerView(groupViewHolder.palletIcon, R.drawable.place_icon_pallet);
            featureNames.add(palletFeature.getName());

        } else {
            groupViewHolder.palletIcon.setVisibility(View.GONE);
        }

        if (pictureFeature.getId() > 0) {
            groupViewHolder.pictureIcon.setVisibility(View.VISIBLE);
            activity.layerView(groupViewHolder.pictureIcon, R.drawable.place_icon_picture);
            featureNames.add(pictureFeature.getName());
        } else {
            groupViewHolder.pictureIcon.setVisibility(View.GONE);
        }

        if (extraInfoFeature.getId() > 0) {
            groupViewHolder.extraInfoIcon.setVisibility(View.VISIBLE);
            activity.layerView(groupViewHolder.extraInfoIcon, R.drawable.place_icon_extra_info);
            featureNames.add(extraInfoFeature.getName());
        } else {
            groupViewHolder.extraInfoIcon.setVisibility(View.GONE);
        }

        popupItems.put(groupPosition, featureNames);

        groupViewHolder.nameView.setText(place.getLabel());
        groupViewHolder.nameView.setTextColor(activity.getThemeColorCompat());
        groupViewHolder.addressView.setMaxLines(2);
        groupViewHolder.addressView.setEllipsize(android.text.TextUtils.TruncateAt.END);
        // Only a section of the place comment is shown as the address. When it comes back empty,
        // the address line is hidden and the header shrinks to the name.
        String address = Utility.extract207Section(place.getComment());
        groupViewHolder.addressView.setText(address);
        groupViewHolder.addressView.setVisibility(groupViewHolder.addressView.getText().length() == 0 ? View.GONE : View.VISIBLE);

        // The handler captures this position and place and is reassigned on every bind, so a
        // recycled header acts on its current group.
        groupViewHolder.container.setOnClickListener((v) -> {
            showFeatureChoice(groupPosition, place, v);
        });



        refreshLayout();

        return convertView;
    }

    /**
     * With no features nothing happens. With one, it opens directly with job id 0, since this is
     * place level. With several, it starts a list popup titled with the place label for result
     * under request code 1010, and the pick comes back through the activity's onActivityResult.
     */
    public final void showFeatureChoice(int groupPosition, Place place, View v) {
        if (!popupItems.get(groupPosition).isEmpty()) {
            if (popupItems.get(groupPosition).size() == 1) {
                openFeature(places.get(groupPosition).getPlaceId(), 0, popupItems.get(groupPosition).get(0), places.get(groupPosition).getLabel());
            } else {
                Intent intent = new Intent(this.context, Popup.class);
                intent.putExtra("POPUP_TITLE", place.getLabel());
                intent.putExtra("POPUP_TEXT",context.getResources().getString(R.string.place_feature_choice));
                intent.putExtra("POPUP_TYPE", Popup.PopupType.POPUP_TYPE_LIST.getCode());
                intent.putStringArrayListExtra("POPUP_LIST",popupItems.get(groupPosition));
                intent.putExtra("placeId", ""+places.get(groupPosition).getPlaceId());
                intent.putExtra("FeatureType", ReportItemType.SIGNATURE.toString());
                intent.putExtra("PLANNING_LEVEL", LocationLevel.PLACE.toString());
                activity.startActivityForResult(intent, 1010);

            }
        }
    }

    public final void refreshLayout() {
        applyIconLayout();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    public final void applyIconLayout() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.leftMargin = 20;
        params.addRule(RelativeLayout.CENTER_VERTICAL);

    }

    /**
     * Dispatches on the feature name by comparing it to the names of the last-resolved features.
     * Anomaly and extra info share one screen, told apart by the FeatureType extra, while pallets
     * and pictures each get their own. A name matching none does nothing, and if two features
     * share a name the earlier branch wins.
     */
    public final void openFeature(long placeId, long jobId, String featureName, String placeName) {
        if (featureName.equals(anomalyFeature.getName()) || featureName.equals(this.extraInfoFeature.getName())) {
            Intent intent = new Intent(this.activity, ExtraInfoActivity.class);
            intent.putExtra("placeId", Long.valueOf(placeId));
            intent.putExtra("PlaceName", placeName);
            if (featureName.equals(anomalyFeature.getName())) {
                intent.putExtra("FeatureType", ReportItemType.ANOMALY);
            } else {
                intent.putExtra("FeatureType", ReportItemType.EXTRA_INFO);
            }
            this.activity.startActivity(intent);
        } else if (featureName.equals(this.palletFeature.getName())) {
            Intent intent = new Intent(this.activity, PalletsActivityNew.class);
            intent.putExtra("placeId", placeId);
            intent.putExtra("JobId", jobId);
            intent.putExtra("PlaceName", placeName);
            this.activity.startActivity(intent);

        } else if (featureName.equals(this.pictureFeature.getName())) {
            Intent intent = new Intent(activity, PicturesGalleryActivity.class);
            intent.putExtra("place_job_prodId", placeId);
            intent.putExtra("PLANNING_NAME", placeName);
            intent.putExtra("PLANNING_LEVEL", LocationLevel.PLACE.getCode());
            intent.putExtra("PICTURE_GALLERY_SOURCE", "fromPlaceLanding");
            activity.startActivity(intent);
        }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Mirrors the list's expansion state into the Place, so the model records which places are
     * open.
     */
    @Override
    public void onGroupCollapsed(int groupPosition)
    {
        super.onGroupCollapsed(groupPosition);
        places.get(groupPosition).setExpanded(false);
    }

    @Override
    public void onGroupExpanded(int groupPosition)
    {
        super.onGroupExpanded(groupPosition);
        places.get(groupPosition).setExpanded(true);
    }

}

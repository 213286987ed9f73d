/*
 * Shows products as group rows without children, with a simpler row layout and no collapsible,
 * active or highlight flags. Each bind builds a PlanItem with the stored action id and a per-item
 * timestamp and fetches the four report features from the ActionFactory. bindFeatureCounts then
 * sets the icons and records the names of the present features, falling back to an empty list on
 * any error. A tap reads that list: one name goes through openProduct, which builds a title from
 * the place, job and product labels and hands off to openFeatureScreen, while several names open a
 * Popup list handled by the host.
 */
package planning.adapters;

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
import app.planning.ProductScanInfo;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import java.util.List;

public class SimpleProductExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * Tag for the timestamp log messages written in getGroupView.
     */
    public static final String logTag = "J";
    public final PlanningRepository repository;

    public final app.control.SessionStore summaryBuilder;
    /**
     * Per-position scan summaries, loaded once on the first bind and reloaded only when the stored
     * list is empty.
     */
    public List<ProductScanInfo> summaries;
    public final Context context;
    public List<ProductPlanningItem> products;
    public SignatureSummary host;
    /**
     * Overwritten on each bind, these fields hold the features of the last bound row;
     * openFeatureScreen compares the chosen name against them.
     */
    public SlotEntry anomalyFeature;
    public SlotEntry pictureFeature;
    public SlotEntry palletFeature;
    public SlotEntry extraInfoFeature;
    /**
     * Row position to feature names. A row whose bind failed gets an empty list, and onRowClick
     * then does nothing for it.
     */
    public SparseArray<ArrayList<String>> featureNamesByGroup = new SparseArray<>();
    public String placeId;
    public final ActionFactory featureFactory;


    /**
     * Stores the arguments as given. The product list is shared with the caller by reference.
     */
    public SimpleProductExpandableAdapter(Context context, List<ProductPlanningItem> products, SignatureSummary host, ActionFactory factory, String placeId, app.control.SessionStore rep, PlanningRepository repo) {
        this.context = context;
        this.products = products;
        this.host = host;

        featureFactory = factory;
        this.placeId = placeId;
        summaryBuilder = rep;

        this.repository=repo;
    }

    @Override
    public Object getChild(int i, int i1) {
        return i1;
    }

    @Override
    public long getChildId(int i, int i1) {
        return i1;
    }

    @Override
    public View getChildView(int i, int i1, boolean b, View view, ViewGroup viewGroup) {
        return view;
    }

    @Override
    public int getChildrenCount(int i) {
        // Zero children per group, so expanding a row shows nothing.
        return 0;
    }

    @Override
    public Object getGroup(int index) {
        return index;
    }

    @Override
    public int getGroupCount() {
        return products.size();
    }

    @Override
    public long getGroupId(int i) {
        // The position doubles as the id, which hasStableIds declares stable.
        return i;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View currentView, ViewGroup parent) {

        View rowView;

        SimpleProductExpandableAdapter.SimpleProductGroupHolder holder;

        // Views are looked up once per inflated row. leftIcon is bound to the background view,
        // which updateLayers paints.
        if (currentView == null) {
            rowView = LayoutInflater.from(context)
                    .inflate(R.layout.flexgear_simple_product_row_layout, parent, false);

            // configure view holder
            holder = new SimpleProductExpandableAdapter.SimpleProductGroupHolder();
            holder.leftIcon = (ImageView) rowView.findViewById(R.id.background_icon);
            holder.clickArea = (RelativeLayout) rowView.findViewById(R.id.click_area);
            holder.detailsLayout = (RelativeLayout) rowView.findViewById(R.id.Details_Layout);
            holder.titleView = (TextView) rowView.findViewById(R.id.title);
            holder.subtitleView = (TextView) rowView.findViewById(R.id.subtitle);
            holder.extraInfoIcon = (ImageView) rowView.findViewById(R.id.extrainfo_icon);
            holder.palletIcon = (ImageView) rowView.findViewById(R.id.pallet_icon);
            holder.pictureIcon = (ImageView) rowView.findViewById(R.id.picture_icon);
            holder.anomalyIcon = (ImageView) rowView.findViewById(R.id.anomaly_icon);
            holder.badgeIcon = (ImageView) rowView.findViewById(R.id.badge_icon);
            rowView.setTag(holder);
            // Set only when the row is inflated, so a recycled row keeps the product it was
            // created for under this key.
            rowView.setTag(2130903903, products.get(groupPosition));
        } else {

            rowView = currentView;

        }
        holder = (SimpleProductExpandableAdapter.SimpleProductGroupHolder) rowView.getTag();
        ProductPlanningItem product = products.get(groupPosition);


        PlanItem item = new PlanItem(product);

        // The action id is read as a string from shared preferences and defaults to 0; the stored
        // value must parse as an int.
        int actionId = Integer.parseInt(SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext()).readString("ActionId", "0"));

        item.getAttributes().setActionId(actionId);

        long ts;
        // When the store has no timestamp for this item and action, the current time is saved, so
        // later binds of the same pair get the same value.
        try {
            LogUtility.log(logTag, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, " GetTimeStamp from timestamp map for planningId - " + item.getId() + ", actionId - " + actionId);
            ts = BusySelectionTimeStore.getInstance().getTimeStampForId(item.getId(), actionId);
        } catch (Exception er) {
            LogUtility.log(logTag, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, " ActionKey not found exception received from GetTimeStampForId for planningId - " + item.getId() + ", actionId - " + actionId);
            ts = BusySelectionTimeStore.getInstance().now();

            BusySelectionTimeStore.getInstance().putTimeStamp(item.getId(), actionId, ts);
        }
        item.getAttributes().setTimeStamp(ts);

        //Collect the different features: anomaly, extrainfo, pallet and picture
        anomalyFeature = featureFactory.findGroupFor(item, ReportItemType.ANOMALY);

        palletFeature = featureFactory.findGroupFor(item, ReportItemType.PALLET);

        pictureFeature = featureFactory.findGroupFor(item, ReportItemType.PICTURE);

        extraInfoFeature = featureFactory.findGroupFor(item, ReportItemType.EXTRA_INFO);


        // Loaded lazily on the first bind; every later row indexes this same list by position.
        if (summaries==null||summaries.isEmpty()){

            summaries = summaryBuilder.getFilteredPlannings(products, true);

        }

        // set up the feature icons for each
        bindFeatureCounts(groupPosition,holder,product.getItemId());

        // Each bind sets new layout params that put the text under the title and to the left of
        // the right-hand area.
        RelativeLayout textLayout = (RelativeLayout) rowView.findViewById(R.id.text_layout);

        // set row text
        holder.titleView.setText(product.getDisplayName());
        holder.titleView.setTextColor(host.getThemeColorCompat());

        holder.subtitleView.setMaxLines(2);
        holder.subtitleView.setEllipsize(TextUtils.TruncateAt.END);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.BELOW, R.id.title);
        layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.right_layout);

        textLayout.setLayoutParams(layoutParams);

        holder.subtitleView.setText(product.getComment());

        // Hides the subtitle when the product has no comment.
        if (holder.subtitleView.getText().length() == 0) {

            holder.subtitleView.setVisibility(View.GONE);

        } else {

            holder.subtitleView.setVisibility(View.VISIBLE);

        }


        // set click listener
        final int itemNumber = groupPosition;
        // The listener captures this bind's position and replaces any listener left from an
        // earlier position on a recycled row.
        holder.clickArea.setOnClickListener(v -> onRowClick(itemNumber, v));

        // set layers
        updateLayers(groupPosition, holder);

        return rowView;

    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }

    /**
     * Example with four products: position 0 gets the top background, 3 the bottom one, and 1 and
     * 2 the middle one. A single product gets the selector, and an empty list sets nothing.
     */
    public final void updateLayers(int position, SimpleProductExpandableAdapter.SimpleProductGroupHolder holder) {

        // top, middle or end of list - change icon based on list size and position

        if (products.size() > 1) {

            if (position == 0) {

                host.layerView(holder.leftIcon, R.drawable.menu_item_bg_top);

            } else if (position == products.size() - 1) {

                host.layerView(holder.leftIcon, R.drawable.menu_item_bg_bot);

            } else {

                host.layerView(holder.leftIcon, R.drawable.menu_item_bg_mid);

            }

        } else if (products.size() == 1) {

            host.layerView(holder.leftIcon, R.drawable.selector_menu_item);

        }

    }

    public final void onRowClick(int itemNumber, View view) {

        // The list is empty when bindFeatureCounts failed for this position, so nothing opens.
        if (!featureNamesByGroup.get(itemNumber).isEmpty()) {

            // One feature opens directly. Several open the Popup list, and the user's choice comes
            // back to the host under request code 1010.
            if (featureNamesByGroup.get(itemNumber).size() == 1) {

                String prodId = String.valueOf(products.get(itemNumber).getItemId());
                String productName = products.get(itemNumber).getDisplayName();
                Long jbId = products.get(itemNumber).getParentId();

                openProduct(prodId, featureNamesByGroup.get(itemNumber).get(0), productName, jbId);

            } else {

                // Extras give the popup the feature names and the job, place and product ids as
                // strings.
                Intent popupIntent = new Intent(context, Popup.class);
                popupIntent.putExtra("POPUP_TITLE", products.get(itemNumber).getDisplayName());
                popupIntent.putExtra("POPUP_TEXT",
                        context.getResources().getString(R.string.select_feature));
                popupIntent.putExtra("POPUP_TYPE", Popup.PopupType.POPUP_TYPE_LIST.getCode());
                popupIntent.putStringArrayListExtra("POPUP_LIST", featureNamesByGroup.get(itemNumber));
                popupIntent.putExtra("JobId", "" + products.get(itemNumber).getParentId());
                popupIntent.putExtra("placeId", "" + placeId);
                popupIntent.putExtra("prodId", String.valueOf(products.get(itemNumber).getItemId()));
                popupIntent.putExtra("FeatureType", ReportItemType.SIGNATURE.toString());
                popupIntent.putExtra("PLANNING_LEVEL", LocationLevel.PRODUCT.toString());

                host.startActivityForResult(popupIntent, 1010);

            }
        }
    }

    public static class SimpleProductGroupHolder {
        /**
         * leftIcon holds the row's background view, not a separate left icon.
         */
        public ImageView leftIcon, extraInfoIcon, palletIcon, pictureIcon, anomalyIcon, badgeIcon;
        public RelativeLayout detailsLayout, clickArea;
        public TextView titleView;
        public TextView subtitleView;

    }

    /**
     * Matches the chosen name against the last bound features in the order anomaly or extra info,
     * then pallet, then picture. A name that matches none of them starts nothing.
     */
    public final void openFeatureScreen(String feature, String prodId, String jobName, String product, StringBuilder planningname){
        // open the screen that belongs to the selected feature
        if (feature.equals(anomalyFeature.getName()) || feature.equals(extraInfoFeature.getName())) {

            Intent intent = new Intent(host, ExtraInfoActivity.class);

            intent.putExtra("prodId", Long.valueOf(prodId));

            // This title uses the job and product names, not the place label that planningname
            // starts with.
            intent.putExtra("PlaceName", jobName + ", " + product);
            // One screen serves both anomaly and extra info, and the feature type extra tells it
            // which one.
            intent.putExtra("FeatureType",
                    feature.equals(anomalyFeature.getName()) ? ReportItemType.ANOMALY : ReportItemType.EXTRA_INFO);

            host.startActivity(intent);

        } else if (feature.equals(palletFeature.getName())) {

            // The pallet screen takes the place and product ids as longs, so placeId must parse as
            // a number.
            Intent intent = new Intent(host, PalletsActivityNew.class);
            intent.putExtra("placeId", Long.valueOf(placeId));

            intent.putExtra("prodId", Long.valueOf(prodId));

            intent.putExtra("PlaceName", jobName + ", " + product);

            host.startActivity(intent);

        } else if (feature.equals(pictureFeature.getName())) {

            // Only the gallery gets the full place, job and product title from planningname.
            Intent intent = new Intent(host, PicturesGalleryActivity.class);

            intent.putExtra("place_job_prodId", Long.valueOf(prodId));

            intent.putExtra("PLANNING_NAME",  planningname.toString());
            intent.putExtra("PLANNING_LEVEL",LocationLevel.PRODUCT.getCode());

            intent.putExtra("PICTURE_GALLERY_SOURCE", "fromProductLanding");

            host.startActivity(intent);
        }
    }

    /**
     * Looks up the job label and place label, joins them with the product name, and passes
     * everything to openFeatureScreen.
     */
    public final void openProduct(String prodId, String selectedFeature, String productDisplayName, Long jbId) {

        StringBuilder planningname=new StringBuilder();

        String jobName = null;

        List<Job> j=repository.getBusyItems(Long.parseLong(placeId));

        Place item= repository.findPlanningById(Long.parseLong(placeId));
        String planName = item.getLabel();

        if (j!=null&&!j.isEmpty()){

            // Stops at the first job whose id text matches jbId, so among duplicates the first one
            // wins.
            for (int i = 0; i < j.size(); i++) {

                if (String.valueOf(j.get(i).getJobId()).equals(String.valueOf(jbId))){
                    jobName=j.get(i).getLabel();
                    break;
                }

            }
        }

        // Example: place "Dock", job "J1" and product "Crates" give "Dock, J1, Crates"; with no
        // matching job the title is "Dock, Crates".
        planningname= planningname.append(planName);

        if (jobName!=null){
            planningname=planningname.append(", "+ jobName);
            if (productDisplayName!=null){
                planningname= planningname.append(", "+  productDisplayName);
            }
        } else {
            if (productDisplayName!=null){
                planningname= planningname.append(", " + productDisplayName);
            }
        }

        openFeatureScreen(selectedFeature, prodId, jobName, productDisplayName, planningname);

    }

    /**
     * Every failure is caught and logged, so a missing summary or feature cannot break the list.
     * In that case an empty list is stored for the row, and a click on it does nothing.
     */
    public final void bindFeatureCounts(int groupPosition,SimpleProductExpandableAdapter.SimpleProductGroupHolder item,long prodId) {

        try {

            // A new list per call keeps the lists already stored for earlier rows unchanged. The
            // order is anomaly, pallet, picture, extra info.
            ArrayList<String> featureNames=new ArrayList<>();

            // A feature counts as present when its id is above 0; its icon is then shown and its
            // name added.
            if (anomalyFeature.getId() > 0) {

                item.anomalyIcon.setVisibility(View.VISIBLE);
                host.layerView(item.anomalyIcon, R.drawable.ic_action_progresscheck_message_badge_anomaly);

                featureNames.add(anomalyFeature.getName());


            } else {

                item.anomalyIcon.setVisibility(View.GONE);

            }
            if (palletFeature.getId() > 0) {
                item.palletIcon.setVisibility(View.VISIBLE);
                host.layerView(item.palletIcon, R.drawable.ic_action_progresscheck_message_badge_pallet);

                featureNames.add(palletFeature.getName());
            } else {

                item.palletIcon.setVisibility(View.GONE);
            }


            if (pictureFeature.getId() > 0) {
                item.pictureIcon.setVisibility(View.VISIBLE);
                host.layerView(item.pictureIcon, R.drawable.ic_action_progresscheck_message_badge_picture);

                featureNames.add(pictureFeature.getName());
            } else {

                item.pictureIcon.setVisibility(View.GONE);
            }

            if (extraInfoFeature.getId() > 0) {

                item.extraInfoIcon.setVisibility(View.VISIBLE);
                host.layerView(item.extraInfoIcon, R.drawable.ic_action_product_groupcheck_extra_info);

                featureNames.add(extraInfoFeature.getName());

            } else {

                item.extraInfoIcon.setVisibility(View.GONE);
            }

            // The badge is updated only when the summary at this position is for this product,
            // with both ids compared as strings; otherwise it keeps the recycled view's state. A
            // summary list shorter than the position throws and ends in the catch.
            if (String.valueOf(summaries.get(groupPosition).getProductInfo().getPlanningId()).equals(String.valueOf(prodId)) ) {

                if (summaries.get(groupPosition).getScanCount() > 0) {

                    item.badgeIcon.setVisibility(View.VISIBLE);
                    host.layerView(item.badgeIcon, R.drawable.ic_action_product_groupcheck_message_badge);

                } else {

                    item.badgeIcon.setVisibility(View.GONE);

                }

            }

            // Stored only after every step above succeeds; the catch stores an empty list instead.
            featureNamesByGroup.put(groupPosition, featureNames);

        } catch (Exception er) {

            // Icons already set before the failure stay as they were set; only the stored feature
            // list is reset.
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, Log.getStackTraceString(er));
            featureNamesByGroup.put(groupPosition, new ArrayList<>());

        }

    }

}

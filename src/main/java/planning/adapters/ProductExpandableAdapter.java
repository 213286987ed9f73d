/*
 * Shows products as group rows of an expandable list that has no child rows, and turns a tap on a
 * row into the screen for one of its report features. For each row, getGroupView builds a PlanItem
 * and gives it the action id from shared preferences and a timestamp kept per item and action. It
 * then asks the ActionFactory for the anomaly, pallet, picture and extra-info features and records
 * the names of those present in featureNamesByGroup. onRowClick later reads that map: one name
 * opens the feature through openProduct, and several open a Popup list. The host SignatureSummary
 * draws most icon layers and starts every activity.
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

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * Tag passed to LogUtility for the timestamp messages written in getGroupView.
     */
    public static final String logTag = "G";

    public Context context;
    public List<ProductPlanningItem> products;
    public boolean collapsible;
    public boolean highlighted;
    public SignatureSummary host;
    /**
     * The four feature fields are overwritten each time a row is bound, so they hold the features
     * of the most recently bound row. openProduct and startFeature match the selected name against
     * them.
     */
    public SlotEntry anomalyFeature;
    public SlotEntry pictureFeature;
    public SlotEntry palletFeature;
    public SlotEntry extraInfoFeature;
    public boolean active;
    /**
     * Maps a row position to the feature names shown for that row. getGroupView fills it and
     * onRowClick reads it; a position not yet bound has no entry.
     */
    public Map<Integer, ArrayList<String>> featureNamesByGroup = new HashMap<>();
    /**
     * Rebuilt as a fresh list by bindFeatureCounts for each bound row, and that same list object
     * is then stored in featureNamesByGroup. A fresh list per row keeps the entries of earlier
     * rows from changing.
     */
    public ArrayList<String> featureNames = null;
    public final PlanningRepository repository;
    public final app.control.SessionStore summaryBuilder;
    public String placeId;
    public final ActionFactory featureFactory;

    /**
     * Scan summaries indexed by row position. They are fetched from the session store on the first
     * bind and fetched again only if the stored list is empty.
     */
    public List<ProductScanInfo> summaries;

    /**
     * Copies the flags and references out of args once, so later changes to the args fields do not
     * reach the adapter. The product list itself is still shared by reference.
     */
    public ProductExpandableAdapter(ProductAdapterArgs args, ActionFactory factory, String placeId, app.control.SessionStore builder, PlanningRepository repo) {
        context = args.getContext();
        products = args.getItems();
        collapsible = args.isCollapsible();
        highlighted = args.isHighlighted();
        host = args.getHost();
        active = args.isActive();
        featureFactory = factory;
        summaryBuilder = builder;
        repository=repo;
        this.placeId = placeId;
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

    /**
     * Groups have no children, so expanding a group shows nothing and the child methods above only
     * return placeholders.
     */
    @Override
    public int getChildrenCount(int i) {
        return 0;
    }

    @Override
    public Object getGroup(int i) {
        return i;
    }

    @Override
    public int getGroupCount() {
        // One group row per product.
        return products.size();
    }

    @Override
    public long getGroupId(int i) {
        // Ids equal positions. Because hasStableIds returns true, the list treats a position as
        // the same row across data changes.
        return i;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View currentView, ViewGroup parent) {


        View rowView;
        ProductGroupHolder holder;
        // A new row is inflated and its views are looked up once into a holder; a recycled row
        // reuses the holder stored in its tag.
        if (currentView == null) {

            rowView = LayoutInflater.from(context)
                    .inflate(R.layout.flexgear_product_row_layout, parent, false);

            // configure view holder
            holder = new ProductGroupHolder();
            holder.leftIcon = (ImageView) rowView.findViewById(R.id.left_icon);
            holder.rightIcon = (ImageView) rowView.findViewById(R.id.right_icon);
            holder.backgroundIcon = (ImageView) rowView.findViewById(R.id.background_icon);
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
            // Second tag under a fixed key, set only when the row is inflated. A recycled row
            // therefore keeps the product it was first created for under this key.
            rowView.setTag(2130903903, products.get(groupPosition));
        }
        else {

            rowView = currentView;

        }
        holder = (ProductGroupHolder) rowView.getTag();
        ProductPlanningItem product = products.get(groupPosition);

        // get the feature icons
        PlanItem item = new PlanItem(product);

        // The action id is stored as a string in shared preferences and defaults to 0 when absent,
        // so the stored value must parse as an int.
        int actionId = Integer.parseInt(SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext()).readString("ActionId", "0"));

        item.getAttributes().setActionId(actionId);

        long ts;
        // A timestamp is looked up per item id and action id. When the store throws, the current
        // time is used and saved, so every later bind of the same pair reuses that first time
        // rather than a new one.
        try {
            LogUtility.log(logTag, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, " GetTimeStamp from timestamp map for planningId - " + item.getId() + ", actionId - " + actionId);
            ts = BusySelectionTimeStore.getInstance().getTimeStampForId(item.getId(), actionId);
        } catch (Exception er) {
            LogUtility.log(logTag, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, " ActionKey not found exception received from GetTimeStampForId for planningId - " + item.getId() + ", actionId - " + actionId);
            ts = BusySelectionTimeStore.getInstance().now();

            BusySelectionTimeStore.getInstance().putTimeStamp(item.getId(), actionId, ts);
        }
        item.getAttributes().setTimeStamp(ts);

        // Each lookup decides one feature. A returned entry whose id is above 0 counts as present
        // in bindFeatureCounts and in the extra-info step below.
        anomalyFeature = featureFactory.findGroupFor(item, ReportItemType.ANOMALY);

        palletFeature = featureFactory.findGroupFor(item, ReportItemType.PALLET);

        pictureFeature = featureFactory.findGroupFor(item, ReportItemType.PICTURE);

        extraInfoFeature = featureFactory.findGroupFor(item, ReportItemType.EXTRA_INFO);

        // Summaries are loaded lazily on the first bound row and reused by every later row.
        if (summaries==null||summaries.isEmpty()){

            summaries = summaryBuilder.getFilteredPlannings(products, true);

        }

        // Must run before the extra-info step, because it replaces featureNames with a new list
        // and an entry added earlier would be lost. The resulting order is anomaly, pallet,
        // picture, extra info.
        bindFeatureCounts(holder);

        if (extraInfoFeature.getId() > 0) {

            holder.extraInfoIcon.setVisibility(View.VISIBLE);
            host.layerView(holder.extraInfoIcon,R.drawable.ic_action_product_groupcheck_extra_info);

            featureNames.add(extraInfoFeature.getName());

        } else {

            holder.extraInfoIcon.setVisibility(View.GONE);
        }

        // The badge is only touched when the summary at this position belongs to this product,
        // with both ids compared as strings. On a mismatch the badge keeps whatever visibility the
        // recycled view already had.
        if (String.valueOf(summaries.get(groupPosition).getProductInfo().getPlanningId()).equals(String.valueOf(product.getItemId()))) {

            // Example: a summary with scan count 3 shows the badge, while a count of 0 hides it.
            if (summaries.get(groupPosition).getScanCount() > 0) {

                holder.badgeIcon.setVisibility(View.VISIBLE);
                host.layerView(holder.badgeIcon, R.drawable.ic_action_product_groupcheck_message_badge);

            } else {

                holder.badgeIcon.setVisibility(View.GONE);
            }
        }

        // Stores this bind's list for the position, replacing the one from any earlier bind of the
        // same position.
        featureNamesByGroup.put(groupPosition, featureNames);

        RelativeLayout textLayout = (RelativeLayout) rowView.findViewById(R.id.text_layout);

        // set row text
        holder.titleView.setText(product.getDisplayName());
        holder.titleView.setTextColor(host.getThemeColorCompat());

        holder.subtitleView.setMaxLines(2);
        holder.subtitleView.setEllipsize(TextUtils.TruncateAt.END);
        // New layout params on every bind place the text block under the title and to the left of
        // the right-hand area.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.BELOW, R.id.title);
        layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.right_layout);

        textLayout.setLayoutParams(layoutParams);

        holder.subtitleView.setText(product.getComment());
        // An empty comment hides the subtitle, so no blank line follows the title.
        if (holder.subtitleView.getText().length() == 0) {

            holder.subtitleView.setVisibility(View.GONE);

        } else {

            holder.subtitleView.setVisibility(View.VISIBLE);

        }

        // set click listener
        final int itemNumber = groupPosition;
        // The position is captured per bind, so a recycled row's listener is replaced with one for
        // its new position.
        holder.clickArea.setOnClickListener(v -> onRowClick(itemNumber, v));

        // set layers
        // changing this allows you to remove the left and right icons from
        // view and change the background resource correspondingly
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
     * Picks the background from the row's position and the list size, then sets the right and left
     * icons from the collapsible, active and highlighted flags. It runs on every bind.
     */
    public final void updateLayers(int position, ProductGroupHolder holder) {

        // top, middle or end of list - change icon based on list size and position

        if (products.size() > 1) {

            // Example with three products: position 0 gets the top background, position 2 the
            // bottom one and position 1 the middle one. A single product gets the selector, and an
            // empty list sets nothing.
            if (position == 0) {

                host.layerView(holder.backgroundIcon, R.drawable.menu_item_bg_top);

            } else if (position == products.size() - 1) {

                host.layerView(holder.backgroundIcon, R.drawable.menu_item_bg_bot);

            } else {

                host.layerView(holder.backgroundIcon, R.drawable.menu_item_bg_mid);

            }

        } else if (products.size() == 1) {

            host.layerView(holder.backgroundIcon, R.drawable.selector_menu_item);

        }

        // change right icon

        if (collapsible) {

            // we should only show the right icon if this row is active

            if (active) {

                // Only the background is set here; the icon's visibility is left as it was.
                Drawable icon = ContextCompat.getDrawable(context, R.drawable.products_title);
                holder.rightIcon.setBackground(icon);
                holder.rightIcon.invalidate();

            } else {

                // make invisible
                holder.rightIcon.setVisibility(View.INVISIBLE);

            }

        } else {

            // make sure it is visible
            holder.rightIcon.setVisibility(View.VISIBLE);

            host.layerView(holder.rightIcon, R.drawable.ic_empty);

        }

        // change left icon

        if (highlighted) {

            Drawable icon = ContextCompat.getDrawable(context, R.drawable.products_title);
            holder.leftIcon.setBackground(icon);
            holder.leftIcon.invalidate();

        } else {

            // make sure it is visible
            holder.leftIcon.setVisibility(View.VISIBLE);

            host.layerView(holder.leftIcon, R.drawable.ic_empty);

        }

    }

    /**
     * With one feature for the row, the feature screen opens at once. With several, a Popup list
     * lets the user choose, and the host receives the result under request code 1010. A row whose
     * list is empty does nothing.
     */
    public final void onRowClick(int itemNumber, View view) {

        if (!featureNamesByGroup.get(itemNumber).isEmpty()) {
            if (featureNamesByGroup.get(itemNumber).size() == 1) {

                String prodId = String.valueOf(products.get(itemNumber).getItemId());
                String productName = products.get(itemNumber).getDisplayName();
                Long jbId = products.get(itemNumber).getParentId();


                openProduct(prodId, featureNamesByGroup.get(itemNumber).get(0), productName, jbId);
            } else {
                // The popup receives the feature names plus the job, place and product ids as
                // strings, so the host can open the chosen feature itself.
                Intent popupIntent = new Intent(context, Popup.class);
                popupIntent.putExtra("POPUP_TITLE", products.get(itemNumber).getDisplayName());
                popupIntent.putExtra("POPUP_TEXT", context.getResources().getString(R.string.select_feature));
                popupIntent.putExtra("POPUP_TYPE", Popup.PopupType.POPUP_TYPE_LIST.getCode());
                popupIntent.putStringArrayListExtra("POPUP_LIST", featureNamesByGroup.get(itemNumber));
                popupIntent.putExtra("JobId", "" + products.get(itemNumber).getParentId());
                popupIntent.putExtra("placeId", "" + placeId);
                popupIntent.putExtra("prodId", "" + products.get(itemNumber).getItemId());
                popupIntent.putExtra("FeatureType", ReportItemType.SIGNATURE.toString());
                popupIntent.putExtra("PLANNING_LEVEL",LocationLevel.PRODUCT.toString());

                host.startActivityForResult(popupIntent, 1010);

            }
        }
    }

    // returns the label of the last job with the given id, or the given default
    public final String findJobName(Long jobId, String jobName, List<Job> jobs) {

        // A null or empty list leaves the given default. Ids are compared through String.valueOf,
        // so two ids match when their text is equal.
        if (jobs != null && !jobs.isEmpty()) {

            for (int i = 0; i < jobs.size(); i++) {

                if (String.valueOf(jobs.get(i).getJobId()).equals(String.valueOf(jobId))) {
                    jobName = jobs.get(i).getLabel();
                }
            }
        }

        return jobName;
    }

    /**
     * Resolves the place and job labels from the repository, builds a comma-joined title, then
     * starts the screen that matches the selected name. placeId must parse as a long.
     */
    public final void openProduct(String prodId, String selectedFeature, String productDisplayName, Long jbId) {

        Place item= repository.findPlanningById(Long.parseLong(placeId));
        String placeName = item.getLabel();

        String jobName = findJobName(jbId, null, repository.getBusyItems(Long.parseLong(placeId)));

        // Example: place "Dock", job "J1" and product "Crates" give "Dock, J1, Crates". With no
        // job found the title is "Dock, Crates", and with no product name it is "Dock, J1".
        String planningName = placeName;

        if (jobName!=null){
            if (productDisplayName!=null){
                planningName= planningName + ", " +jobName;
                planningName= planningName + ", " +productDisplayName;
            } else {
                planningName= planningName + ", " +jobName;
            }
        } else {
            if (productDisplayName!=null){
                planningName= planningName + ", " +productDisplayName;
            }
        }

        // Both the anomaly name and the extra-info name are taken by this first branch;
        // startFeature then decides which feature type to pass.
        if (selectedFeature.equals(anomalyFeature.getName()) || selectedFeature.equals(extraInfoFeature.getName())) {

            Intent intent = new Intent(host, ExtraInfoActivity.class);
            intent.putExtra("prodId", Long.valueOf(prodId));

            intent.putExtra("PlaceName", planningName);

            startFeature(selectedFeature, intent);

        } else if (selectedFeature.equals(palletFeature.getName())) {

            // The pallet screen gets the place and product ids as longs. Its title joins place,
            // job and product directly instead of using planningName.
            Intent intent2 = new Intent(host, PalletsActivityNew.class);
            intent2.putExtra("placeId", Long.valueOf(placeId));
            intent2.putExtra("prodId", Long.valueOf(prodId));

            intent2.putExtra("PlaceName", placeName + ", " + jobName + ", " + productDisplayName);

            host.startActivity(intent2);

        } else if (selectedFeature.equals(pictureFeature.getName())) {


            // The gallery is given the product id under a combined place/job/product key, the
            // built title and the product level code.
            Intent intent3 = new Intent(host, PicturesGalleryActivity.class);

            intent3.putExtra("place_job_prodId", Long.valueOf(prodId));

            intent3.putExtra("PLANNING_NAME",planningName);
            intent3.putExtra("PLANNING_LEVEL",LocationLevel.PRODUCT.getCode());

            intent3.putExtra("PICTURE_GALLERY_SOURCE", "fromProductLanding");

            host.startActivity(intent3);

        } else if (selectedFeature.equals(extraInfoFeature.getName())) {

            Intent intent4 = new Intent(host, ExtraInfoActivity.class);
            intent4.putExtra("placeId", Long.valueOf(placeId));

            intent4.putExtra("prodId", Long.valueOf(prodId));

            intent4.putExtra("PlaceName", placeName + ", " + jobName + ", " + productDisplayName);
            intent4.putExtra("FeatureType",ReportItemType.EXTRA_INFO);

            host.startActivity(intent4);
        }
    }

    // startFeature passes anomaly or extra info as feature type, depending on the selected feature
    public final void startFeature(String item, Intent extraInfo) {

        // Any name other than the anomaly name is passed as extra info.
        if (item.equals(anomalyFeature.getName())) {
            extraInfo.putExtra("FeatureType", ReportItemType.ANOMALY);
        } else {
            extraInfo.putExtra("FeatureType", ReportItemType.EXTRA_INFO);
        }

        host.startActivity(extraInfo);

    }

    /**
     * Replaces featureNames, then shows or hides the anomaly, pallet and picture icons and adds
     * the name of each present feature. Extra info and the badge are handled by the caller
     * afterwards.
     */
    public final void bindFeatureCounts(ProductGroupHolder item) {


        featureNames = new ArrayList<>();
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

    }

    /**
     * Caches the looked-up child views of one row and is kept in the row's tag, so a recycled row
     * skips findViewById.
     */
    public static class ProductGroupHolder {

        public ImageView leftIcon;
        public TextView titleView;
        public RelativeLayout detailsLayout;
        public TextView subtitleView;
        public RelativeLayout clickArea;
        public ImageView backgroundIcon;
        public ImageView rightIcon;
        public ImageView extraInfoIcon;
        public ImageView palletIcon;
        public ImageView pictureIcon;
        public ImageView anomalyIcon;
        public ImageView badgeIcon;

    }
}

/*
 * Builds the rows of an expandable list of jobs for the signature screen. Each group row shows a
 * job's title, the extracted comment section, a hierarchy badge, a status icon and icons for the
 * anomaly, pallet, picture and extra info action groups found for that job. The child view of a
 * group is a nested expandable list of the job's products, or null when it has none. getGroupView
 * stamps a plan item with the stored action id and a per-item timestamp, looks up the four action
 * groups, and stores the names of those found in selectedChildren under the group position.
 * openSignatureChoice reads that list later, when the row's click area is tapped.
 */
package planning.adapters;

import app.planning.BusySelectionTimeStore;
import app.planning.PlanningRepository;
import app.util.Utility;

import app.control.ActionFactory;
import app.control.SessionStore;
import app.context.FlexApplication;
import app.enums.LocationLevel;
import app.model.enums.ReportItemType;
import app.planning.Job;
import app.planning.PlanItem;
import app.planning.ProductPlanningItem;
import app.ui.FixedHeightExpandableListView;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.activities.Popup;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.planning.views.activities.SignatureSummary;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

import java.util.ArrayList;
import java.util.List;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

public class PlaceChildAdapter extends JobListAdapterBase
{
    /**
     * Tag passed to every log call made by this adapter.
     */
    public static final String TAG = "h";

    /**
     * When true, group rows show the blue multi jobs icon instead of the themed signature icon,
     * and products are built in compact mode too.
     */
    public boolean compactMode;

    public PlaceChildAdapter(Context context, List<Job> groups,
                             boolean compactMode, SignatureSummary signatureSummary,
                             ActionFactory actionFactory,
                             SessionStore planningRepository,
                             PlanningRepository dataHelper2)
    {
        super(context, groups, signatureSummary, actionFactory, planningRepository, dataHelper2);
        this.compactMode = compactMode;
    }

    /**
     * With more than one job, the badge piece follows the position so the rows form one chain: for
     * 3 jobs, position 0 gets the top piece, 1 the middle piece and 2 the bottom piece. A lone job
     * gets the init piece.
     */
    public final void bindSignatureIcons(int groupPosition, JobListAdapterBase.GroupViewHolder holder)
    {
        if (this.groups != null)
        {
            if (this.groups.size() > 1)
            {
                if (groupPosition == 0)
                {
                    summary.layerView(holder.badgeIcon, R.drawable.list_task20_selected_top);
                }
                else if (groupPosition == this.groups.size() - 1)
                {
                    summary.layerView(holder.badgeIcon, R.drawable.list_task20_selected_bottom);
                }
                else
                {
                    summary.layerView(holder.badgeIcon, R.drawable.list_task20_selected_middle);
                }
            }
            else
            {
                summary.layerView(holder.badgeIcon, R.drawable.list_task20_selected_init);
            }
        }
        // In compact mode the background is set directly, without the theme layering and without
        // changing visibility.
        if (compactMode)
        {
            holder.statusIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.image_multijobs_blue));
            holder.statusIcon.invalidate();
        }
        else
        {
            holder.statusIcon.setVisibility(VISIBLE);
            summary.layerView(holder.statusIcon, R.drawable.image_multijobs_signature);
        }
    }

    /**
     * Starts a new layerNames list on every call, so it must run before getGroupView appends the
     * pallet, picture and extra info names. A found anomaly name is always first in the list.
     */
    public final void bindAnomalyRow(JobListAdapterBase.GroupViewHolder holder)
    {
        layerNames = new ArrayList<String>();

        // An action id above zero means a matching action group was found. Zero or less hides the
        // icon.
        if (anomalyAction.getId() > 0)
        {
            holder.anomalyIcon.setVisibility(VISIBLE);
            summary.layerView(holder.anomalyIcon, R.drawable.job_list_anomaly);
            layerNames.add(anomalyAction.getName());
        }
        else
        {
            holder.anomalyIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Nothing opens when the group's stored name list is empty.
     */
    public final void openSignatureChoice(int groupPosition, View view)
    {
        if (!selectedChildren.get(groupPosition).isEmpty())
        {
            if (selectedChildren.get(groupPosition).size() == 1)
            {
                // With exactly one name there is nothing to choose, so the feature screen opens
                // directly with the job's parent id as the place id.
                final long placePlanningId = groups.get(groupPosition).getParentId();
                final long jobPlanningId = groups.get(groupPosition).getJobId();
                final String entityLabel = groups.get(groupPosition).getLabel();
                openFeatureScreen(placePlanningId, jobPlanningId, selectedChildren.get(groupPosition).get(0), entityLabel);
            }
            else
            {
                // With several names the popup lists them for the user to choose from. Ids go as
                // strings, and the result returns to the summary activity under request code 1010.
                Intent i = new Intent(context, Popup.class);
                i.putExtra("POPUP_TITLE", groups.get(groupPosition).getLabel());
                i.putExtra("POPUP_TEXT", context.getResources().getString(R.string.Other_Please_select_Popup_Signature_text));
                i.putExtra("POPUP_TYPE", Popup.PopupType.POPUP_TYPE_LIST.getCode());
                i.putStringArrayListExtra("POPUP_LIST", selectedChildren.get(groupPosition));
                i.putExtra("JobId", "" + groups.get(groupPosition).getJobId());
                i.putExtra("placeId", "" + groups.get(groupPosition).getParentId());
                i.putExtra("FeatureType", ReportItemType.SIGNATURE.toString());
                i.putExtra("PLANNING_LEVEL", LocationLevel.JOB.toString());
                summary.startActivityForResult(i, 1010);
            }
        }
    }

    @Override
    public View getChildView(int groupPosition,
                             int childPosition,
                             boolean isLastChild,
                             View rowView,
                             ViewGroup parent)
    {
        // Stays null when the job has no products.
        FixedHeightExpandableListView view = null;

        final List<ProductPlanningItem> products = groups.get(groupPosition).getTasks();

        if (products != null && !products.isEmpty())
        {
            // The nested list is given the product count when it is created.
            view = new FixedHeightExpandableListView(summary, context, products.size());

            // True only for the last group, so the product rows know they belong to the final job.
            final boolean isLastJobToBeDisplayed = groupPosition == groups.size() - 1;

            // Products level adapter wrapped by the signature adapter
            final ProductAdapterArgs adapter = new ProductAdapterArgs(context, products,
                    isLastJobToBeDisplayed,
                    compactMode,
                    summary,
                    true);

            // The signature adapter wraps the product arguments and receives the job's parent id
            // as a string.
            final ProductExpandableAdapter signatureAdapter = new ProductExpandableAdapter(adapter,
                    actionFactory, String.valueOf(groups.get(groupPosition).getParentId()),
                    settings, repository);

            view.setAdapter(signatureAdapter);
            // Dividers are cleared for the nested list.
            view.setDivider(null);
            view.setChildDivider(null);
            view.setSelector(R.drawable.cell_selector_material);
            view.setGroupIndicator(null);
            // Long clicks on product rows go to the summary activity.
            view.setOnItemLongClickListener(summary);
        }

        // we have 1 product level adapter.
        return view;
    }

    @Override
    public View getGroupView(int groupPosition,
                             boolean isExpanded,
                             View rowView,
                             ViewGroup parent)
    {
        GroupViewHolder viewHolder;

        // On a new row the views are looked up once and kept in a holder stored as the plain tag.
        // Recycled rows reuse the holder from that tag.
        if (rowView == null)
        {
            // inflate the layout
            LayoutInflater inflater = LayoutInflater.from(context);
            rowView = inflater.inflate(R.layout.listitem_job_multilevel_signature, parent, false);

            // well set up the ViewHolder
            viewHolder = new GroupViewHolder();

            viewHolder.badgeIcon = (ImageView) rowView.findViewById(R.id.imgHierarchy);
            viewHolder.statusIcon = (ImageView) rowView.findViewById(R.id.imgQueryIcon);
            viewHolder.clickArea = (RelativeLayout) rowView.findViewById(R.id.query_icon_bottom_wrapper);
            viewHolder.contentLayout = (RelativeLayout) rowView.findViewById(R.id.signature_listitem_wrapper);
            viewHolder.titleView = (TextView) rowView.findViewById(R.id.text_view_1st);
            viewHolder.subtitleView = (TextView) rowView.findViewById(R.id.text_view_second);
            viewHolder.extraInfoIcon = (ImageView) rowView.findViewById(R.id.left_6_icon);
            viewHolder.palletIcon = (ImageView) rowView.findViewById(R.id.left_7_icon);
            viewHolder.pictureIcon = (ImageView) rowView.findViewById(R.id.left_8_icon);
            viewHolder.anomalyIcon = (ImageView) rowView.findViewById(R.id.left_9_icon);

            // store the holder with the view.
            rowView.setTag(viewHolder);

            // This tag is set only when the row is inflated.
            rowView.setTag(R.id.item_id, groups.get(groupPosition));
        }
        else
        {
            viewHolder = (GroupViewHolder) rowView.getTag();
        }

        Job job = groups.get(groupPosition);

        PlanItem planItem = new PlanItem(job);

        // The action id is stored as text, so it is parsed here, with "0" when no value is saved.
        int actionId = Integer.parseInt(SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext()).readString("ActionId", "0"));
        planItem.getAttributes().setActionId(actionId);

        long timestamp = 0;

        // Any exception from the lookup is taken as a missing key. The current time is then stored
        // for this planning id and action id pair, so the first bind of a pair saves a timestamp
        // and every later bind reads that same value.
        try
        {
            LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, " GetTimeStamp from timestamp map for planningId - " + planItem.getId() + ", actionId - " + actionId);
            timestamp = BusySelectionTimeStore.getInstance().getTimeStampForId(planItem.getId(), actionId);

        }
        catch (Exception e)
        {
            LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, " ActionKey not found exception received from GetTimeStampForId for planningId - " + planItem.getId() + ", actionId - " + actionId);
            timestamp = BusySelectionTimeStore.getInstance().now();
            BusySelectionTimeStore.getInstance().putTimeStamp(planItem.getId(), actionId, timestamp);

        }

        planItem.getAttributes().setTimestamp(timestamp);

        // These lookups overwrite the shared action fields on each bind. bindAnomalyRow reads
        // anomalyAction, so the lookups must come before it.
        anomalyAction = actionFactory.findGroupFor(planItem, ReportItemType.ANOMALY);

        palletAction = actionFactory.findGroupFor(planItem, ReportItemType.PALLET);

        pictureAction = actionFactory.findGroupFor(planItem, ReportItemType.PICTURE);

        extraInfoAction = actionFactory.findGroupFor(planItem, ReportItemType.EXTRA_INFO);

        bindAnomalyRow(viewHolder);

        // Each found action shows its icon and adds its name to the list that bindAnomalyRow
        // started.
        if (palletAction.getId() > 0)
        {
            viewHolder.palletIcon.setVisibility(VISIBLE);
            summary.layerView(viewHolder.palletIcon, R.drawable.job_list_pallet);

            layerNames.add(palletAction.getName());
        }
        else
        {
            viewHolder.palletIcon.setVisibility(GONE);
        }

        if (pictureAction.getId() > 0)
        {
            viewHolder.pictureIcon.setVisibility(VISIBLE);

            summary.layerView(viewHolder.pictureIcon, R.drawable.job_list_picture);

            layerNames.add(pictureAction.getName());
        }
        else
        {
            viewHolder.pictureIcon.setVisibility(GONE);
        }

        if (extraInfoAction.getId() > 0)
        {
            viewHolder.extraInfoIcon.setVisibility(VISIBLE);

            summary.layerView(viewHolder.extraInfoIcon, R.drawable.job_list_extra_info);

            layerNames.add(extraInfoAction.getName());
        }
        else
        {
            viewHolder.extraInfoIcon.setVisibility(GONE);
        }

        // The stored names follow the order anomaly, pallet, picture, extra info. If only pallet
        // and picture are found, the list holds two names, so a tap on the row opens the popup
        // instead of the feature screen.
        selectedChildren.put(groupPosition, layerNames);

        viewHolder.titleView.setText(job.getLabel());
        viewHolder.titleView.setTextColor(summary.getThemeColorCompat());
        // Group rows always limit the subtitle to two lines and end it with an ellipsis when it is
        // cut.
        viewHolder.subtitleView.setMaxLines(2);
        viewHolder.subtitleView.setEllipsize(TextUtils.TruncateAt.END);
        String subtitle = Utility.extract207Section(job.getComment());

        viewHolder.subtitleView.setText(subtitle);

        // An empty extracted section hides the subtitle entirely rather than leaving a blank line
        // under the title.
        if (viewHolder.subtitleView.getText().length() == 0)
        {
            viewHolder.subtitleView.setVisibility(GONE);
        }
        else
        {
            viewHolder.subtitleView.setVisibility(VISIBLE);
        }

        // The listener is set again on every bind, so a recycled row opens the choice for its
        // current position.
        viewHolder.clickArea.setOnClickListener(
                view -> openSignatureChoice(groupPosition, view));

        configureLayerParams();

        // Badge and status icons are bound last, after the text and the action icons.
        bindSignatureIcons(groupPosition, viewHolder);

        return rowView;
    }
}

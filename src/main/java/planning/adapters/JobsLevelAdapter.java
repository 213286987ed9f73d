package planning.adapters;

import app.util.Utility;
import app.util.ViewUtils;

import app.enums.LocationLevel;
import app.planning.PlanningConfig;
import app.planning.Job;
import app.planning.ProductPlanningItem;
import app.ui.FixedHeightExpandableListView;

import androidx.core.content.ContextCompat;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

import java.util.List;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

/**
 * Adapter to display Multi Job or "Jobs Level" as we generally call it in the screen.
 * <p/>
 *
 */
public final class JobsLevelAdapter extends BaseExpandableListAdapter
{
    public final Activity activity;

	/**
	 * Parent {@link android.content.Context} that creates this adapter.
	 */
	public final Context context;

    public final PlanningOverviewCallbacks themeProvider;

    /**
     * List of jobs to display.
     */
    public final List<Job> jobs;

    /**
     * Flag to show the blue multi jobs icon instead of the signature icon.
     */
    public final boolean showCompactIcon;

	/**
	 * Long click listener set on the products list of every job.
	 */
	public final AdapterView.OnItemLongClickListener longClickListener;


    /**
     * Constructor to generate the Adapter which helps display Jobs in the expandable adapter in the
     * "Jobs View".
     *
     * @param activity                    that hosts the products lists.
     * @param context                     {@link Context} used to load the drawables.
     * @param arrayList                   of jobs.
     * @param showCompactIcon             is the boolean flag which tells us if we have to show the blue multi jobs icon or not.
     * @param shortPressDetailsAdapter    long click listener for the products lists.
     * @param themeProvider               provides the theme color.
     */
    public JobsLevelAdapter(final Activity activity, final Context context, final List<Job> arrayList,
                            final boolean showCompactIcon, final AdapterView.OnItemLongClickListener shortPressDetailsAdapter, PlanningOverviewCallbacks themeProvider
                             )
    {
        this.activity = activity;
        this.context = context;
        this.jobs = arrayList;

        this.showCompactIcon = showCompactIcon;
        this.longClickListener = shortPressDetailsAdapter;
        this.themeProvider = themeProvider;
    }

    @Override
    public int getGroupCount()
    {
        return jobs.size();
    }

    @Override
    public int getChildrenCount(int groupId)
    {
        // A job with tasks has exactly one child: a nested list holding all its products. A job
        // without tasks has none.
        return jobs.get(groupId).getTasks() != null && !jobs.get(groupId).getTasks().isEmpty() ? 1 : 0;
    }

    @Override
    public Object getGroup(int groupPosition)
    {
        return groupPosition;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition)
    {
        return childPosition;
    }

    @Override
    public long getGroupId(int groupPosition)
    {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
        return childPosition;
    }

    @Override
    public boolean hasStableIds()
    {
        return true;
    }

    @Override
    public View getChildView(final int groupNumber, final int childNumber, final boolean isLastChild, View rowView, final ViewGroup viewGroup)
    {
        // The view stays null only for a job without tasks. getChildrenCount gives such a job no
        // child, so this null is not returned for a shown row.
        FixedHeightExpandableListView view = null;

        final List<ProductPlanningItem> products = jobs.get(groupNumber).getTasks();

        if (products != null && !products.isEmpty())
        {
            // A new nested list and adapter are built on every call. The nested list is sized from
            // the product count.
            view = new FixedHeightExpandableListView(activity, context, products.size());

            view.setOnItemLongClickListener(longClickListener);

            // Only the last group gets this flag, which is passed on to the product adapter.
            final boolean isLastJobToBeDisplayed = groupNumber == getGroupCount() - 1;

            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.UI, "JobsLevelAdapter -  Products List - " + products.toString());

            final ProductsLevelAdapter adapter = new ProductsLevelAdapter(activity, products,
                    isLastJobToBeDisplayed, showCompactIcon, true, themeProvider);
            view.setAdapter(adapter);
            view.setDivider(ContextCompat.getDrawable(context, R.drawable.comp_list_divider_horizontal));
            view.setChildDivider(ContextCompat.getDrawable(context, R.drawable.comp_list_divider_horizontal));
			view.setSelector(R.drawable.cell_selector_material);
			view.setGroupIndicator(null);
        }

        // we have 1 product level adapter.
        return view;
    }

    @Override
    public View getGroupView(int groupNumber, final boolean isExpanded, View rowView, final ViewGroup viewGroup)
    {
        if (rowView == null)
        {
            final LayoutInflater inflater = LayoutInflater.from(activity);
            rowView = inflater.inflate(R.layout.listitem_job_multilevel, viewGroup, false);
        }

        // Set on every bind, since a recycled row may have shown another job. The overview's long
        // click reads it.
        rowView.setTag(R.integer.PLANNING_ITEM_TAG, jobs.get(groupNumber));

        final Job job = jobs.get(groupNumber);

		// Bind the hierarchy and signature icons to the row.
        bindGroupIcons(groupNumber, rowView);

        bindItemRow(context, rowView, job.getLabel(), job.getComment(), job.getJobId(), LocationLevel.JOB, themeProvider);

        return rowView;
    }

    /**
     * Binds the title, the description and the module icons of a job row, or of a product row of
     * {@link ProductsLevelAdapter}, which looks the same.
     */
    static void bindItemRow(final Context context, final View rowView, final String title, final String comment,
                            final long itemId, final LocationLevel level, final PlanningOverviewCallbacks themeProvider)
    {
        final TextView titleTextView = (TextView) rowView.findViewById(R.id.text_view_1st);
        final TextView contentTextView = (TextView) rowView.findViewById(R.id.text_view_second);

        titleTextView.setText(title);
		titleTextView.setTextColor(themeProvider.getThemeColorCompat());

        // Full text mode lifts the two-line limit and the ellipsis.
        if (themeProvider.isExpandedMode())
        {
            contentTextView.setMaxLines(Integer.MAX_VALUE);
            contentTextView.setEllipsize(null);
        }
        else
        {
            contentTextView.setMaxLines(2);
            contentTextView.setEllipsize(TextUtils.TruncateAt.END);
        }

        contentTextView.setText(app.util.Utility.extract207Section(comment));

        // An empty description hides the second line. Only non-empty text gets web links.
        if (contentTextView.getText().length() == 0)
        {
            contentTextView.setVisibility(GONE);
        }
        else
        {
            // Linkifying content
            Linkify.addLinks(contentTextView, Linkify.WEB_URLS);
            contentTextView.setVisibility(VISIBLE);
        }

        // Config key "202" of the job (or product) holds the module flags. Either analog flag
        // shows the analog icon.
        final ActionSelection status = Utility.parseConfigFlags(PlanningConfig.getInstance().getPlanningValues("202",
                itemId, level));

        final ImageView imgDoc = (ImageView) rowView.findViewById(R.id.imgDoc);
        ViewUtils.applyLayeredBackground(context, imgDoc, R.drawable.list_task_doc, themeProvider.getThemeColorCompat());
        final RelativeLayout rlDoc = (RelativeLayout) rowView.findViewById(R.id.rl_right_imgDoc);

        final ImageView imgAnalog = (ImageView) rowView.findViewById(R.id.imgAnalog);
        ViewUtils.applyLayeredBackground(context, imgAnalog, R.drawable.list_task_analog, themeProvider.getThemeColorCompat());
        final RelativeLayout rlAnalog = (RelativeLayout) rowView.findViewById(R.id.rl_right_imgAnalog);

        final ImageView imgThirdParty = (ImageView) rowView.findViewById(R.id.img_thirdparty);
        ViewUtils.applyLayeredBackground(context, imgThirdParty, R.drawable.list_task_thirdparty_off, themeProvider.getThemeColorCompat());

        // Each icon's wrapper layout is hidden along with it, so no empty slot remains in the row.
        if (status.getPictureSelected())
        {
            imgDoc.setVisibility(VISIBLE);
            rlDoc.setVisibility(VISIBLE);
        }
        else
        {
            imgDoc.setVisibility(GONE);
            rlDoc.setVisibility(GONE);
        }

        if (status.getPalletSelected() || status.getAnomalySelected())
        {
            imgAnalog.setVisibility(VISIBLE);
            rlAnalog.setVisibility(VISIBLE);
        }
        else
        {
            imgAnalog.setVisibility(GONE);
            rlAnalog.setVisibility(GONE);
        }

        // The third party icon shows only when the item has a non-empty "thirdParty" config array.
        if (Utility.hasItems(PlanningConfig.getInstance().getConfigurationArray("thirdParty", itemId, level)))
        {
            imgThirdParty.setVisibility(VISIBLE);
        }
        else
        {
            imgThirdParty.setVisibility(GONE);
        }
    }

    @Override
    public boolean isChildSelectable(final int groupPosition, final int childPosition)
    {
        return true;
    }

	/**
	 * Helper method to bind the group icons to the rows.
	 *
	 * @param groupPosition of the row.
	 * @param rowView       that we will inflate
	 */
	public final void bindGroupIcons(final int groupPosition, final View rowView)
	{
		final ImageView imageViewRightUpperCorner = (ImageView) rowView.findViewById(R.id.imgHierarchy);

		if (jobs != null)
        {
            final int resId;
            // With three jobs, position 0 gets top, 1 middle and 2 bottom. A single job gets init.
            // A null job list skips the hierarchy icon entirely.
            if (jobs.size() > 1)
            {
                if (groupPosition == 0)
                {
                    resId = R.drawable.list_task20_selected_top;
                }
                else if (groupPosition == jobs.size() - 1)
                {
                    resId = R.drawable.list_task20_selected_bottom;
                }
                else
                {
                    resId = R.drawable.list_task20_selected_middle;
                }
            }
            else
            {
                resId = R.drawable.list_task20_selected_init;
            }

            ViewUtils.applyLayeredBackground(context, imageViewRightUpperCorner, resId, themeProvider.getThemeColorCompat());
        }

        final ImageView signatureIcon = (ImageView) rowView.findViewById(R.id.imgQueryIcon);

        // Compact mode sets the blue drawable as a plain background without the theme color, and
        // leaves visibility as it was.
        if (showCompactIcon)
        {
            signatureIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.image_multijobs_blue));
            signatureIcon.invalidate();
        }
        else
        {
            signatureIcon.setVisibility(VISIBLE);
            ViewUtils.applyLayeredBackground(context, signatureIcon, R.drawable.image_multijobs_signature, themeProvider.getThemeColorCompat());
        }
    }

	@Override
	public void onGroupCollapsed(final int groupPosition)
	{
		super.onGroupCollapsed(groupPosition);
		// The job's completed flag records expansion here: collapsing clears it and expanding sets
		// it.
		jobs.get(groupPosition).setCompleted(false);
	}

	@Override
	public void onGroupExpanded(final int groupPosition)
	{
		super.onGroupExpanded(groupPosition);
		jobs.get(groupPosition).setCompleted(true);
	}
}

/*
 * Expandable list adapter for the job list screen: groups are jobs, and children are rows built
 * from each job's tasks. Every bind recomputes the filtered scan records through SessionStore and
 * Utility.filterByType, so getChildrenCount and getChildView run the same filtering and their
 * counts and positions agree. Product rows are matched to records by planning id and bound with
 * name, comment and scan bubble, plus icons from the "202" and "thirdParty" planning
 * configuration. Group rows show the job label, part of the job comment and the same icons at job
 * level. Each group's expanded state, as seen at bind time, is kept in expandedStates.
 */
package planning.adapters;

import app.util.Utility;
import app.util.ViewUtils;

import app.control.SessionStore;
import app.enums.LocationLevel;
import app.planning.PlanningConfig;
import app.planning.Job;
import app.planning.ProductPlanningItem;
import app.planning.ProductScanInfo;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.planning.views.activities.JobListScreen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

/**
 * Expandable list of jobs. Each job's children are its product rows, ordered by the filtered scan
 * records. A job with tasks but no matching records shows one job placeholder row instead.
 */
public class JobListScreenAdapter extends BaseExpandableListAdapter
{

	/**
	 * The screen supplies theme colours, icon layering, the expanded-text mode and the click
	 * listener for the upload button.
	 */
	public JobListScreen activity;
	/**
	 * Kept by reference, so group positions index straight into the screen's list.
	 */
	public List<Job> jobs;
	/**
	 * Set in getChildView when no row is recycled, and reused by later calls.
	 */
	public LayoutInflater inflater = null;
	/**
	 * Source of the filtered scan records for a task list.
	 */
	public SessionStore dataHelper;
	/**
	 * Maps group position to the expanded flag seen when that group view was last bound.
	 */
	public HashMap<Integer, Boolean> expandedStates;

	/**
	 * Scan infos that fetchItem had to load, keyed by group and child position.
	 */
	public HashMap<String, ProductScanInfo> cachedItems;

	public JobListScreenAdapter(JobListScreen activity, List<Job> jobs, SessionStore dataHelper)
	{
		this.activity = activity;
		this.jobs = jobs;
		this.dataHelper = dataHelper;
		this.expandedStates = new HashMap<>();
		cachedItems = new HashMap<>();
	}

	@Override
	public Object getChild(int parentId, int childPosition)
	{
		// Returns the child position boxed, not a product; each row carries its product in the
		// R.id.item_id tag instead.
		return childPosition;
	}

	@Override
	public long getChildId(int parentId, int childPosition)
	{
		// Child ids are plain positions within the group.
		return childPosition;
	}

	@Override
	public View getChildView(int parentId, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
	{
		// The job's raw task list; it is filtered and reordered below.
		List<ProductPlanningItem> products = jobs.get(parentId).getTasks();

		// This is the same filtering as in getChildrenCount, so childPosition stays within
		// filteredRecords and the matched products.
		List<ProductScanInfo> filteredRecords = Utility.filterByType(dataHelper.getFilteredPlannings(products, true));

		// Reorders products to follow the scan records. Products without a record are dropped.
		products = matchProducts(filteredRecords, products);

		if (convertView == null)
		{
			inflater = LayoutInflater.from(activity);
		}

		// This pairs with getChildrenCount returning 1 for an empty filtered list. That single
		// child is a job layout with no product data bound.
		if (filteredRecords.isEmpty())
		{
			convertView = inflater.inflate(R.layout.layout_job_view, parent, false);
		}
		else
		{
			// A fresh row is inflated on every call rather than reusing convertView, so nothing
			// from an earlier product carries over.
			convertView = inflater.inflate(R.layout.layout_product_list, parent, false);
			// Indexes the matched list, which follows filteredRecords order, so product and record
			// at childPosition describe the same item when every record found its product.
			ProductPlanningItem p = products.get(childPosition);
			p.setQuantity(parentId);

			// Lets code holding the row view get back the product it shows.
			convertView.setTag(R.id.item_id, p);

			ProductScanInfo scanDetails = filteredRecords.get(childPosition);
			// A null slot in the filtered list is loaded again through fetchItem, which also
			// caches it.
			if (scanDetails == null)
			{
				scanDetails = fetchItem(parentId, childPosition, products);
			}
			else
			{
				Log.e("Culprit : ", "Data found for " + parentId + childPosition);
			}

			// Text and bubble are bound first, then the hierarchy connector chosen from the row's
			// position.
			bindChildRow(convertView, p, scanDetails);
			updateChildIcons(childPosition, convertView, filteredRecords);

			// Config key "202" at product level holds the module flags that decide which icons
			// show. Either analog flag shows the analog icon.
			ActionSelection status = Utility.parseConfigFlags(PlanningConfig.getInstance().getPlanningValues("202", p.getItemId(), LocationLevel.PRODUCT));

			ImageView imgDoc = (ImageView) convertView.findViewById(R.id.product_img_doc);
			activity.layerView(imgDoc, R.drawable.list_task_doc);

			ImageView imgAnalog = (ImageView) convertView.findViewById(R.id.product_img_analog);
			activity.layerView(imgAnalog, R.drawable.list_task_analog);

			ImageView arrowImageView = (ImageView) convertView.findViewById(R.id.product_img_thirdparty);
			activity.layerView(arrowImageView, R.drawable.list_task_thirdparty_off);

			imgDoc.setVisibility(status.getPictureSelected() ? VISIBLE : GONE);
			imgAnalog.setVisibility((status.getPalletSelected() || status.getAnomalySelected()) ? VISIBLE : GONE);
			// The third party icon shows when the product's "thirdParty" configuration array has
			// items, whatever the "202" flags say.
			arrowImageView.setVisibility(Utility.hasItems(PlanningConfig.getInstance().getConfigurationArray("thirdParty", p.getItemId(), LocationLevel.PRODUCT)) ? VISIBLE : GONE);

		}

		return convertView;
	}

	/**
	 * Picks the hierarchy connector from the row's position in the filtered list. With three
	 * records, row 0 gets top, row 1 middle and row 2 bottom. A single record gets the init
	 * drawable. The query and left icons are always hidden.
	 */
	public final void updateChildIcons(int childPosition, View convertView, List<ProductScanInfo> filteredRecords)
	{
		ImageView imgDoc = (ImageView) convertView.findViewById(R.id.product_img_query);
		ImageView imgAnalog = (ImageView) convertView.findViewById(R.id.product_img_left);
		ImageView arrow = (ImageView) convertView.findViewById(R.id.product_img_hierarchy);

		// A single record skips the top, middle and bottom choice, since with one row position 0
		// is also the last.
		if (filteredRecords.size() > 1)
		{
			if (childPosition == 0)
			{
				activity.layerView(arrow, R.drawable.list_task20_selected_top);
			}
			else if (childPosition == filteredRecords.size() - 1)
			{
				activity.layerView(arrow, R.drawable.list_task20_selected_bottom);
			}
			else
			{
				activity.layerView(arrow, R.drawable.list_task20_selected_middle);
			}
		}
		else
		{
			activity.layerView(arrow, R.drawable.list_task20_selected_init);
		}
		imgAnalog.setVisibility(GONE);
		imgDoc.setVisibility(GONE);
	}

	public final void bindChildRow(View convertView, ProductPlanningItem p, ProductScanInfo scanInfo)
	{
		TextView productTitle = (TextView) convertView.findViewById(R.id.child_title);
		TextView childSubTitle = (TextView) convertView.findViewById(R.id.sub_title);
		ImageView productIcon = (ImageView) convertView.findViewById(R.id.child_icon);
		productIcon.setVisibility(VISIBLE);
		// Two lines with an ellipsis, unless the screen shows all text expanded.
		childSubTitle.setMaxLines(activity.isAllExpanded() ? Integer.MAX_VALUE : 2);
		childSubTitle.setEllipsize(activity.isAllExpanded() ? null : TextUtils.TruncateAt.END);

		productTitle.setText(p.getDisplayName());
		// The title colour follows the screen's theme colour value, not a fixed resource.
		productTitle.setTextColor(activity.getThemeColorCompat());
		childSubTitle.setText(p.getComment());

		// An empty description hides the subtitle so it takes no space.
		if (childSubTitle.getText().length() == 0)
		{
			childSubTitle.setVisibility(GONE);
		}
		else
		{
			childSubTitle.setVisibility(VISIBLE);
		}

		// No scan info, or a count of zero, shows the plain bubble. Scanned items get a history
		// bubble, which is blue unless the item id passes isSentinelTimestamp.
		if (scanInfo == null || scanInfo.getScanCount() <= 0)
		{
			activity.layerView(productIcon, R.drawable.list_task_bubble);
		}
		else
		{
			// The check is made on the planning id of the scan's product info.
			if (Utility.isSentinelTimestamp(scanInfo.getProductInfo().getPlanningId()))
			{
				activity.layerView(productIcon, R.drawable.list_task_bubble_with_history);

			}
			else
			{
				activity.layerView(productIcon, R.drawable.list_task_bubble_with_history_blue);
			}
		}
	}

	public Map<Integer, Boolean> getExpandedStates()
	{
		// Returns the live map, not a copy, so callers see later group binds.
		return expandedStates;
	}

	/**
	 * Returns products in scan-record order, each used at most once. With scans [B, A, B] and
	 * products [A, B, C], the result is [B, A]: the second B finds no unused match, and C has no
	 * record.
	 */
	public List<ProductPlanningItem> matchProducts(List<ProductScanInfo> scanDetails, List<ProductPlanningItem> productList)
	{
		List<ProductPlanningItem> sortedList = new ArrayList<>();
		// Working copy, so removing matched products leaves the caller's list unchanged.
		List<ProductPlanningItem> duplicateList = new ArrayList<>();
		duplicateList.addAll(productList);
		// The outer loop over records fixes the output order; the inner search is linear, so the
		// cost grows with records times products.
		for (ProductScanInfo scanDetail : scanDetails)
		{
			for (ProductPlanningItem product : duplicateList)
			{
				// The match is on planning id alone.
				if (scanDetail.getProductInfo().getPlanningId() == product.getPlanningId())
				{
					sortedList.add(product);
					// Removing from the list being iterated works only because the loop breaks
					// right after. The removal keeps a product from matching twice.
					duplicateList.remove(product);
					break;
				}
			}
		}

		return sortedList;
	}

	@Override
	public int getChildrenCount(int parentId)
	{
		// No tasks means no children. Otherwise there is one child per filtered record, or a
		// single placeholder when none match.
		if (jobs.get(parentId).getTasks() == null || jobs.get(parentId).getTasks().isEmpty())
		{
			return 0;
		}
		else
		{
			// Recomputed on every call, so a change in SessionStore's data shows the next time the
			// list asks for counts.
			List<ProductScanInfo> filteredRecords = Utility.filterByType(dataHelper.getFilteredPlannings(jobs.get(parentId).getTasks(), true));
			return !filteredRecords.isEmpty() ? filteredRecords.size() : 1;
		}
	}

	/**
	 * Loads the record at childPosition from the planning list of the given products, without
	 * filterByType, and caches it when non-null; a null result is returned as is.
	 */
	public final ProductScanInfo fetchItem(int parentId, int childPosition, List<ProductPlanningItem> productList)
	{
		ProductScanInfo scanInfo;

		Log.e("Culprit : ", "null for " + parentId + childPosition);

		// Non-null results are cached under the group position followed by the child position, for
		// example "34" for group 3, child 4.
		scanInfo = (ProductScanInfo) dataHelper.getFilteredPlannings(productList, true).get(childPosition);

		if (scanInfo != null)
		{
			cachedItems.put("" + parentId + childPosition, scanInfo);
		}
		else
		{
			Log.e("Culprit : ", "null form database");
		}

		return scanInfo;
	}

	@Override
	public Object getGroup(int parentId)
	{
		// Groups, like children, are identified by position; the job itself is in the row's
		// R.id.item_id tag.
		return parentId;
	}

	@Override
	public long getGroupId(int parentId)
	{
		return parentId;
	}

	@Override
	public boolean isChildSelectable(int arg0, int arg1)
	{
		// Every row, the placeholder included, can be selected and clicked.
		return true;
	}

	@Override
	public boolean hasStableIds()
	{
		return true;
	}


	@Override
	public View getGroupView(int parentId, boolean isExpanded, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			// A new row is inflated only when none is recycled; a recycled row is fully rebound
			// below, including the visibility of every optional view.
			LayoutInflater infalInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.item_jobs_row_2, null);
		}

		convertView.setTag(R.id.item_id, jobs.get(parentId));

		// This is recorded on every bind, so the map follows what the list last drew.
		expandedStates.put(parentId, isExpanded);

		TextView txtListChild = (TextView) convertView.findViewById(R.id.lblListItem);

		txtListChild.setText(jobs.get(parentId).getLabel());
		txtListChild.setTextColor(activity.getThemeColorCompat());
		TextView secondRow = (TextView) convertView.findViewById(R.id.second_row);

		ImageButton uploadImageButton = (ImageButton) convertView.findViewById(R.id.party_button);

		// The upload button is tinted from the screen's getColor value.
		ViewUtils.setImageButtonBackground(uploadImageButton, activity.getColor());
		// Enlarges the button's touch area beyond its drawn bounds by the given margins.
		ViewUtils.expandTouchArea(uploadImageButton, 5, 5, 30, 10);
		// The tag carries the group position so the activity's click handler can tell which job's
		// button was pressed.
		uploadImageButton.setTag(Integer.valueOf(parentId));
		// One shared listener handles every group's button, which is why the position tag is
		// needed.
		uploadImageButton.setOnClickListener(activity);

		// The full comment shows in expanded mode, otherwise two lines ending in an ellipsis.
		if (activity.isAllExpanded())
		{
			secondRow.setMaxLines(Integer.MAX_VALUE);
			secondRow.setEllipsize(null);
		}
		else
		{
			secondRow.setEllipsize(TextUtils.TruncateAt.END);
			secondRow.setMaxLines(2);
		}

		// Only the part of the job comment returned by extract207Section is shown; an empty result
		// hides the row below.
		secondRow.setText(Utility.extract207Section(jobs.get(parentId).getComment()));

		if (secondRow.getText().length() == 0)
		{
			secondRow.setVisibility(GONE);
		}
		else
		{
			secondRow.setVisibility(VISIBLE);
		}

		// Same "202" module flags as the product rows, read at job level.
		final ActionSelection status = Utility.parseConfigFlags(PlanningConfig.getInstance().getPlanningValues("202", jobs.get(parentId).getJobId(), LocationLevel.JOB));

		ImageView imgDoc = (ImageView) convertView.findViewById(R.id.imgDoc);
		activity.layerView(imgDoc, R.drawable.list_task_doc);
		ImageView imgAnalog = (ImageView) convertView.findViewById(R.id.imgAnalog);
		activity.layerView(imgAnalog, R.drawable.list_task_analog);
		ImageView imgThirdParty = (ImageView) convertView.findViewById(R.id.img_thirdparty);
		activity.layerView(imgThirdParty, R.drawable.list_task_thirdparty_off);

		if (status.getPictureSelected())
		{
			imgDoc.setVisibility(VISIBLE);
		}
		else
		{
			imgDoc.setVisibility(GONE);
		}

		if (status.getPalletSelected() || status.getAnomalySelected())
		{
			imgAnalog.setVisibility(VISIBLE);
		}
		else
		{
			imgAnalog.setVisibility(GONE);
		}

		// Job-level lookup of the same thirdParty array that the product rows read.
		if (Utility.hasItems(PlanningConfig.getInstance().getConfigurationArray("thirdParty", jobs.get(parentId).getJobId(), LocationLevel.JOB)))
		{
			imgThirdParty.setVisibility(VISIBLE);
		}
		else
		{
			imgThirdParty.setVisibility(GONE);
		}

		return convertView;
	}

	@Override
	public int getGroupCount()
	{
		// A null or empty job list yields no groups.
		return jobs != null && !jobs.isEmpty() ? jobs.size() : 0;
	}
}

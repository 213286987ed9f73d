/*
 * Adapter for the job landing grid whose constructor only writes a log line listing the modules
 * shown for the job. It picks a drawable per section much as BaseModuleAdapter.getIcon does and
 * passes it to isModuleVisible. A section therefore appears in the log only when it has a drawable
 * and a non-empty text.
 */
package planning.adapters;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.planning.views.activities.JobLandingActivity;

import app.enums.ScreenSection;
import app.model.TextRequest;

import java.util.List;

/**
 * Helper class which we need for logging purposes only.
 *
 */
public final class JobLandingGridAdapter extends BaseModuleAdapter
{
	/**
	 * Constructor for this helper class
	 *
	 * @param activity of this helper class
	 * @param items grid items which we will display in the grid.
	 * @param jobId is the job id for which we will display items
	 */
	public JobLandingGridAdapter(final JobLandingActivity activity, final List<TextRequest> items, long jobId)
	{
		// The grid's tiles come from activity.features through the base class; the items list is
		// read only for the log below.
		super(activity);

		// The constructor only logs which modules are shown for the job, as a '|'-separated list
		// of section names, for example "PICTURE|SIGNATURE|" with a trailing pipe. An empty item
		// list logs an empty list.
		StringBuilder jobModulesLog = new StringBuilder();

		// A null items list throws NullPointerException here, and an empty one logs an empty
		// module list.
		for (final TextRequest planningItem : items)
		{
			int resId = -1;
			ScreenSection section = planningItem.getLocationInfo();

			// An offset above zero picks the green drawable variant.
			final boolean isDirty = planningItem.getOffset() > 0;

			// A switch on a null section throws NullPointerException, so every item needs a
			// location info.
			switch (section)
			{
				case EXTRA_INFO:
				{
					resId = isDirty ? R.drawable.info_green : R.drawable.info_normal;
					break;
				}
				case PICTURE:
				{
					resId = isDirty ? R.drawable.picture_green : R.drawable.picture_normal;
					break;
				}
				case PROBLEMS:
				{
					resId = isDirty ? R.drawable.problems_green : R.drawable.problems_normal;
					break;
				}
				case PRODUCTS:
				{
					resId = isDirty ? R.drawable.zoom_green : R.drawable.zoom_normal;
					break;
				}
				case PALLETS:
				{
					resId = isDirty ? R.drawable.pallets_green : R.drawable.pallets_normal;
					break;
				}
				case SIGNATURE:
				{
					resId = isDirty ? R.drawable.signature_green : R.drawable.signature_normal;
					break;
				}
				case DOC_SCANNER:
				{
					resId = isDirty ? R.drawable.doc_scanner_icon_green : R.drawable.doc_scanner_icon;
					break;
				}
				// Share has no separate drawable for the dirty state.
				case SHARE:
				{
					resId = R.drawable.share_icon;
					break;
				}
				// Unlike getIcon, there is no JOBS case, so a JOBS entry takes this branch, is
				// logged as unhandled and is never listed.
				default:
				{
					// An unhandled section keeps resId at -1, and that value still goes into the
					// check below.
					Log.e("JobLandingGridAdapter", "Job Landing Planning Item we don't handle: " + section);
					break;
				}
			}

			// False for a resId of -1, or for an item whose text is null or empty.
			final boolean hasShowModuleCharLocal = isModuleVisible(resId, planningItem);
			if (hasShowModuleCharLocal)
			{
				jobModulesLog.append(section.toString()).append('|');
			}
		}

		// Written once per adapter construction at the increased log level, with the job id in
		// quotes.
		LogUtility.log(LogLevel.LOGLEVEL_INCREASED, LogType.FLEX,
				"JobLandingGridAdapter - Showing modules for job id '" + jobId + "': " + jobModulesLog.toString());
	}
}

/*
 * Holds the state and behaviour shared by job list adapters: the injected context, jobs, summary
 * activity and repositories, plus per-bind action entries and a map from group position to offered
 * action names that subclasses fill while binding rows. openFeatureScreen turns a chosen action
 * name into the matching activity launch. The adapter callbacks expose one group per job with at
 * most one child, using positions as ids. Expanding or collapsing a group is mirrored into the
 * job's completed flag.
 */
package planning.adapters;

import app.control.SessionStore;
import app.enums.LocationLevel;
import app.model.SlotEntry;
import app.model.enums.ReportItemType;
import app.planning.PlanningRepository;
import app.planning.Job;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdavik.txflexapp.activities.ExtraInfoActivity;
import com.galdavik.txflexapp.activities.PicturesGalleryActivity;
import com.galdavik.txflexapp.planning.views.activities.PalletsActivityNew;
import com.galdavik.txflexapp.planning.views.activities.SignatureSummary;

import app.control.ActionFactory;

import java.util.ArrayList;
import java.util.List;

public abstract class JobListAdapterBase extends BaseExpandableListAdapter {

    public final Context context;
    public final List<Job> groups;
    public final ActionFactory actionFactory;
    public final SessionStore settings;
    public final PlanningRepository repository;

    /**
     * Maps a group position to the action names offered for that row; filled while the group row
     * binds and read when it is tapped.
     */
    public SparseArray<ArrayList<String>> selectedChildren = new SparseArray<ArrayList<String>>();
    /**
     * Scratch list that is replaced at the start of each row bind before names are added.
     */
    public ArrayList<String> layerNames = null;
    /**
     * Action entries found for the row bound most recently; an id above zero marks an available
     * action, and their names are matched in openFeatureScreen.
     */
    public SlotEntry anomalyAction;
    public SlotEntry palletAction;
    public SlotEntry pictureAction;
    public SlotEntry extraInfoAction;
    public final SignatureSummary summary;

    /**
     * Caches the sub-views of an inflated group row so that rebinds skip the view lookups.
     */
    public static class GroupViewHolder {
        public RelativeLayout clickArea;
        public RelativeLayout contentLayout;
        public TextView titleView;
        public TextView subtitleView;
        public ImageView statusIcon, badgeIcon;
        public ImageView extraInfoIcon;
        public ImageView palletIcon, pictureIcon, anomalyIcon;
    }

    public JobListAdapterBase(Context context,
                              List<Job> groups,
                              SignatureSummary summary,
                              ActionFactory actionFactory,
                              SessionStore settings,
                              PlanningRepository repository
    ) {
        this.groups = groups;
        this.context = context;
        this.summary = summary;
        this.actionFactory = actionFactory;
        this.settings = settings;
        this.repository = repository;
    }

    public void openFeatureScreen(final long placeId, final long jobId, String actionName, String placeName) {
        PlanningRepository planningRepository = repository;
        String planningName = planningRepository.findPlanningById(placeId).getLabel();
        List<Job> jobs = planningRepository.getBusyItems(placeId);
        String jobName = null;

        // The title starts as the planning's label and gains ", " plus the job label when the job
        // is among the planning's busy items, so labels Depot and Unload give "Depot, Unload". Ids
        // are compared as decimal strings, which matches comparing the longs, and if several jobs
        // match, the last one's label wins.
        if (jobs != null && !jobs.isEmpty()) {
            for (int i = 0; i < jobs.size(); i++) {
                if (String.valueOf(jobs.get(i).getJobId()).equals(String.valueOf(jobId))) {
                    jobName = jobs.get(i).getLabel();
                }
            }
        }

        if (jobName != null) planningName += ", " + jobName;

        // Names are checked in the order anomaly, extra info, pallet, picture, so if two actions
        // share a name the earlier one decides, and a name matching none launches nothing. Anomaly
        // and extra info share ExtraInfoActivity and differ only in the FeatureType extra.
        if (actionName.equals(anomalyAction.getName()) || actionName.equals(extraInfoAction.getName())) {
            Intent intent = new Intent(summary, ExtraInfoActivity.class);
            intent.putExtra("JobId", Long.valueOf(jobId));
            intent.putExtra("PlaceName", placeName);
            if (actionName.equals(anomalyAction.getName()))
                intent.putExtra("FeatureType", ReportItemType.ANOMALY);
            else
                intent.putExtra("FeatureType", ReportItemType.EXTRA_INFO);
            summary.startActivity(intent);
        } else if (actionName.equals(palletAction.getName())) {
            Intent intent = new Intent(summary, PalletsActivityNew.class);
            intent.putExtra("placeId", placeId);
            intent.putExtra("JobId", jobId);
            intent.putExtra("PlaceName", placeName);
            summary.startActivity(intent);
        } else if (actionName.equals(pictureAction.getName())) {
            Intent intent = new Intent(summary, PicturesGalleryActivity.class);
            intent.putExtra("place_job_prodId", (long) jobId);
            intent.putExtra("PLANNING_NAME", planningName);
            intent.putExtra("PLANNING_LEVEL", LocationLevel.JOB.getCode());
            intent.putExtra("PICTURE_GALLERY_SOURCE", "fromJobLanding");
            summary.startActivity(intent);
        }
    }

    public void configureLayerParams() {
        final int layerSize = RelativeLayout.LayoutParams.WRAP_CONTENT;
        final int layerMarginLeft = 20;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                layerSize, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.leftMargin = layerMarginLeft;
        params.addRule(RelativeLayout.CENTER_VERTICAL);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // At most one child: when the job has tasks, the single child row holds the whole nested
        // task list.
        boolean hasTasks = groups.get(groupPosition).getTasks() != null
                && !groups.get(groupPosition).getTasks().isEmpty();
        return hasTasks ? 1 : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns the position itself rather than the job, and the ids below are positions too.
        return groupPosition;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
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
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);
        // The job's completed flag follows the expansion state: false after a collapse, true after
        // an expand.
        groups.get(groupPosition).setCompleted(false);
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
        groups.get(groupPosition).setCompleted(true);
    }
}

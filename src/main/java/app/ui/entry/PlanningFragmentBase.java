/*
 * Shared base for planning-driven question screens: it resolves the planning level an action
 * message refers to, records whether that level blocks changes, and filters planning items down to
 * the ones still open. loadPlanningLevel must run before anything reads planningLevelInfo or
 * hasBlockingState. showBlockedMessage then lets subclasses stop an edit with a toast.
 */
package app.ui.entry;

import app.formelement.FormElementProcessor;
import app.helpers.ScanTypeMapper;
import app.dispatch.message.ActionMessage;
import app.enums.LocationLevel;
import app.enums.StopStatus;
import app.planning.PlanningRepository;
import app.planning.PlanningSyncer;
import planning.PlanningTimestamps;
import app.planning.PlanItem;
import app.planning.PlanningItemBase;
import app.util.ToastUtility;

import com.galdavik.txflexapp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

public abstract class PlanningFragmentBase extends QuestionFragmentBase
{

	@Inject
	FormElementProcessor eventBus;

	@Inject
	PlanningRepository planningRepository;

	@Inject
	PlanningSyncer planningHelper;

	PlanItem planningLevelInfo;

	public boolean hasBlockingState = false;

	boolean initialized = false;

	protected <T extends PlanningItemBase> ArrayList<T> filterActive(List<T> allItems)
	{
		ArrayList<T> activeItems = new ArrayList<>();
		Set<Long> ignoredIds = host.getAnswerIds();
		// Input order is kept. Example: items with ids 1, 2 and 3, answer ids {2} and item 3
		// CANCELED give [1]; a null id set skips only the id check.
		for (T item : allItems)
		{
			// Ignore disabled items
			if (ignoredIds != null && ignoredIds.contains(item.getPlanningId()))
			{
				continue;
			}

			// Ignore finished and canceled items
			if ((item.getExternalStatus() == StopStatus.FINISHED) ||
				(item.getExternalStatus() == StopStatus.CANCELED) ||
				(item.getExternalStatus() == StopStatus.FINISHED_PROVISIONAL))
			{
				continue;
			}

			activeItems.add(item);
		}
		return activeItems;
	}

	protected String getLevelKey()
	{
		return planningLevelInfo != null ? planningLevelInfo.describe() : "";
	}

	void loadPlanningLevel(ActionMessage message)
	{
		// The local host shadows the host field and holds the current place.
		PlanItem host = this.host.getCurrentPlace();
		LocationLevel type = ScanTypeMapper.toEntityType(message.getStatus());

		// If nothing resolves, planningLevelInfo becomes null and hasBlockingState keeps its
		// earlier value.
		planningLevelInfo = planningRepository.resolveAction(host, type);

		if (planningLevelInfo != null)
		{
			// The latest timestamp is looked up only when attributes are missing or their
			// timestamp or status code is 0.
			if (planningLevelInfo.getAttributes() == null ||
				planningLevelInfo.getAttributes().getTimestamp() == 0 ||
				planningLevelInfo.getAttributes().getStatusCode() == 0)
			{
				PlanningTimestamps.resolveLatestTimestamp(getCurrentContext(), planningLevelInfo);
			}
			//checks whether the selected planning level blocks status changes
			hasBlockingState = planningRepository
				.canChangeStatus(planningLevelInfo.getType(), planningLevelInfo.getId());
		}
	}

	public boolean showBlockedMessage()
	{
		if (hasBlockingState)
		{
			ToastUtility.showToastResId(getCurrentContext(), R.string.no_modification_possible);
			return true;
		}
		return false;
	}

	@Override
	public void onDataChanged()
	{
		initialized = true;
	}
}

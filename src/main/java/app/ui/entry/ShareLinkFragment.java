/*
 * Link question that offers third-party share targets for the resolved planning level.
 * populateSpinner builds the share adapter from the third-party configuration and restores earlier
 * clicks. Tapping a share tag records the link, recomputes whether the answer may be sent, and
 * launches the configured external intent.
 */
package app.ui.entry;

import app.dispatch.message.SetShareMessage;
import app.helpers.ThirdPartyIntentHelper;
import app.planning.adapter.PlanningShareAdapter;
import app.planning.PlanningConfig;

import android.view.View;
import android.widget.TextView;

import com.galdavik.txflexapp.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ShareLinkFragment extends LinkFragmentBase
{
	@Override
	void onItemTagClick(View view)
	{
		String tag = (String)view.getTag(R.id.link_name);

		// Only a tag equal to share, ignoring case, records a click; other tags do nothing.
		if (tag.equalsIgnoreCase("share"))
		{
			String linkName = ((TextView)view).getText().toString();
			linkAdapter.addItem(linkName);

			SetShareMessage shareMessage = (SetShareMessage)entry;
			updateNextState(shareMessage.isSingleItem() && (shareMessage.getShareId() != -1), shareMessage.getShareMode());

			JSONObject config = (JSONObject)view.getTag(R.id.link_update_status);
			ThirdPartyIntentHelper.startIntentForResult(getActivity(), config);
		}
	}

	@Override
	public void populateSpinner()
	{
		SetShareMessage spinnerEntry = (SetShareMessage)entry;
        showEntryTime(spinnerEntry);
		loadPlanningLevel(spinnerEntry);

		String shareId = (spinnerEntry.isSingleItem() && (spinnerEntry.getShareId() != -1)) ? formatTime(spinnerEntry.getShareId()) : null;

		JSONArray config = PlanningConfig.getInstance().getThirdPartyConfiguration(planningLevelInfo, shareId);

		// With no configuration linkAdapter stays null, so updateNextState counts 0 rows and 0
		// links. MANDATORY_ALL then enables the answer while MANDATORY_MIN_ONE does not.
		if ((config != null) && (config.length() > 0))
		{
			List<String> links = getClickedLinks();

			linkAdapter = new PlanningShareAdapter(getCurrentContext(), config, links, this, this);
			linkRecyclerView.setAdapter(linkAdapter);
		}

		updateNextState(spinnerEntry.isSingleItem() && (spinnerEntry.getShareId() != -1), spinnerEntry.getShareMode());
	}
}

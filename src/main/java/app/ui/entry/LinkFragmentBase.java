/*
 * Base for question screens that show links in a RecyclerView and record which ones the user
 * clicked, where the adapter's items are the clicked links. Subclasses build linkAdapter and act
 * on link_tag taps in onItemTagClick. Clicks are copied into inputState when loading starts and
 * each time the screen becomes visible. getClickedLinks restores them, and submitSelection sends
 * them as a LinkClickedData.
 */
package app.ui.entry;

import app.form.entry.LinkClickedData;
import app.form.model.RequirementLevel;
import app.planning.adapter.PlanningBaseAdapter;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.logging.Log;

import java.util.ArrayList;
import java.util.List;

public abstract class LinkFragmentBase extends PlanningFragmentBase
{
	protected RecyclerView linkRecyclerView;

	/**
	 * Prefixed with the class name so the entry cannot collide with other keys in the shared
	 * inputState bundle.
	 */
	private static final String CLICKED_LINKS_KEY = LinkFragmentBase.class.getName() + ".ClickedLinks";

	protected PlanningBaseAdapter linkAdapter;

	abstract void onItemTagClick(View view);

	@Override
	public int getLayoutId()
	{
		return R.layout.link_answer_layout;
	}

	@Override
	public void initView(View view)
	{
		super.initView(view);

		linkRecyclerView = view.findViewById(R.id.link_listview);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getCurrentContext());
		linkRecyclerView.setLayoutManager(linearLayoutManager);
	}

	@Override
	public void onStartLoading()
	{
		saveClickedLinks();
	}

	@Override
	public void onVisibilityChanged(boolean visible)
	{
		if (visible)
		{
			saveClickedLinks();
		}
	}

	@Override
	public void onClick(View view)
	{
		if (view.getId() == R.id.link_tag)
		{
			onItemTagClick(view);
		}
		else
		{
			super.onClick(view);
		}
	}

	@Override
	public void submitSelection()
	{
		// links stays null when no adapter was built, so the answer then carries a null list.
		List<String> links = null;
		if (linkAdapter != null)
		{
			links = linkAdapter.getItems();
		}

		LinkClickedData answer = new LinkClickedData(links);
		host.submitAnswer(answer);
	}

	protected List<String> getClickedLinks()
	{
		List<String> links = null;

		// An answer already given takes priority over the saved bundle; with neither, null is
		// returned.
		LinkClickedData previousData = (LinkClickedData)entryData;
		if (previousData != null)
		{
			links = previousData.getLinks();
		}
		else if (inputState != null)
		{
			links = inputState.getStringArrayList(CLICKED_LINKS_KEY);
		}
		return links;
	}

	protected void updateNextState(boolean shareIdAvailable, RequirementLevel shareLinkLevel)
	{
		// itemCount is the number of rows and linkCount the number of links clicked so far. With 3
		// rows and 2 clicks, MANDATORY_ALL keeps the answer disabled while MANDATORY_MIN_ONE
		// enables it.
		int itemCount = 0;
		if (linkAdapter != null)
			itemCount = linkAdapter.getItemCount();

		int linkCount = 0;
		if (linkAdapter != null)
		{
			if (linkAdapter.getItems() != null)
				linkCount = linkAdapter.getItems().size();
		}

		if (shareIdAvailable)
		{
			setAnswerEnabled(itemCount == linkCount);
		}
		else
		{
			switch (shareLinkLevel)
			{
				case MANDATORY_ALL:
					setAnswerEnabled(itemCount == linkCount);
					break;
				case OPTIONAL:
					setAnswerEnabled(true);
					break;
				case MANDATORY_MIN_ONE:
					setAnswerEnabled(linkCount > 0);
					break;
				default:
					Log.e("PlanningConfigLinkFragmentBase", "Selected Method Type we don't handle: " + shareLinkLevel);
			}
		}
	}

	/**
	 * Does nothing unless both inputState and linkAdapter are set; it copies the items so later
	 * clicks do not change the saved list.
	 */
	private void saveClickedLinks()
	{
		if (inputState == null || linkAdapter == null)
		{
			return;
		}
		inputState.putStringArrayList(CLICKED_LINKS_KEY, new ArrayList<String>(linkAdapter.getItems()));
	}
}

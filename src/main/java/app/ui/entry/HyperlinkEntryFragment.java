package app.ui.entry;

import app.contact.ContactType;

import app.dispatch.message.SetHyperlinkMessage;

import android.view.View;
import android.widget.TextView;

import app.planning.CodedDescription;

import app.helpers.WebBrowserHelper;
import app.helpers.FileDownloadHelper;
import app.helpers.IntentLauncher;

import app.request.DownloadTask;
import app.request.RequestError;

import app.planning.adapter.PlanningHyperlinkAdapter;

import app.planning.PlanningConfig;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.logging.Log;

import java.io.File;
import java.util.List;

import planning.ActionParser;

/**
 * Lists the links that planning configuration "202" allows for this entry, filtered by
 * ActionParser and shown through PlanningHyperlinkAdapter along with the links already clicked. A
 * tap records the link in the adapter, then opens it by its ContactType tag: a website in the
 * browser, a phone number in the dialer, or a download through FileDownloadHelper. This fragment
 * is the download listener, and it opens the file once a download finishes without error.
 */
public final class HyperlinkEntryFragment extends LinkFragmentBase implements DownloadTask.DownloadListener {

  @Override
  public void onItemTagClick(View linkview) {
    String linkText = ((TextView) linkview).getText()
        .toString();
    // The link is recorded as clicked before it is opened, whatever its type.
    linkAdapter.addItem(linkText);

    ContactType link = (ContactType) linkview.getTag(R.id.hyperlink_type);
    String tag = (String) linkview.getTag();

    switch (link) {
      case WEBSITE:
        WebBrowserHelper.openLink(getActivity(), tag);
        break;
      case PHONE_NUMBER:
        IntentLauncher.dial(getActivity(), tag);
        break;
      case DOWNLOAD:
        FileDownloadHelper.openOrDownload(getActivity(), tag, this);
        break;
      default:
        Log.e("SetHyperlinkEntryFragment", "clicked on Link we don't handle: " + link);
    }

    SetHyperlinkMessage entry = (SetHyperlinkMessage) this.entry;
    // Next is enabled only for a single-item entry whose link id is not -1. The same rule is
    // applied in populateSpinner.
    final boolean nextEnabled = entry.isSingleItem() && (entry.getLinkId() != -1);
    updateNextState(nextEnabled, entry.getMode());
  }

  @Override
  public void onProgress(String url, int progress) {
  }

  @Override
  public void onFinished(String url, File destFile, Object cacheKey, RequestError error) {
    // A failed download, or a file that doesn't exist, is ignored silently.
    if (error == null && destFile != null && destFile.exists()) {
      // we downloaded fine
      FileDownloadHelper.openFile(getActivity(), destFile);
    }
  }

  @Override
  public void populateSpinner() {

    SetHyperlinkMessage entry = (SetHyperlinkMessage) this.entry;
    showEntryTime(entry);
    loadPlanningLevel(entry);

    String[] actionMatches = PlanningConfig.getInstance()
        .getPlanningConfiguration("202", planningLevelInfo);
    // With no configured actions, no adapter is set and the Next state is not updated.
    if (actionMatches == null || actionMatches.length == 0) {
      return;
    }

    List<CodedDescription> links = ActionParser.filterActions(entry, actionMatches, this);

    final List<String> selectedLinks = getClickedLinks();
    this.linkAdapter = new PlanningHyperlinkAdapter(getCurrentContext(), links, selectedLinks,
        this, this);
    linkRecyclerView.setAdapter(this.linkAdapter);

    final boolean nextEnabled = entry.isSingleItem() && (entry.getLinkId() != -1);
    updateNextState(nextEnabled, entry.getMode());
  }

}

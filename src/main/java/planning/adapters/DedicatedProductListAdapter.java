/*
 * Shows a list of scanned products, each row drawn from a ProductScanInfo, and keeps three state
 * counters for a listener. The constructor first counts the items list by state and reports the
 * counts. It then reorders that same list in place: unscanned entries first, then scanned ones by
 * the updated time of their planning item. getCount and getView both work on
 * Utility.filterByType(items), so a row position indexes that filtered list, not items itself.
 * Each row gets a status icon and text whose line limit comes from the visualizer's code for the
 * product.
 */
package planning.adapters;

import app.util.ViewUtils;
import app.util.Utility;

import app.inputs.ScanHelperBase;
import app.planning.ProductPlanningItem;
import app.planning.ProductScanInfo;
import app.enums.LocationLevel;
import app.planning.TpiPlanningFacade;

import app.ui.KeyboardHost;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.logging.Log;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class DedicatedProductListAdapter extends BaseAdapter {
  /**
   * Counters filled by countByState: entries with no scans, scanned entries with a sentinel
   * planning id, and all other scanned entries. Together they add up to the size of the list last
   * counted.
   */
  public int pendingCount = 0;
  public int readyCount = 0;
  public int otherCount = 0;
  public final LayoutInflater inflater;
  public final Context context;
  /**
   * Held by reference and cleared and refilled by rebuildItems, so the list object passed to the
   * constructor is reordered as well.
   */
  public final List<ProductScanInfo> items;
  public final VisualizationListener listener;
  public final LocationLevel listType;
  public final ScanHelperBase visualizer;

  public DedicatedProductListAdapter(Context context, List<ProductScanInfo> items, ScanHelperBase visualizer, VisualizationListener listener, LocationLevel listType) {
    this.context = context;
    this.inflater = LayoutInflater.from(context);
    this.items = items;
    this.visualizer = visualizer;
    this.listener = listener;
    this.listType = listType;
    // Counting before reordering gives the same numbers, since rebuildItems only changes the order
    // and keeps every entry.
    refreshCounts();
    rebuildItems(items);
  }

  /**
   * Orders planning items by updated time and never returns 0, so the TreeMap in rebuildItems
   * never merges two entries. On equal times a newly put key sorts after the existing one, which
   * keeps insertion order. Example: times 20 then 10 end up ordered 10, 20.
   */
  public static int compareByRank(ProductPlanningItem first, ProductPlanningItem second) {
    return (first.getUpdatedTime() >= second.getUpdatedTime()) ? 1 : -1;
  }

  public final void countByState(List<ProductScanInfo> items) {
    pendingCount = 0;
    readyCount = 0;
    otherCount = 0;

    // A null list leaves all three counters at zero.
    if (null == items)
      return;

    for (ProductScanInfo info : items) {
      // An entry with no scans counts as pending before its planning id is checked.
      if (info.getScanCount() < 1)
        pendingCount++;
      else if (Utility.isSentinelTimestamp(info.getProductInfo().getPlanningId()))
        readyCount++;
      else
        otherCount++;
    }
  }

  public void refreshCounts() {
    countByState(items);
    listener.updateCounters(pendingCount, readyCount, otherCount);
  }

  public void rebuildItems(List<ProductScanInfo> linkedList) {
    List<ProductScanInfo> untracked = new ArrayList<ProductScanInfo>();
    List<ProductScanInfo> sorted = new ArrayList<ProductScanInfo>();
    TreeMap<ProductPlanningItem, ProductScanInfo> map =
        new TreeMap<ProductPlanningItem, ProductScanInfo>(DedicatedProductListAdapter::compareByRank);


    if (linkedList != null) {
      for (int i = 0; i < linkedList.size(); i++) {
        if (linkedList.get(i).getScanCount() < 1) {
          untracked.add(linkedList.get(i));
          continue;
        }

        long planningId = linkedList.get(i).getProductInfo().getPlanningId();
        map.put(TpiPlanningFacade.getInstance().findProduct(planningId, "AtWork"),
                linkedList.get(i));
      }
    }

    // Both buckets are filled before items is cleared; in the constructor the argument is items
    // itself, so clearing first would lose every entry. Example: A (0 scans), B (scanned, time
    // 20), C (scanned, time 10) end up as A, C, B.
    sorted.addAll(map.values());
    items.clear();
    items.addAll(untracked);
    items.addAll(sorted);


    notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    if (this.items == null)
      return 0;
    else
      return Utility.filterByType(this.items).size();
  }

  @Override
  public Object getItem(int position) {
    return (Integer)position;
  }

  @Override
  public long getItemId(int position) {
    return (Integer)position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View rowView = convertView;

    if (rowView == null)
      rowView = inflater.inflate(R.layout.generic_scan_tracing_item, null);

    // The position refers to the filtered list, the same list getCount measures.
    ProductScanInfo info = (ProductScanInfo)Utility.filterByType(items).get(position);
    rowView.setTag(R.id.values, info);

    TextView title = (TextView)rowView.findViewById(R.id.product_title);
    title.setText(info.getProductInfo().getDisplayText());
    title.setTextColor(listener.getThemeColorCompat());

    TextView textOnly = (TextView)rowView.findViewById(R.id.static_scan_only);

    // Job-level lists look up the visualization code by the parent id, all other lists by the
    // planning id.
    long id =
        (listType == LocationLevel.JOB) ? info.getProductInfo().getParentId() : info.getProductInfo().getPlanningId();
    String mode = visualizer.getVisualizationCode(id, listType);
    String text = info.getProductInfo().getDisplayText();

    // Code 0 blanks the text and 1 to 3 cap it at that many lines. Any other code is logged, and
    // the text is shown with whatever line limit the view already had.
    switch (mode) {
      case "0":
        text = "";
        break;
      case "1":
        textOnly.setMaxLines(1);
        break;
      case "2":
        textOnly.setMaxLines(2);
        break;
      case "3":
        textOnly.setMaxLines(3);
        break;
      default:
        Log.e("DedicatedProductListAda", "Scan Product Visualization configuration we don't handle: " + mode);
    }

    textOnly.setText(text);
    ImageView image = (ImageView)rowView.findViewById(R.id.product_status_icon);

    // The plain tag records the chosen drawable id, next to the keyed tag that holds the
    // ProductScanInfo.
    if (info.getScanCount() > 0) {
      if (Utility.isSentinelTimestamp(info.getProductInfo().getPlanningId())) {
        ViewUtils.applyLayeredBackground(context, image, R.drawable.scan_list_return, listener.getThemeColorCompat());
        rowView.setTag(R.drawable.scan_list_return);
      } else {
        ViewUtils.applyLayeredBackground(context, image, R.drawable.scan_list_replacement, listener.getThemeColorCompat());
        rowView.setTag(R.drawable.scan_list_replacement);
      }
    } else {
      ViewUtils.applyLayeredBackground(context, image, R.drawable.list_empty, listener.getThemeColorCompat());
      rowView.setTag(R.drawable.list_empty);
    }

    return rowView;
  }

  /**
   * Receives the counters from refreshCounts in the order pending, ready, other;
   * getThemeColorCompat, used for row colors, comes through KeyboardHost.
   */
  public interface VisualizationListener extends KeyboardHost {

    void updateCounters(int pending, int returned, int replacement);
  }
}

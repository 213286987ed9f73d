/*
 * Lists NFC scan entries and reports how many there are to a CountListener. setSettings must run
 * before rows are drawn, because getView reads the scan mode from settings to choose between the
 * scanned value and a hidden placeholder. The drill-down icon depends on count, which only
 * updateCount refreshes, so refresh notifies the list and then pushes the new count.
 */
package planning.adapters;

import app.util.ViewUtils;

import app.form.event.ScanNfcOperation;
import app.form.model.ScanMode;
import app.planning.NfcScanInfo;
import app.protocol.model.TimedEntry;

import app.ui.KeyboardHost;

import com.galdavik.txflexapp.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class ScanCountAdapter extends BaseAdapter {
  public int count = 0;
  public final LayoutInflater inflater;
  public final Context context;
  public final List<NfcScanInfo> items;
  public final CountListener listener;
  public ScanNfcOperation settings;

  public ScanCountAdapter(Context context, List<NfcScanInfo> items, CountListener listener) {
    this.context = context;
    this.inflater = LayoutInflater.from(context);
    this.items = items;
    this.listener = listener;
  }

  public final void countItems(List<NfcScanInfo> items) {
    count = 0;

    // Null or empty input leaves count at zero; otherwise count equals the list size.
    if (null == items || items.isEmpty())
      return;

    count = items.size();
  }

  public void setSettings(TimedEntry settings) {
    // The cast throws ClassCastException if anything other than a ScanNfcOperation is passed.
    this.settings = (ScanNfcOperation)settings;
  }

  public void refresh() {
    notifyDataSetChanged();
    updateCount();
  }

  public void updateCount() {
    countItems(items);
    listener.onCountChanged(count);
  }

  @Override
  public int getCount() {
    return (items != null) ? items.size() : 0;
  }

  @Override
  public Object getItem(int position) {
    return position;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View rowView = convertView;

    if (rowView == null)
      rowView = inflater.inflate(R.layout.product_count_item, null);

    NfcScanInfo info = items.get(position);
    rowView.setTag(R.id.values, info);

    TextView scanCode = (TextView)rowView.findViewById(R.id.product_count_scan_code);
    TextView hidden = (TextView)rowView.findViewById(R.id.product_count_hidden);
    scanCode.setTextColor(listener.getThemeColorCompat());
    hidden.setTextColor(listener.getThemeColorCompat());

    // Hidden mode shows the placeholder view and removes the scan code view, and the scan value is
    // not written.
    if (settings.getMode().equals(ScanMode.SINGLE_SCAN_HIDDEN)) {
      hidden.setVisibility(View.VISIBLE);
      scanCode.setVisibility(View.GONE);
    } else {
      scanCode.setText(info.getScanValue());
    }

    ImageView drillIcon = (ImageView)rowView.findViewById(R.id.product_count_drill_down);

    // count is the list size from the last updateCount, so once a non-empty list has been counted,
    // every row shows the icon.
    if (count > 0) {
      drillIcon.setVisibility(View.VISIBLE);
      ViewUtils.applyLayeredBackground(context, drillIcon, R.drawable.scan_list, listener.getThemeColorCompat());
      rowView.setTag(R.drawable.scan_list);
    } else
      drillIcon.setVisibility(View.GONE);

    return rowView;
  }

  public interface CountListener extends KeyboardHost {

    void onCountChanged(int count);
  }
}

/*
 * Fills product rows from two parallel lists: products supplies title, comment and item id, and
 * the entry at the same position supplies the scan state for the status icon. getCount uses only
 * products, so entries must hold at least as many elements. The screen supplies inflation, icon
 * layering, theme colors, expanded mode and the click handler for each row's action button.
 * Per-product configuration decides which of the picture, route and flag icons are visible.
 */
package planning.adapters;

import app.util.ViewUtils;
import app.util.Utility;

import app.planning.ProductPlanningItem;
import app.planning.ProductScanInfo;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.planning.views.activities.ProductListScreen;

import app.enums.LocationLevel;
import app.planning.DataAccessor;
import app.planning.PlanningConfig;

import java.util.List;

public class ProductListAdapter extends BaseAdapter {
  public ProductListScreen screen;
  public List<ProductPlanningItem> products;
  public List<ProductScanInfo> entries;

  public ProductListAdapter(ProductListScreen screen, List<ProductPlanningItem> products, List<ProductScanInfo> scans) {
    this.screen = screen;
    this.products = products;
    this.entries = scans;
  }

  /**
   * Picks the return icon when the planning id is a sentinel timestamp and the replacement icon
   * otherwise; getView calls it only for entries with at least one scan.
   */
  public final void applyLayerIcon(int position, ImageView view) {
    if (Utility.isSentinelTimestamp(entries.get(position).getProductInfo().getPlanningId()))
      screen.layerView(view, R.drawable.scan_list_return);
    else
      screen.layerView(view, R.drawable.scan_list_replacement);
  }

  @Override
  public int getCount() {
    if (products == null)
      return 0;
    else
      return products.size();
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

    if (rowView == null) {
      LayoutInflater inflater = (LayoutInflater)screen.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      rowView = inflater.inflate(R.layout.product_list_row, null);
    }

    // The keyed tag ties the row to the product it shows.
    rowView.setTag(R.id.ITEM_TAG, products.get(position));
    TextView title = (TextView)rowView.findViewById(R.id.product_title);
    TextView comment = (TextView)rowView.findViewById(R.id.product_comment);
    ImageView image = (ImageView)rowView.findViewById(R.id.product_status_icon);

    ImageButton button = (ImageButton)rowView.findViewById(R.id.product_actions);
    ViewUtils.setImageButtonBackground(button, screen.getColor());
    ViewUtils.expandTouchArea(button, 5, 5, 30, 10);
    
    // The position tag lets the screen, the click listener for every row, tell which row's button
    // was pressed.
    button.setTag(position);
    button.setOnClickListener(screen);
    
    if (entries.get(position).getScanCount() > 0)
      applyLayerIcon(position, image);
    else
      screen.layerView(image, R.drawable.list_empty);

    title.setText(products.get(position).getDisplayName());
    title.setTextColor(screen.getThemeColorCompat());

    // Expanded mode shows the whole comment; otherwise it is cut to two lines ending in an
    // ellipsis.
    if (screen.isExpanded()) {
      comment.setMaxLines(Integer.MAX_VALUE);
      comment.setEllipsize(null);
    } else {
      comment.setMaxLines(2);
      comment.setEllipsize(TextUtils.TruncateAt.END);
    }

    comment.setText(products.get(position).getComment());

    // An empty comment is removed from the layout so the row leaves no blank line.
    if (comment.getText().length() == 0)
      comment.setVisibility(View.GONE);
    else
      comment.setVisibility(View.VISIBLE);


    DataAccessor accessor = PlanningConfig.getInstance();
    long id = products.get(position).getItemId();
    // The values stored under key "202" for this product are parsed into flags that decide which
    // action icons show.
    ActionSelection sel = Utility.parseConfigFlags(accessor.getPlanningValues("202", id, LocationLevel.PRODUCT));

    ImageView picture = (ImageView)rowView.findViewById(R.id.product_action_picture);
    // Icons are layered and their visibility set on every bind, so a recycled row never keeps the
    // previous row's icon state.
    screen.layerView(picture, R.drawable.picture_white);
    ImageView route = (ImageView)rowView.findViewById(R.id.product_action_route_trans);
    screen.layerView(route, R.drawable.route_white);
    ImageView flag = (ImageView)rowView.findViewById(R.id.product_action_flag);
    screen.layerView(flag, R.drawable.flag_white);

    if (sel.getPictureSelected())
      picture.setVisibility(View.VISIBLE);
    else
      picture.setVisibility(View.GONE);

    // The route icon covers either the pallet or the anomaly flag.
    if (sel.getPalletSelected() || sel.getAnomalySelected())
      route.setVisibility(View.VISIBLE);
    else
      route.setVisibility(View.GONE);

    // The flag icon shows when the product has any thirdParty configuration entries.
    if (Utility.hasItems(PlanningConfig.getInstance().getConfigurationArray("thirdParty",
                                                                          products.get(position)
                                                                                  .getItemId(),
                                                                          LocationLevel.PRODUCT)))
      flag.setVisibility(View.VISIBLE);
    else
      flag.setVisibility(View.GONE);

    return rowView;
  }
}

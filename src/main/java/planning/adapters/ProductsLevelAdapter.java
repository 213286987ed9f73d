/*
 * Flat expandable list adapter in which each product is a group row and no group has children, so
 * expanding a row changes nothing. getGroupView reuses rows and tags each one with its product. It
 * then draws the hierarchy connector and signature icon in bindGroupIcons and hands text and
 * configuration icons to JobsLevelAdapter.bindItemRow at product level. The connector choice
 * depends on isLastGroup, so the caller must say whether more groups follow.
 */
package planning.adapters;

import app.util.ViewUtils;

import app.enums.LocationLevel;
import app.planning.ProductPlanningItem;

import androidx.core.content.ContextCompat;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;

import com.galdavik.txflexapp.R;

import java.util.List;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

/**
 * Products of a place or of a job in the planning overview: one row per product, without
 * children. Rows look like the job rows of {@link JobsLevelAdapter}.
 */
public final class ProductsLevelAdapter extends BaseExpandableListAdapter {

    /**
     * Used for inflating rows and loading drawables.
     */
    public final Activity activity;

    /**
     * Kept by reference; positions index straight into it, and its size is the group count.
     */
    public final List<ProductPlanningItem> products;

    /**
     * False when more groups follow this list, so its last row keeps the middle marker and the
     * line runs on to the next group.
     */
    public final boolean isLastGroup;

    /**
     * Shows the blue multi jobs icon instead of the signature icon.
     */
    public final boolean showCompactIcon;

    /**
     * True when the products belong to a job, whose row already shows the signature icon.
     */
    public final boolean jobLevel;

    /**
     * Supplies the theme colour used for tinting and is passed on to bindItemRow.
     */
    public final PlanningOverviewCallbacks themeProvider;

    public ProductsLevelAdapter(final Activity activity, final List<ProductPlanningItem> products, final boolean isLastGroup,
                                final boolean showCompactIcon, final boolean jobLevel, final PlanningOverviewCallbacks themeProvider) {
        this.activity = activity;
        this.products = products;
        this.isLastGroup = isLastGroup;
        this.showCompactIcon = showCompactIcon;
        this.jobLevel = jobLevel;
        this.themeProvider = themeProvider;
    }

    @Override
    public int getGroupCount() {
        return products.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // With no children, getChildView is never asked for a row and just returns the view it was
        // given.
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupPosition;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View rowView, ViewGroup viewGroup) {
        return rowView;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View rowView, ViewGroup viewGroup) {
        if (rowView == null) {
            // Recycled rows are reused, so every bind below must set each view's image and
            // visibility again.
            rowView = LayoutInflater.from(activity).inflate(R.layout.listitem_job_multilevel, viewGroup, false);
        }

        final ProductPlanningItem product = products.get(groupPosition);
        // Read back by the overview's long click to open the product details.
        rowView.setTag(R.integer.PLANNING_ITEM_TAG, product);

        bindGroupIcons(groupPosition, rowView);

        // Binder shared with the job rows, given the product's item id and LocationLevel.PRODUCT.
        JobsLevelAdapter.bindItemRow(activity, rowView, product.getDisplayName(), product.getComment(),
                product.getItemId(), LocationLevel.PRODUCT, themeProvider);

        return rowView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows can be clicked even though they never expand.
        return true;
    }

    /**
     * Top, middle and bottom markers by position; a single product gets the init marker, and the
     * last row of a list that is not the last group keeps the middle marker.
     */
    public void bindGroupIcons(int groupPosition, View rowView) {
        final ImageView hierarchyIcon = (ImageView) rowView.findViewById(R.id.imgHierarchy);

        final int resId;
        // With three products and isLastGroup false, the rows get top, middle, middle so the line
        // runs on; with isLastGroup true the third row gets bottom.
        if (products.size() > 1) {
            if (groupPosition == 0) {
                resId = R.drawable.list_task20_selected_top;
            } else if (groupPosition == products.size() - 1 && isLastGroup) {
                resId = R.drawable.list_task20_selected_bottom;
            } else {
                resId = R.drawable.list_task20_selected_middle;
            }
        } else {
            // A lone product gets the init marker only in the last group; otherwise it gets top so
            // the line continues into the next group.
            resId = isLastGroup ? R.drawable.list_task20_selected_init : R.drawable.list_task20_selected_top;
        }
        // Layered and tinted with the theme colour value.
        ViewUtils.applyLayeredBackground(activity, hierarchyIcon, resId, themeProvider.getThemeColorCompat());

        final ImageView signatureIcon = (ImageView) rowView.findViewById(R.id.imgQueryIcon);
        // Each branch sets the visibility, so a recycled row never keeps the previous product's
        // state.
        if (jobLevel) {
            signatureIcon.setVisibility(GONE);
        } else if (showCompactIcon) {
            signatureIcon.setVisibility(VISIBLE);
            // The blue multi jobs drawable is set as is, without the theme tint that the other
            // branch applies.
            signatureIcon.setBackground(ContextCompat.getDrawable(activity, R.drawable.image_multijobs_blue));
        } else {
            signatureIcon.setVisibility(VISIBLE);
            ViewUtils.applyLayeredBackground(activity, signatureIcon, R.drawable.image_multijobs_signature, themeProvider.getThemeColorCompat());
        }
    }
}

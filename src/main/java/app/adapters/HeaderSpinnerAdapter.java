/*
 * Wraps another SpinnerAdapter and places a header row at position 0, shifting each wrapped item
 * down by one, so wrapper position p maps to wrapped position p - 1. In the spinner the header is
 * inflated from top_row; in the drop-down it is an empty, disabled View. Drop-down rows get
 * rounded, layered backgrounds from createBackground, with a theme-colored outline on the row that
 * matches selectedPosition. selectedView keeps the view drawn at that position, so refresh can
 * repaint its outline with the current theme color.
 */
package app.adapters;

import com.galdavik.txflexapp.R;

import app.planning.adapter.PlanningLocationAdapter;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.SpinnerAdapter;

import app.ui.ThemeColorProvider;

public final class HeaderSpinnerAdapter implements SpinnerAdapter, ListAdapter {
    public Context context;
    public SpinnerAdapter adapter;
    public ThemeColorProvider themeProvider;
    public LayoutInflater inflater;
    public View selectedView;
    /**
     * Uses wrapper positions, which count the header; -1 matches no row until setSelectedPosition
     * is called.
     */
    public int selectedPosition = -1;

    public HeaderSpinnerAdapter(SpinnerAdapter adapter, Context context, ThemeColorProvider themeProvider) {
        this.adapter = adapter;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.themeProvider = themeProvider;


    }

    public void refresh() {
        applyBackground(selectedPosition);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public final void applyBackground(int position) {
        if (selectedView != null) {
            Drawable bg = createBackground(position, themeProvider.getColor(), true, R.color.transparent);
            selectedView.setBackground(bg);
        }
    }

    /**
     * Rounds the top corners only for position 1, the first wrapped item, and the bottom corners
     * only for the last one. With three wrapped items, position 3 equals adapter.getCount() and
     * gets the bottom corners. The array holds x and y radii for top-left, top-right, bottom-right
     * and bottom-left, as GradientDrawable.setCornerRadii expects.
     */
    public final float[] getCornerRadii(int position) {
        int corner_radius = 5;
        float pixel_corner_radius = TypedValue.applyDimension (TypedValue.COMPLEX_UNIT_DIP, corner_radius, context.getResources().getDisplayMetrics());

        float topCorners = position == 1 ? pixel_corner_radius : 0;
        float bottomCorners = position == adapter.getCount() ? pixel_corner_radius : 0;

        return new float[] { topCorners, topCorners, topCorners, topCorners,
                bottomCorners, bottomCorners, bottomCorners, bottomCorners};
    }

    /**
     * Both color arguments are color resource ids resolved through ContextCompat.getColor. The
     * base layer is filled with the inner color and has a 1 px border. With an outline, a second
     * layer of the same shape adds a 3 dp stroke in the outer color on top.
     */
    public final Drawable createBackground(int offset_position, int stroke_color_id, boolean with_outline, int stroke_color_id_inner) {
        int outline_width = 3;

        float[] radii = getCornerRadii(offset_position);

        GradientDrawable backgroundTransparent = new GradientDrawable();
        backgroundTransparent.setGradientType(GradientDrawable.RECTANGLE);
        backgroundTransparent.setColor(ContextCompat.getColor(context, stroke_color_id_inner));
        backgroundTransparent.setCornerRadii(radii);
        backgroundTransparent.setStroke(1, ContextCompat.getColor(context, R.color.cardview_dark_background));

        Drawable[] layers;

        if (with_outline) {
            int outline_width_pixels = (int) TypedValue.applyDimension (TypedValue.COMPLEX_UNIT_DIP, outline_width, context.getResources().getDisplayMetrics());

            GradientDrawable backgroundSelected = new GradientDrawable();
            backgroundSelected.setGradientType(GradientDrawable.RECTANGLE);
            backgroundSelected.setColor(ContextCompat.getColor(context, stroke_color_id_inner));
            backgroundSelected.setCornerRadii(radii);
            backgroundSelected.setStroke(outline_width_pixels, ContextCompat.getColor(context, stroke_color_id));
            layers = new Drawable[]{backgroundTransparent, backgroundSelected};
        } else {
            layers = new Drawable[]{backgroundTransparent};
        }

        LayerDrawable backgroundDrawable = new LayerDrawable(layers);
        // Only layer 0 is inset: 1 px on the left and right, and 1 px at the top only for the
        // first wrapped item. The other top and bottom insets take the WRAP_CONTENT constant.
        backgroundDrawable.setLayerInset(0, 1, offset_position == 1 ? 1 : ViewGroup.LayoutParams.WRAP_CONTENT, 1, ViewGroup.LayoutParams.WRAP_CONTENT);

        return backgroundDrawable;
    }

    public boolean areAllItemsEnabled() {
        return false;
    }

    public boolean isEnabled(int position) {
        return position != 0;
    }

    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The header gets an empty view, so it does not show as a row in the drop-down.
        if (position == 0) return new View(context);


        // Passing null instead of convertView makes the wrapped adapter build a fresh view every
        // time.
        View dropDownView = adapter.getDropDownView(position - 1, null, parent);

        if (position == selectedPosition) {
            selectedView = dropDownView;
            applyBackground(position);
        } else {
            Drawable bg = createBackground(position, R.color.transparent, false, R.color.transparent);
            dropDownView.setBackground(bg);
        }

        // A location row whose holder reports itself selected gets a light gray fill without
        // outline, replacing whichever background was set above.
        if (dropDownView.getTag() instanceof PlanningLocationAdapter.LocationRowHolder) {
            PlanningLocationAdapter.LocationRowHolder holder = (PlanningLocationAdapter.LocationRowHolder) dropDownView.getTag();
            if (holder.isSelected()) {
                Drawable bg = createBackground(position, R.color.transparent, false, R.color.gray_light);
                dropDownView.setBackground(bg);
            }
        }

        return dropDownView;
    }

    /**
     * One view type is enough because getView never reuses convertView.
     */
    public int getViewTypeCount() {
        return 1;
    }

    public int getItemViewType(int position) {
        return 0;
    }

    public boolean hasStableIds() {
        return adapter.hasStableIds();
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        return position == 0 ? (inflater.inflate(R.layout.top_row, parent, false))
                : adapter.getView(position - 1, null, parent);
    }

    public int getCount() {
        int count = adapter != null ? adapter.getCount() : 0;
        // An empty wrapped adapter gives 0 rather than 1, so the header never shows alone; 4
        // wrapped items give 5.
        return count == 0 ? 0 : count + 1;
    }

    public Object getItem(int position) {
        return position == 0 ? null : adapter.getItem(position - 1);
    }

    public long getItemId(int position) {
        // The header gets id -1 (0 - 1); all other ids come from the wrapped adapter.
        return position >= 1 ? adapter.getItemId(position - 1) : position - 1;
    }

    public boolean isEmpty() {
        return adapter.isEmpty();
    }

    /**
     * Observers are registered on the wrapped adapter, so its change notifications reach the
     * spinner directly.
     */
    public void registerDataSetObserver(DataSetObserver observer) {
        adapter.registerDataSetObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        adapter.unregisterDataSetObserver(observer);
    }
}

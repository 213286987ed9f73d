/*
 * Renders option strings as rows with left and right arrow icons, a ring-shaped indicator and a
 * text. getView sets the arrow icons from the row position and gives the indicator a theme-colored
 * outline only on the row at selectedIndex. It fills the text, which is swapped for a plate code
 * depending on an int extra in the hosting activity's intent. setSelectedIndex stores the index
 * and calls notifyDataSetChanged so the visible rows redraw their outlines.
 */
package app.adapters;

import androidx.core.content.ContextCompat;

import app.util.CountryCodes;
import app.control.ColorController;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdavik.txflexapp.R;

import java.util.List;

public class OptionListAdapter extends BaseAdapter {

    public final Activity activity;
    public final List<String> items;
    /**
     * -1 matches no row index, so until setSelectedIndex is called every indicator gets a
     * transparent stroke.
     */
    public int selectedIndex = -1;

    public OptionListAdapter(Activity activity, List<String> items) {
        this.items = items;
        this.activity = activity;
    }

    /**
     * The first row gets a disabled left arrow and an active right arrow, the last row gets the
     * reverse, and rows in between get the plain arrows. With a single item, index 0 takes the
     * first branch, so that row shows as a first row.
     */
    public final void updateArrows(int index, ImageView leftArrow, ImageView rightArrow) {

        if (index == 0) {
            rightArrow.setImageDrawable(
                    ContextCompat.getDrawable(activity, R.drawable.ic_arrow_right_active));
            leftArrow.setImageDrawable(
                    ContextCompat.getDrawable(activity, R.drawable.ic_arrow_left_disable));

        }else if (this.getCount() - 1 == index) {

            leftArrow.setImageDrawable(
                    ContextCompat.getDrawable(activity, R.drawable.ic_arrow_left_active));
            rightArrow.setImageDrawable(
                    ContextCompat.getDrawable(activity, R.drawable.ic_arrow_right_disable));
        } else {
            leftArrow.setImageDrawable(
                    ContextCompat.getDrawable(activity, R.drawable.ic_arrow_left));
            rightArrow.setImageDrawable(
                    ContextCompat.getDrawable(activity, R.drawable.ic_arrow_right));
        }
    }

    public final void updateStrokeWidth(int index, ImageView uvc) {
        int strokeWidth;
        // Converts 3 dp to pixels for the current display, truncated by the int cast; at a density
        // of 2.0 this gives 6 px. mutate() gives this row's drawable its own state, so setting the
        // stroke does not change other rows that share the drawable. The selected row gets the
        // theme color and every other row a transparent stroke.
        strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                this.activity.getResources().getDisplayMetrics());
        ((GradientDrawable) uvc.getDrawable().mutate()).setStroke(strokeWidth,
                selectedIndex == index ? ContextCompat.getColor(this.activity, ColorController.getInstance().getThemeResId()) :
                        Color.TRANSPARENT);
    }


    public final void bindItemText(int index, TextView text) {
        text.setText(items.get(index));
        // When the "KEY_DAILOG" extra is 3 or 5, the text set above is replaced by
        // CountryCodes.toPlateCode of the item. With any other value, or with no extra, the raw
        // item string stays.
        if (this.activity.getIntent().hasExtra("KEY_DAILOG")
                && this.activity.getIntent().getIntExtra("KEY_DAILOG", 0) == 3) {
            text.setText(CountryCodes.toPlateCode(items.get(index)));
        }
        if (this.activity.getIntent().hasExtra("KEY_DAILOG")
                && this.activity.getIntent().getIntExtra("KEY_DAILOG", 0) == 5) {
            text.setText(CountryCodes.toPlateCode(items.get(index)));
        }

    }


    @Override
    public View getView(int index, View view, ViewGroup parent) {
        if (view == null) {
            view = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
                    inflate(R.layout.layout_option_list_item, null);
        }
        ImageView leftArrow = view.findViewById(R.id.leftIcon);
        ImageView uvc = view.findViewById(R.id.infoIcon);
        ImageView rightArrow = view.findViewById(R.id.rightIcon);
        TextView textView = view.findViewById(R.id.optionText);
        updateArrows(index,leftArrow,rightArrow);
        updateStrokeWidth(index, uvc);
        // The arrows and stroke are set before the text; the invalidate asks for a redraw so the
        // changed drawables show.
        view.invalidate();
        bindItemText(index, textView);
        return view;
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    public int getSelectedIndex() {
        return this.selectedIndex;
    }
    /**
     * Rebinding every row is needed because both the previous and the new selected row change
     * their outline.
     */
    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
        notifyDataSetChanged();
    }

}

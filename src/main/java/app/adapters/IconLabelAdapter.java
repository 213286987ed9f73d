/*
 * Supplies spinner rows that each show an optional icon and a label, taken from three parallel
 * arrays indexed by position. The arrays are cloned in the constructor, so later changes to the
 * caller's arrays do not affect the rows. labels sets the row count, so descriptions and icons
 * must be at least as long.
 */
package app.adapters;

import com.galdavik.txflexapp.R;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class IconLabelAdapter extends BaseAdapter {
    public Context context;
    public String[] labels = null;
    public String[] descriptions = null;
    public int[] icons = null;

    public IconLabelAdapter(Context context, String[] labels, String[] descriptions, int[] icons) {
        this.context = context;
        this.labels = labels.clone();
        this.descriptions = descriptions.clone();
        this.icons = icons.clone();
    }
    public int getCount() {
        return labels.length;
    }

    /**
     * Returns the position itself rather than a label, so callers map it back to the arrays.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.spinner_icon, null);
        }

        // An icon id of 0 skips the image view, so no drawable or description is set for that row.
        if (icons[position] != 0) {
            ImageView imageView = convertView.findViewById(R.id.iconview);
            imageView.setImageDrawable(ContextCompat.getDrawable(context, icons[position]));
            imageView.setContentDescription(descriptions[position]);
        }

        TextView tv = convertView.findViewById(R.id.textfield_icon);
        tv.setText(labels[position]);
        // The description doubles as the text view's tag.
        tv.setTag(descriptions[position]);
        tv.setContentDescription(descriptions[position]);
        return convertView;
    }
}

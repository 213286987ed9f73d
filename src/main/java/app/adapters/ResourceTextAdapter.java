/*
 * Supplies spinner text rows from two parallel int arrays. labels holds string resource ids,
 * resolved when each row is drawn; descriptions holds numbers, turned into strings for the tag and
 * content description. Both arrays are cloned on construction, and labels sets the row count.
 */
package app.adapters;

import com.galdavik.txflexapp.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class ResourceTextAdapter extends BaseAdapter {
    public Context context;
    public int[] labels;
    public int[] descriptions;

    public ResourceTextAdapter(Context context, int[] labels, int[] descriptions) {
        this.context = context;
        this.labels = labels.clone();
        this.descriptions = descriptions.clone();
    }
    public int getCount() {
        return labels.length;
    }

    /**
     * Returns the position, not the label, as the item.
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
            convertView = layoutInflater.inflate(R.layout.spinner_text, null);
        }
        TextView tv = convertView.findViewById(R.id.textfield);
        tv.setText(context.getResources().getString(labels[position]));
        // A description of 7 becomes the tag and content description "7".
        tv.setTag(String.valueOf(descriptions[position]));
        tv.setContentDescription(String.valueOf(descriptions[position]));
        return convertView;
    }
}

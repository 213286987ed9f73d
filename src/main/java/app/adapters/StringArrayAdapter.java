/*
 * Supplies spinner rows that each show one string from a cloned array and use the same string as
 * the text view's tag; the row count is the array length.
 */
package app.adapters;

import com.galdavik.txflexapp.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class StringArrayAdapter extends BaseAdapter {
    public Context context;
    public String[] labels;

    public StringArrayAdapter(Context context, String[] labels) {
        this.context = context;
        this.labels = labels.clone();
    }

    public int getCount() {
        return labels.length;
    }

    /**
     * The item is the position itself; callers read the label from labels.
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
            // Inflated without a parent, so the root layout parameters of the layout are not
            // applied.
            convertView = layoutInflater.inflate(R.layout.spinner_text_days_of_week, null);
        }
        TextView tv = convertView.findViewById(R.id.textfield_day);
        tv.setText(labels[position]);
        tv.setTag(labels[position]);
        return convertView;
    }
}

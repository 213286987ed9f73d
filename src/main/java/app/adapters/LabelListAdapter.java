/*
 * Shows a fixed array of strings as a list with one inflated label row per entry. The array is
 * cloned at construction, so later changes to the caller's array do not change the rows. Each
 * row's text view is tagged with its own string.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdavik.txflexapp.R;

public class LabelListAdapter extends BaseAdapter {
    public Context context;
    public String[] labels;

    public LabelListAdapter(Context context, String[] labels) {
        this.context = context;
        this.labels = labels.clone();
    }

    @Override // android.widget.Adapter
    public int getCount() {
        return this.labels.length;
    }

    @Override // android.widget.Adapter
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the label; the label text is available
        // from the labels field or the text view's tag.
        return Integer.valueOf(position);
    }

    @Override // android.widget.Adapter
    public long getItemId(int position) {
        return position;
    }

    @Override // android.widget.Adapter
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            // A recycled row view is reused as is; only a null convert view is inflated, and it is
            // inflated without a parent.
            view = ((LayoutInflater) this.context.getSystemService("layout_inflater")).inflate(R.layout.layout_label_item, (ViewGroup) null);
        }
        TextView textView = (TextView) view.findViewById(R.id.tv_label);
        textView.setText(this.labels[position]);
        textView.setTag(String.valueOf(this.labels[position]));
        return view;
    }
}

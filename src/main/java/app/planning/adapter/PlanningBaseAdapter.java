/*
 * Shared RecyclerView base for planning link lists: it inflates the hyperlink row layout, builds
 * view holders with the click listener and theme colour already applied, and keeps a list of
 * strings used as done markers. Subclasses provide the row data, the item count and the binding,
 * and check each row's label against items to show or hide its status text. addItem appends a new
 * done marker and redraws every row.
 */
package app.planning.adapter;

import com.galdavik.txflexapp.R;

import android.content.Context;
import android.graphics.Paint;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.KeyboardHost;

import java.util.ArrayList;
import java.util.List;

public abstract class PlanningBaseAdapter extends RecyclerView.Adapter<PlanningBaseAdapter.ItemViewHolder> {

    public final LayoutInflater inflater;
    public final Context context;
    public final KeyboardHost themeProvider;
    /**
     * Done markers, not row data: subclasses show a row's status text when its displayed label is
     * in this list.
     */
    public final List<String> items;
    public final View.OnClickListener clickListener;

    public PlanningBaseAdapter(Context context, List<String> items, View.OnClickListener clickListener, KeyboardHost themeProvider) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // A null list becomes a new empty list; otherwise the caller's own list is kept, so
        // addItem also grows the list the caller passed in.
        this.items = (items == null) ? new ArrayList<>() : items;
        this.clickListener = clickListener;
        this.themeProvider = themeProvider;
    }

    public List<String> getItems() {
        return this.items;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.list_item_hyperlink, parent, false);
        return new ItemViewHolder(itemView, clickListener, themeProvider);
    }

    public final class ItemViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public TextView statusText;
        public TextView linkText;

        public ItemViewHolder(View itemView, View.OnClickListener clickListener, KeyboardHost themeProvider) {
            super(itemView);

            icon = (ImageView) itemView.findViewById(R.id.icon);
            statusText = (TextView) itemView.findViewById(R.id.statusText);
            // The status text starts hidden; binding shows it for done items and hides it again
            // for the others.
            statusText.setVisibility(View.INVISIBLE);
            statusText.setTextColor(themeProvider.getThemeColorCompat());

            linkText = (TextView) itemView.findViewById(R.id.description);
            // ORs in the underline flag so the paint flags already set on the view are kept.
            linkText.setPaintFlags(linkText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            linkText.setAutoLinkMask(Linkify.ALL);
            linkText.setTextColor(themeProvider.getThemeColorCompat());
            linkText.setOnClickListener(clickListener);
        }
    }

    // Adds the item if it is not in the list yet and refreshes the list.
    public void addItem(String item) {
        // contains compares with equals, so adding a string that is already present changes
        // nothing and skips the redraw.
        if (!items.contains(item)) {
            items.add(item);
            notifyDataSetChanged();
        }
    }

}

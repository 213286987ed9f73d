/*
 * Bundles the six values the product adapter's constructor reads: the context, the product list,
 * the collapsible, highlighted and active flags, and the host screen. They travel as one object,
 * and ProductExpandableAdapter copies each one out through its getter once, at construction.
 */
package planning.adapters;

import app.planning.ProductPlanningItem;

import android.content.Context;

import com.galdavik.txflexapp.planning.views.activities.SignatureSummary;

import java.util.List;

public class ProductAdapterArgs {

    public Context context;
    public List<ProductPlanningItem> items;
    public boolean collapsible;
    public boolean highlighted;
    public SignatureSummary host;
    public boolean active;

    /**
     * Stores every argument as given, with no checks. The list is kept by reference, so the caller
     * and the adapter share the same list.
     */
    public ProductAdapterArgs(Context context, List<ProductPlanningItem> items, boolean collapsible, boolean highlighted, SignatureSummary host, boolean active) {
        this.context = context;
        this.items = items;
        this.collapsible = collapsible;
        this.highlighted = highlighted;
        this.host = host;
        this.active = active;
    }


    public SignatureSummary getHost() {
        return host;
    }

    public Context getContext() {
        return context;
    }

    public boolean isActive() {
        return active;
    }

    public List<ProductPlanningItem> getItems() {
        return items;
    }

    public boolean isCollapsible() {
        return collapsible;
    }

    public boolean isHighlighted() {
        return highlighted;
    }
}

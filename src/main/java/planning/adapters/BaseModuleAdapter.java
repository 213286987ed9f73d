/*
 * Adapter base that reads the tile list from the activity on every call instead of copying it, so
 * getCount, getItem and getView all see the current list. getView binds icon, text and tag for one
 * tile. getIcon and isModuleVisible are also used by the subclasses to decide which sections count
 * as shown.
 */
package planning.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galdavik.txflexapp.R;

import java.util.List;

import app.enums.ScreenSection;
import app.model.TextRequest;
import app.planning.scanning.PlanningLandingActivity;

/**
 * Grid adapter of a planning landing screen: one tile per entry of the activity's features list,
 * with the section's icon (green once the section holds data, that is a positive offset) and the
 * entry's text. Each tile is tagged with its ScreenSection name, which onItemClick of
 * PlanningLandingActivity reads.
 */
public abstract class BaseModuleAdapter extends BaseAdapter {

    public final PlanningLandingActivity activity;

    public BaseModuleAdapter(final PlanningLandingActivity activity) {
        this.activity = activity;
    }

    private List<TextRequest> getFeatures() {
        return activity.features;
    }

    @Override
    public int getCount() {
        // A null features list yields an empty grid instead of a NullPointerException.
        return getFeatures() == null ? 0 : getFeatures().size();
    }

    @Override
    public TextRequest getItem(int position) {
        // Assumes a non-null list; getCount returns 0 for null, so the grid asks for no items in
        // that case.
        return getFeatures().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A new view is inflated only when none is recycled; a recycled tile is fully rebound
            // below.
            convertView = LayoutInflater.from(activity).inflate(R.layout.spinner_icon, parent, false);
        }
        final TextRequest request = getItem(position);
        final int icon = getIcon(request);
        final ImageView imageView = convertView.findViewById(R.id.iconview);
        // Clearing the drawable for -1 keeps a recycled tile from showing the previous entry's
        // icon.
        if (icon != -1) {
            imageView.setImageDrawable(ContextCompat.getDrawable(activity, icon));
        } else {
            imageView.setImageDrawable(null);
        }
        // The entry text doubles as the icon's content description for accessibility services.
        imageView.setContentDescription(request.getText());
        final TextView textView = convertView.findViewById(R.id.textfield_icon);
        textView.setText(request.getText());
        // A null section is tagged UNKNOWN, so every tile carries a section name for the click
        // handler.
        convertView.setTag(request.getLocationInfo() == null ? ScreenSection.UNKNOWN.name() : request.getLocationInfo().name());
        return convertView;
    }

    /**
     * The drawable of the entry's section, the green variant when its offset is positive; -1 for
     * a section without a tile icon.
     */
    public static int getIcon(final TextRequest request) {
        final boolean filled = request.getOffset() > 0;
        if (request.getLocationInfo() == null) {
            return -1;
        }
        // JOBS and PRODUCTS share the zoom drawables, and SHARE has one drawable whatever the
        // offset; a PRODUCTS entry with offset 2 returns zoom_green.
        switch (request.getLocationInfo()) {
            case EXTRA_INFO:
                return filled ? R.drawable.info_green : R.drawable.info_normal;
            case PICTURE:
                return filled ? R.drawable.picture_green : R.drawable.picture_normal;
            case PROBLEMS:
                return filled ? R.drawable.problems_green : R.drawable.problems_normal;
            case JOBS:
            case PRODUCTS:
                return filled ? R.drawable.zoom_green : R.drawable.zoom_normal;
            case PALLETS:
                return filled ? R.drawable.pallets_green : R.drawable.pallets_normal;
            case SIGNATURE:
                return filled ? R.drawable.signature_green : R.drawable.signature_normal;
            case DOC_SCANNER:
                return filled ? R.drawable.doc_scanner_icon_green : R.drawable.doc_scanner_icon;
            case SHARE:
                return R.drawable.share_icon;
            default:
                return -1;
        }
    }

    /**
     * A module gets a tile when its section has an icon (not -1) and the entry has a text to show.
     */
    public boolean isModuleVisible(final int icon, final TextRequest request) {
        return icon != -1 && request.getText() != null && request.getText().length() > 0;
    }
}

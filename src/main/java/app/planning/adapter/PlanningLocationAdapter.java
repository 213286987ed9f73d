/*
 * ArrayAdapter for PlanningItemBase locations that draws the closed view and the dropdown rows
 * with the same row builder. Each row shows the item's display text and a comment, which
 * Utility.extract207Section shortens for places and jobs. Enabled item types are tinted dark
 * green. A LocationRowHolder is kept as the row view's tag and reused when a recycled view comes
 * back, and indexOfLocationId maps a planning id back to a list position.
 */
package app.planning.adapter;

import com.galdavik.txflexapp.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.enums.LocationLevel;
import app.flexconfig.GeneralConfig;
import app.planning.PlanningItemBase;
import app.util.Utility;
import app.util.ViewUtils;

import java.util.List;

public final class PlanningLocationAdapter<T extends PlanningItemBase> extends ArrayAdapter<T> {

    public final List<T> locations;
    /**
     * Passed to each new row holder as its detail line count: 0 hides the detail text, and any
     * other value fixes it to that many lines.
     */
    public final int textColor;
    public final Context context;

    public PlanningLocationAdapter(Context context, List<T> planningLocations, int textColor) {
        // The layout and name view id given to ArrayAdapter are not used for drawing, because
        // getView and getDropDownView are both overridden to call createRowView.
        super(context, R.layout.dropdown_item_planning, R.id.name, planningLocations);
        this.context = context;
        this.locations = planningLocations;
        this.textColor = textColor;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so no row is ever requested.
        return (locations != null) ? locations.size() : 0;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return createRowView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createRowView(position, convertView, parent);
    }

    public final View createRowView(int position, View convertView, ViewGroup parent) {
        LocationRowHolder rowHolder;

        // Reuse the given row view when there is one
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.dropdown_item_planning, parent, false);
            rowHolder = new LocationRowHolder(convertView, textColor);
            convertView.setTag(rowHolder);
        } else {
            rowHolder = (LocationRowHolder) convertView.getTag();
        }

        T locationItem = locations.get(position);
        rowHolder.nameText.setText(locationItem.getDisplayText());

        // Only place and job items have their comment shortened; every other level shows the full
        // comment.
        if (locationItem.getItemType() == LocationLevel.PLACE || locationItem.getItemType() == LocationLevel.JOB) {
            rowHolder.detailText.setText(Utility.extract207Section(locationItem.getComment()));
        } else {
            rowHolder.detailText.setText(locationItem.getComment());
        }

        //highlight the text of enabled item types, but not for the first or the "Other" item
        if (GeneralConfig.getInstance().isEnabledFor(locationItem.getItemType())) {
            // The Other check ignores case, so OTHER and other are skipped alike.
            if (position != 0 && !locationItem.getDisplayText().equalsIgnoreCase("Other")) {
                rowHolder.setSelected(true);
                ViewUtils.tintText(rowHolder.nameText, R.color.darkgreen);
                ViewUtils.tintText(rowHolder.detailText, R.color.darkgreen);
            }
        }

        return convertView;
    }

    /**
     * Returns the first position whose planning id matches, or -1 for no match or a null list; for
     * ids 5, 9, 9 and locationId 9 it returns 1.
     */
    public int indexOfLocationId(long locationId) {
        int index = -1;

        if (null != locations) {
            for (int i = 0; i < locations.size(); i++) {
                if (locations.get(i).getPlanningId() == locationId) {
                    index = i;
                    break;
                }
            }
        }

        return index;
    }

    /**
     * ViewHolder used for the location item in the dropdown list or selected location.
     */
    public class LocationRowHolder {
        public RelativeLayout container;
        public TextView nameText;
        public TextView detailText;
        public boolean selected;

        public LocationRowHolder(View row, int detailTextLines) {
            this.container = (RelativeLayout) row;
            this.nameText = (TextView) row.findViewById(R.id.name);
            this.detailText = (TextView) row.findViewById(R.id.detailtext);
            if (detailTextLines == 0) {
                detailText.setVisibility(View.GONE);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                // Fresh wrap-content params replace those from the layout file, so vertical
                // centring is the only rule left on the name.
                nameText.setLayoutParams(params);
            } else {
                detailText.setSingleLine(false);
                detailText.setLines(detailTextLines);
            }
            setSelected(false);
        }

        public boolean isSelected() {
            return this.selected;
        }

        public void setSelected(boolean value) {
            this.selected = value;
        }
    }



}

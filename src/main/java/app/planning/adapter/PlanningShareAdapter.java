/*
 * Binds share entries from a JSONArray into the base hyperlink rows. Each row shows the entry's
 * trimmed name, or the need_filename string when the name is missing or blank. The link text is
 * tagged with the JSON object and the linktype share, and the status text shows when the displayed
 * name is among the done markers. The row count comes from the array length.
 */
package app.planning.adapter;

import com.galdavik.txflexapp.R;

import android.content.Context;
import android.view.View;

import app.ui.KeyboardHost;
import app.util.ViewUtils;

import com.galdavik.txflexapp.logging.Log;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PlanningShareAdapter extends PlanningBaseAdapter {

    public final JSONArray shares;

    public PlanningShareAdapter(Context context, JSONArray shares, List<String> doneHyperlinks, View.OnClickListener clickListener, KeyboardHost themeProvider) {
        super(context, doneHyperlinks, clickListener, themeProvider);
        this.shares = shares;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        try {
            // getJSONObject throws JSONException when the position holds no JSON object, so that
            // row is left unbound and the catch below only logs it.
            final JSONObject share = shares.getJSONObject(position);
            if (null == share)  return;

            String fileName = getShareName(share);
            if (null == fileName || fileName.isEmpty()) {
                fileName = context.getString(R.string.need_filename);
            }

            holder.linkText.setText(fileName);
            holder.linkText.setTag(R.id.jsonobject, share);
            holder.linkText.setTag(R.id.linktype, "share");

            // The displayed text is compared, so every nameless share carries the same
            // need_filename label and all of them show as done once that label is a done marker.
            if (items.contains(fileName)) {
                holder.statusText.setVisibility(View.VISIBLE);
            } else {
                holder.statusText.setVisibility(View.INVISIBLE);
            }

            ViewUtils.applyLayeredBackground(context, holder.icon, R.drawable.share_icon_zoomed, themeProvider.getThemeColorCompat());
        } catch (JSONException e) {
            Log.e("PlanningShareAdapter", "Invalid JSON object for share config.", e);
        }
    }

    @Override
    public int getItemCount() {
        return shares.length();
    }

    public final String getShareName(JSONObject object) {
        String name = null;
        try {
            if (object.has("name")) {
                // trim turns a whitespace-only name into an empty one, so it also gets the
                // fallback label.
                name = object.getString("name").trim();
            }
        } catch (JSONException e) {
            // This can never happen as we check if the name exists before getting it.
            Log.e("PlanningShareAdapter", "Invalid JSON object", e);
        }
        return name;
    }
}

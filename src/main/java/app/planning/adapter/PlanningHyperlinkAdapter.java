/*
 * Binds CodedDescription links into the base hyperlink rows. Each row shows the link's code and
 * carries its metadata and description as view tags for the click listener. The icon is chosen by
 * metadata type, and the status text shows when the code is among the done markers. The row count
 * comes from links, while the inherited items list holds only those done codes.
 */
package app.planning.adapter;

import com.galdavik.txflexapp.R;

import android.content.Context;
import android.view.View;

import app.ui.KeyboardHost;
import app.planning.CodedDescription;
import app.util.ViewUtils;

import com.galdavik.txflexapp.logging.Log;

import java.util.List;

public final class PlanningHyperlinkAdapter extends PlanningBaseAdapter {

    public final List<CodedDescription> links;

    public PlanningHyperlinkAdapter(Context context, List<CodedDescription> links, List<String> doneHyperlinks, View.OnClickListener clickListener, KeyboardHost themeProvider) {
        super(context, doneHyperlinks, clickListener, themeProvider);
        this.links = links;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {
        final CodedDescription codedDescription = links.get(position);
        // Null and empty codes both bind as an empty string, and that same string is then looked
        // up among the done markers.
        String code = "";
        if (codedDescription.getCode() != null && !codedDescription.getCode().isEmpty()) {
            code = codedDescription.getCode();
        }
        holder.linkText.setText(code);
        // The keyed linktype tag holds the metadata and the unkeyed tag holds the description, so
        // a click handler can read both from the tapped view.
        holder.linkText.setTag(R.id.linktype, codedDescription.getMetadata());
        holder.linkText.setTag(codedDescription.getDescription());
        // This assumes the metadata is never null, because getValue is called on it before the
        // switch.
        holder.icon.setTag(codedDescription.getMetadata().getValue());

        switch (codedDescription.getMetadata()) {
            case WEBSITE:
                ViewUtils.applyLayeredBackground(context, holder.icon, R.drawable.globe, themeProvider.getThemeColorCompat());
                break;
            case DOWNLOAD:
                ViewUtils.applyLayeredBackground(context, holder.icon, R.drawable.download, themeProvider.getThemeColorCompat());
                break;
            case PHONE_NUMBER:
                ViewUtils.applyLayeredBackground(context, holder.icon, R.drawable.phone_icon_zoomed, themeProvider.getThemeColorCompat());
                break;
            default:
                // Any other metadata only logs; the icon background is left as it was.
                Log.e("PlanningHyperlinkAdapter", "PlanningHyperLink type we don't handle: " + codedDescription.getMetadata());
        }


        if (items.contains(code)) {
            holder.statusText.setVisibility(View.VISIBLE);
        } else {
            holder.statusText.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return links.size();
    }
}

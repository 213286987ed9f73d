/*
 * Shows a list of DeliveryRecord items as rows with a type icon, label, recipient line, progress
 * badge, selection ring and an optional "new" marker, and turns row taps into Listener callbacks.
 * The adapter owns the current selection in selectedDocument. onItemClick, onItemLongClick and
 * selectDocument change it, report it through the Listener, then call notifyDataSetChanged so
 * every row rebinds and redraws its ring. The list can be swapped with setDocuments.
 */
package app.adapters;

import com.galdavik.txflexapp.R;

import app.data.DeliveryRecord;
import app.util.SharedPreferencesUtility;
import app.util.Utility;
import app.util.ViewUtils;

import androidx.core.content.ContextCompat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.galdavik.txflexapp.logging.Log;

import java.util.List;

import app.ui.KeyboardHost;

public class DocumentListAdapter extends RecyclerView.Adapter<DocumentListAdapter.ViewHolder> {
    public final Context context;
    /**
     * May be null, in which case getItemCount reports zero rows; selectDocument and the click
     * handlers index into it directly.
     */
    public List<DeliveryRecord> documents;

    // Element click and long-click listeners
    public final View.OnClickListener clickListener;
    public final View.OnLongClickListener longClickListener;
    /**
     * Read once in the constructor, so a later preference change only shows up in a newly built
     * adapter.
     */
    public final boolean showNew;
    public final Listener listener;

    /**
     * Compared by reference in onBindViewHolder, so a row is marked only when it holds this very
     * object, which selectDocument and the click handlers take from documents.
     */
    public DeliveryRecord selectedDocument;

    public DocumentListAdapter(Context context, Listener l, List<DeliveryRecord> documents, View.OnClickListener clickListener, View.OnLongClickListener longClickListener) {
        super();
        this.context = context;
        listener = l;
        this.documents = documents;
        this.showNew = SharedPreferencesUtility.isSkyDeviceInFlexGroup(context, true);
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DeliveryRecord documentRecord = documents.get(position);

        String recipient = Utility.stripLanguageTags(documentRecord);
        holder.subtitle.setText(recipient);
        holder.subtitle.setTextColor(listener.getThemeColorCompat());

        holder.title.setText(documentRecord.getLabel());

        // The extension check ignores case: "pdf" and "PDF" both get the portrait background, and
        // anything else gets the landscape one.
        int iconPng = documentRecord.getIdentification().getExtension().equalsIgnoreCase("PDF")
                ? R.drawable.background_portrait : R.drawable.background_landscape;

        ViewUtils.applyLayeredBackground(context, holder.icon, iconPng, listener.getThemeColorCompat());

        // Finished records hide both badge and percentage. Unfinished ones always show the badge,
        // and show the caption only once progress is above zero, so 45 is shown as "45%".
        if (documentRecord.isComplete()) {
            holder.progress.setVisibility(View.GONE);
            holder.badge.setVisibility(View.GONE);
        } else {
            holder.badge.setVisibility(View.VISIBLE);

            if (0 == documentRecord.getProgress()) {
                holder.progress.setVisibility(View.GONE);
            } else {
                holder.progress.setVisibility(View.VISIBLE);
                holder.progress.setText(String.valueOf(documentRecord.getProgress()) + "%");
            }
        }

        // The lambdas capture the position this row was bound at. Every list or selection change
        // in this class calls notifyDataSetChanged, which rebinds the rows.
        holder.container.setOnClickListener(v -> onItemClick(position, v));
        holder.container.setOnLongClickListener(v -> onItemLongClick(position, v));

        int stroke_width = 3;
        // Converts 3 dp to pixels for the screen density, so the ring keeps the same physical
        // width on every device.
        int stroke_width_pixels = (int) TypedValue.applyDimension (TypedValue.COMPLEX_UNIT_DIP, stroke_width, context.getResources().getDisplayMetrics());

        // mutate gives this row its own drawable state, so setting the stroke below does not
        // recolor other rows that load the same resource. The cast that follows requires the
        // resource to be a GradientDrawable.
        Drawable checkCircle = ContextCompat.getDrawable(context, R.drawable.background_check_circle_drawable).mutate();
        holder.selectionIcon.setImageDrawable(checkCircle);
        GradientDrawable circle = ((GradientDrawable) holder.selectionIcon.getDrawable());
        // The ring gets the theme color only for the selected record while the listener reports
        // editable; otherwise it gets color 0, which is fully transparent.
        if (documentRecord == selectedDocument && listener.isEditable()) {
            circle.setStroke(stroke_width_pixels, listener.getThemeColorCompat());
        } else {
            circle.setStroke(stroke_width_pixels, 0);
        }

        ViewUtils.applyLayeredBackground(context, holder.newIcon, R.drawable.background_new, listener.getThemeColorCompat());

        // The marker shows only when the preference read in the constructor is on and the note is
        // exactly "DOC_NEW".
        if (showNew && "DOC_NEW".equals(documentRecord.getNote())) {
            holder.newIcon.setVisibility(View.VISIBLE);
        } else {
            holder.newIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public DocumentListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_document, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);

        viewHolder.container.setOnClickListener(clickListener);
        viewHolder.container.setOnLongClickListener(longClickListener);

        return viewHolder;
    }

    /**
     * Drops the selection without notifying the listener, and rebinds all rows so no ring stays
     * visible.
     */
    public void clearSelection() {
        selectedDocument = null;
        notifyDataSetChanged();
    }

    /**
     * Keeps the caller's list by reference; selectedDocument is left as it was.
     */
    public void setDocuments(List<DeliveryRecord> documents) {
        this.documents = documents;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return documents != null ? documents.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Selects the record whose identification equals the given one, and falls back to the first
     * row when the argument is null or has no match. With rows A, B, C, an argument matching B
     * selects B, while an unknown record selects A. An empty list changes nothing and calls no
     * listener.
     */
    public void selectDocument(DeliveryRecord documentRecord) {
        if (!documents.isEmpty()) {
            selectedDocument = documents.get(0);

            if (documentRecord != null) {
                for (int i = 0; i < documents.size(); i++) {
                    if (documents.get(i).getIdentification().equals(documentRecord.getIdentification())) {
                        selectedDocument = documents.get(i);
                        break;
                    }
                }
            }

            listener.onDocumentSelected(selectedDocument);

            notifyDataSetChanged();
        }
    }

    /**
     * A tap always selects the row and reports it as clicked, whatever isEditable returns.
     */
    public final void onItemClick(int position, View view) {
        Log.v("DocumentListAdapter", "Element pressed on position: " + position);

        selectedDocument = documents.get(position);
        listener.onDocumentClicked(selectedDocument);

        notifyDataSetChanged();
    }

    /**
     * A long press selects the row and reports a click only in editable mode, but it always
     * reports the long press. Returning true consumes the event.
     */
    public final boolean onItemLongClick(int index, View v) {
        Log.v("DocumentListAdapter", "Element long pressed on position: " + index);

        DeliveryRecord documentRecord = documents.get(index);

        if (listener.isEditable()) {
            selectedDocument = documentRecord;
            listener.onDocumentClicked(selectedDocument);
        }

        listener.onDocumentLongPressed(documentRecord);

        notifyDataSetChanged();

        return true;
    }

    /**
     * Looks up every child view once when the row is created, so binding only sets values on these
     * references.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ConstraintLayout container;
        public TextView title;
        public RelativeLayout row;
        public ImageView icon;
        public TextView subtitle;
        public ImageView badge;
        public TextView progress;
        public ImageView selectionIcon;
        public ImageView newIcon;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.document_horizontal_container);
            title = itemView.findViewById(R.id.document_title);
            row = itemView.findViewById(R.id.document_new_document_base);
            icon = itemView.findViewById(R.id.document_icon);
            subtitle = itemView.findViewById(R.id.document_subtitle);
            badge = itemView.findViewById(R.id.document_document_badge);
            progress = itemView.findViewById(R.id.document_progress_caption);
            selectionIcon = itemView.findViewById(R.id.document_selection_icon);
            newIcon = itemView.findViewById(R.id.document_new_document_icon);
        }
    }

    /**
     * getThemeColorCompat, which supplies every color used here, comes through the KeyboardHost
     * supertype.
     */
    public interface Listener extends KeyboardHost {
        void onDocumentSelected(DeliveryRecord selectedRecord);                         // Callback for selection of the document

        void onDocumentClicked(DeliveryRecord selectedRecord);                          // Callback for click on the document

        void onDocumentLongPressed(DeliveryRecord selectedRecord);                      // Callback for long click on the document

        boolean isEditable();                                  // Query whether document is editable
    }
}

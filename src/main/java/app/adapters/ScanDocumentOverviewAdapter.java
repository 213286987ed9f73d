/*
 * Lists scanned document sessions. Each row shows the session's activity name, its name, an image
 * count and a thumbnail of its first picture. Binding looks up the activity name among the
 * activities returned for labelStore, reads the first picture through PictureController and loads
 * it with Glide, or the default icon when it is missing or corrupted. Rows and menu buttons send
 * clicks to the hosting activity with the DocumentSession as view tag. addDocuments and
 * clearDocuments change the list without notifying, so the caller starts the refresh.
 */
package app.adapters;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.activities.ScanDocumentOverviewActivity;
import com.galdavik.txflexapp.logging.Log;

import java.util.ArrayList;
import java.util.List;

import app.document.DocumentSession;
import app.document.PictureInfo;
import app.planning.PlanItem;
import app.planning.PlanningChangeListener;
import app.picture.PictureController;
import app.model.NamedEntity;
import app.util.BitmapUtility;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class ScanDocumentOverviewAdapter
        extends RecyclerView.Adapter<ScanDocumentOverviewAdapter.DocumentViewHolder> {
    public final ScanDocumentOverviewActivity activity;
    public final PictureController documentDao;
    public final List<DocumentSession> documents;
    public final PlanItem labelStore;
    public final PlanningChangeListener categoryRepository;


    public ScanDocumentOverviewAdapter(ScanDocumentOverviewActivity activity, PictureController pictureDao,
                                       PlanningChangeListener categoryDao, PlanItem labelStore) {
        this.activity = activity;
        this.documents = new ArrayList<>();
        this.labelStore = labelStore;
        this.documentDao = pictureDao;
        this.categoryRepository = categoryDao;
    }

    public void addDocuments(List<DocumentSession> newDocuments) {

        documents.addAll(newDocuments);
    }

    public void clearDocuments() {
        documents.clear();
    }

    /**
     * Uses the plural string only above one id: 3 ids give "3 " plus default_images, while 1 id
     * and 0 ids both use the singular default_image.
     */
    public final String describeDocument(DocumentSession document) {
        if (document.getPictureIds().size() > 1)
            return (document.getPictureIds()).size() + " " +
                    activity.getResources().getString(R.string.default_images);
        else
            return (document.getPictureIds()).size() + " " +
                    activity.getResources().getString(R.string.default_image);
    }

    @Override
    public void onBindViewHolder(DocumentViewHolder holder, int position) {
        // An exception in the lookups or image loading is logged and skips the rest of this block;
        // the stroke setup after the try still runs.
        try {
            DocumentSession document = this.documents.get(position);
            // The activity list is fetched again on every bind. Every entry whose id matches sets
            // the title, so the last match wins, and with no match the title keeps its current
            // text.
            List<NamedEntity> allActivities = this.categoryRepository.getActivitiesFor(this.labelStore);
            for (NamedEntity item : allActivities) {
                if (item.getId() == document.getActivityId())
                    holder.titleView.setText(String.valueOf(item.name));
            }
            // The document name goes in countView, in the theme color from the activity, while the
            // image count text goes in dateView.
            holder.countView.setSelected(true);
            holder.countView.setTextColor(this.activity.getThemeColorCompat());
            holder.countView.setText(String.valueOf(document.getName()));
            holder.dateView.setText(describeDocument(document));
            // An empty picture id list gives no picture, so the row shows the default thumbnail.
            PictureInfo picture = document.getPictureIds().size() > 0
                    ? this.documentDao.getPictureById(document.getPictureIds().get(0)) : null;


            // Both views carry the same DocumentSession, so either click gives the activity the
            // document of the row.
            holder.rowLayout.setTag(document);
            holder.menuButton.setTag(document);
            // isImageCorrupted is only reached for a non-null picture, because the null check
            // comes first.
            if (picture == null
                    || BitmapUtility.isImageCorrupted(picture.getFilePath(), false)) {
                Glide.with(this.activity)
                        .load(R.drawable.default_user_icon)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .skipMemoryCache(false)
                        .centerCrop()
                        .into(holder.thumbnailView);
            } else {
                Glide.with(this.activity)
                        .load(android.net.Uri.parse("file:///" + picture.getFilePath()))
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .skipMemoryCache(false)
                        .centerCrop()
                        .into(holder.thumbnailView);
            }
        } catch (Exception exception) {
            Log.e("ScanDocumentOverviewListAdapter", "Exception", exception);
        }

        // The accent icon gets a 2 dp black ring and the status icon a 2 dp ring in the activity's
        // theme color; this runs even when binding above failed.
        GradientDrawable shareDrawable = (GradientDrawable) holder.accentIcon.getDrawable();
        int strokeSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) 2,
                this.activity.getResources().getDisplayMetrics());
        shareDrawable.setStroke(strokeSize, Color.BLACK);
        ((GradientDrawable) holder.statusIcon.getDrawable()).setStroke(strokeSize,
                this.activity.getThemeColorCompat());
        holder.countView.invalidate();
    }


    @Override
    public DocumentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.layout_scan_document_item_normal, parent, false);
        return new DocumentViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return this.documents.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so it changes whenever documents before the row are added or
        // removed.
        return position;
    }

    public class DocumentViewHolder extends RecyclerView.ViewHolder {
        public TextView countView;
        public TextView dateView;
        public TextView titleView;
        public ConstraintLayout rowLayout;
        public ImageView accentIcon;
        public ImageView menuButton;
        public ImageView statusIcon;
        public ImageView thumbnailView;

        public DocumentViewHolder(View itemView) {
            super(itemView);
            rowLayout = itemView.findViewById(R.id.rowWrapper);
            titleView = itemView.findViewById(R.id.textLabel);
            countView = itemView.findViewById(R.id.defaultCount);
            thumbnailView = itemView.findViewById(R.id.thumbnail);
            menuButton = itemView.findViewById(R.id.sendButon);
            dateView = itemView.findViewById(R.id.timeLabel);
            statusIcon = itemView.findViewById(R.id.infoIcon);
            accentIcon = itemView.findViewById(R.id.rightIcon);
            // The activity handles clicks for both the row and the menu button and tells them
            // apart using the DocumentSession tag.
            rowLayout.setOnClickListener(activity);
            menuButton.setOnClickListener(activity);
        }
    }
}

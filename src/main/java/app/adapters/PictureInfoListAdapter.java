/*
 * Shows a grid of pictures in a RecyclerView behind one header cell. Adapter position 0 is always
 * the header and position p maps to pictures index p - 1, so getItemCount adds one and
 * insertPicture notifies position 1. Each picture cell loads its file through Glide and falls back
 * to a default icon for a null or corrupted file. A cell can also show an upload status label and
 * a send button wired to the shared click listener. Card click subscriptions made in each view
 * holder go into one CompositeDisposable, which dispose releases.
 */
package app.adapters;

import app.util.ViewClickUtility;
import app.util.ViewUtils;

import app.model.enums.UploadStatus;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.logging.Log;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import app.document.PictureInfo;
import app.ui.KeyboardHost;
import androidx.core.content.ContextCompat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import app.control.ColorController;
import app.util.BitmapUtility;

public final class PictureInfoListAdapter extends RecyclerView.Adapter<PictureInfoListAdapter.PictureViewHolder> {
    private static final String TAG = "PictureInfoListAdapter";
    /**
     * View type ids returned by getItemViewType and used by onCreateViewHolder and
     * onBindViewHolder to choose the header or picture layout and binding.
     */
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_ITEM = 2;

    public final Activity activity;
    public final String headerText;
    public final List<PictureInfo> pictures;
    public final int imageWidth;
    public final boolean showSendButton;
    public final boolean showStatus;
    public final View.OnClickListener clickListener;
    public final KeyboardHost themeProvider;
    public final CompositeDisposable disposables;

    public PictureInfoListAdapter(Activity activity, int imageWidth, String headerText,
                                  View.OnClickListener clickListener, KeyboardHost themeProvider) {
        // The short constructor shows the send button and hides the status label.
        this(activity, imageWidth, headerText, clickListener, themeProvider, true, false);
    }

    public PictureInfoListAdapter(
            Activity activity,
            int imageWidth,
            String headerText,
            View.OnClickListener clickListener,
            KeyboardHost themeProvider,
            boolean showSendButton,
            boolean showStatus
    ) {
        this.activity = activity;
        this.imageWidth = imageWidth;
        this.headerText = headerText;
        this.clickListener = clickListener;
        this.themeProvider = themeProvider;
        this.showSendButton = showSendButton;
        this.showStatus = showStatus;
        // The adapter owns this list; getPictures returns it directly, so changes made through
        // that reference skip every notify call.
        pictures = new ArrayList<>();
        disposables = new CompositeDisposable();
    }

    public void addPicture(PictureInfo picture) {
        pictures.add(picture);
        // notifyDataSetChanged rebinds every cell, the header included.
        notifyDataSetChanged();
    }

    public void addPictures(List<PictureInfo> newPictures) {
        pictures.addAll(newPictures);
        notifyDataSetChanged();
    }

    public void insertPicture(PictureInfo picture) {
        pictures.add(0, picture);
        // The new picture is at list index 0, which is adapter position 1 because the header holds
        // position 0.
        notifyItemInserted(1);
    }

    /**
     * Disposing stops the card click subscriptions of every holder created so far. RxJava disposes
     * anything added to an already disposed CompositeDisposable right away, so this belongs at
     * teardown of the list.
     */
    public void dispose() {
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
    }

    public void clearPictures() {
        // Only empties the list; the grid updates on the next notify call, such as the one in
        // addPictures.
        pictures.clear();
    }

    public List<PictureInfo> getPictures() {
        return pictures;
    }

    public boolean containsPicture(PictureInfo picture) {
        // A null picture returns false before contains runs; contains matches entries through
        // PictureInfo.equals.
        return picture != null && pictures != null && !pictures.isEmpty() && pictures.contains(picture);
    }

    @Override
    public void onBindViewHolder(PictureViewHolder holder, int position) {
        if (holder.getItemViewType() == TYPE_HEADER) {
            // The header cell gets a layered background sized by imageWidth in the theme color
            // from the KeyboardHost.
            ViewUtils.applyLayeredBackground(
                    activity,
                    holder.thumbnailView,
                    imageWidth,
                    themeProvider.getThemeColorCompat()
            );
            holder.thumbnailView.invalidate();
            // The header card's tag is the Integer view type and a picture card's tag is its
            // PictureInfo, so the shared click listener gets a different tag type for each kind of
            // card.
            holder.cardView.setTag(holder.getItemViewType());
            holder.titleView.setText(headerText);
        } else {
            // Subtracting one skips the header at position 0; for example, position 3 binds
            // pictures.get(2).
            PictureInfo picture = pictures.get(position - 1);
            holder.cardView.setTag(picture);
            // An exception from the corruption check or from Glide is only logged, so the status
            // and send button below are still bound.
            try {
                if (picture == null
                        || BitmapUtility.isImageCorrupted(picture.getFilePath(), false)) {
                    Glide.with(activity)
                            .load(R.drawable.default_user_icon)
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .skipMemoryCache(false)
                            .centerCrop()
                            .into(holder.iconView);
                } else {
                    Glide.with(activity)
                            .load(android.net.Uri.parse("file:///" + picture.getFilePath()))
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .skipMemoryCache(false)
                            .centerCrop()
                            .into(holder.iconView);
                }
            } catch (Exception exception) {
                Log.e(TAG, "Exception", exception);
            }

            // A null picture, shown with the default icon above, has no upload status, so status
            // and send button are skipped for it.
            if (showStatus && picture != null) {
                holder.bindStatus(picture.getUploadStatus());
            }

            // Only pictures still in NOT_SENT get the button. Every other case sets it to
            // INVISIBLE, which keeps its space in the layout and also hides a button left visible
            // on a recycled holder.
            if (showSendButton && picture != null && picture.getUploadStatus() == UploadStatus.NOT_SENT) {
                // The picture tag lets clickListener know which picture the pressed button belongs
                // to.
                holder.sendButton.setTag(picture);
                holder.sendButton.setOnClickListener(clickListener);
                holder.sendButton.bringToFront();
                holder.sendButton.setVisibility(View.VISIBLE);
            } else {
                holder.sendButton.setVisibility(View.INVISIBLE);
            }
        }

        // This sizing runs for the header and picture cells alike; the card height is the screen
        // width divided by the column count, so a 1080 px wide portrait screen gives 360 px.
        int screenWidth = ViewUtils.getScreenWidth(activity);
        // In landscape the column count comes from a resource; portrait always uses three columns.
        int columnCount = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? activity.getResources().getInteger(R.integer.titleNumColumns)
                : 3;
        holder.cardView.getLayoutParams().height = screenWidth / columnCount;
        holder.cardView.invalidate();

        // The share and info icons get a 2 dp ring, black for share and theme color for info.
        GradientDrawable shareDrawable = (GradientDrawable) holder.shareIconView.getDrawable();
        int strokeSize = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                2,
                activity.getResources().getDisplayMetrics()
        );
        shareDrawable.setStroke(strokeSize, Color.BLACK);

        ((GradientDrawable) holder.infoIconView.getDrawable()).setStroke(
                strokeSize,
                ContextCompat.getColor(activity, ColorController.getInstance().getThemeResId())
        );
    }

    @Override
    public PictureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Both layouts are wrapped in the same holder class, so a holder field whose id is not in
        // the inflated layout is null.
        if (viewType == TYPE_HEADER) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_pictureinfo_set_item_header, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_pictureinfo_set_item_normal, parent, false);
        }
        return new PictureViewHolder(view);
    }

    public void removePicture(PictureInfo picture) {
        pictures.remove(picture);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return pictures.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEADER : TYPE_ITEM;
    }

    /**
     * Holds the views of a header or picture cell. The constructor subscribes a card click to the
     * adapter's clickListener and keeps the subscription in the adapter's disposables.
     */
    public class PictureViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final TextView statusView;
        public final CardView cardView;
        public final ImageView thumbnailView;
        public final ImageView iconView;
        public final ImageView shareIconView;
        public final ImageView infoIconView;
        public final ImageView sendButton;

        public PictureViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.headTitle);
            cardView = itemView.findViewById(R.id.picture_hint);
            thumbnailView = itemView.findViewById(R.id.iv_attachment);
            iconView = itemView.findViewById(R.id.thumbnail);
            sendButton = itemView.findViewById(R.id.picture_delete);
            infoIconView = itemView.findViewById(R.id.infoIcon);
            shareIconView = itemView.findViewById(R.id.rightIcon);
            statusView = itemView.findViewById(R.id.defaultStatus);

            Disposable disposable = ViewClickUtility.setClickListener(cardView, clickListener);
            disposables.add(disposable);
        }

        /**
         * A null status returns early and leaves the label as it was. Each of the four listed
         * states shows its text, and any other value clears and hides the label.
         */
        public void bindStatus(UploadStatus uploadStatus) {
            if (uploadStatus == null) {
                return;
            }

            switch (uploadStatus) {
                case UPLOADING:
                    statusView.setText(R.string.default_uploading_image);
                    statusView.setVisibility(View.VISIBLE);
                    break;
                case SENT:
                    statusView.setText(R.string.default_uploaded_image);
                    statusView.setVisibility(View.VISIBLE);
                    break;
                case FAILED:
                    statusView.setText(R.string.default_failed_image);
                    statusView.setVisibility(View.VISIBLE);
                    break;
                case REQUEST_SEND:
                    statusView.setText(R.string.default_sending_image);
                    statusView.setVisibility(View.VISIBLE);
                    break;
                default:
                    statusView.setText("");
                    statusView.setVisibility(View.INVISIBLE);
                    break;
            }
        }
    }
}

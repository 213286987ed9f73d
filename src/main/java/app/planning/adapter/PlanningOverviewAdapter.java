/*
 * RecyclerView adapter for the question path overview, keeping PlanningItem rows built from
 * QuestionPathFeedback entries plus a row for the current question. feedbackBinder turns each
 * feedback into a row, and pathBinder turns the callbacks' current TimedEntry into a row appended
 * at the end once the callbacks report ready. A row whose id is -1 counts as new, and removeDone
 * drops the first such row before a current-question row or a feedback row is appended. setItems
 * rebuilds the list, refreshItems only reruns addPathItem, and addFeedback appends one feedback
 * row; each one notifies the view only when a row was actually added or removed.
 */
package app.planning.adapter;

import com.galdavik.txflexapp.R;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.form.provider.ActionListener;
import app.ui.KeyboardHost;
import app.ui.ResourceContext;
import app.ui.StringLookup;
import app.ui.ThemeColorProvider;
import app.context.FlexApplication;
import app.form.model.ScanMode;
import androidx.core.content.ContextCompat;
import app.protocol.model.TimedEntry;
import app.questionpath.QuestionPathFeedback;
import app.util.Utility;
import app.util.ViewUtils;

import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class PlanningOverviewAdapter
        extends RecyclerView.Adapter<PlanningOverviewAdapter.PlanningViewHolder> {

    /**
     * One object fills every role: string lookup, action listener, resource context, theme colour
     * and keyboard host, plus the planning queries below. The constructor hands that same instance
     * to both binders and to every view holder.
     */
    public interface PlanningCallbacks extends StringLookup, ActionListener, ResourceContext, ThemeColorProvider, KeyboardHost {
        void onEditClicked(int pathEntryId);
        TimedEntry getPlanningState();
        boolean isEnabled();
        boolean isReady();
        boolean isEditable();
        boolean isVisible();
    }

    public final PlanningCallbacks callbacks;
    public List<PlanningItem> items;
    public QuestionPathOverviewDataCreator feedbackBinder;
    public QuestionPathOverviewDataCreatorForCurrentQuestion pathBinder;

    /**
     * Reads the id that bindItem stores under R.id.feedbackid; bindItem sets that tag on every
     * editable row before attaching this listener, so the int cast finds a value.
     */
    public final View.OnClickListener editClickListener = (view -> {
        int feedbackId = (int) view.getTag(R.id.feedbackid);
        LogUtility.log("QuestionPathOverviewAdapter", LogLevel.LOGLEVEL_INCREASED, LogType.UI,
                "edit button clicked for feedback id: "
                        + feedbackId);
        PlanningOverviewAdapter.this.callbacks.onEditClicked(feedbackId);
    });

    public PlanningOverviewAdapter(PlanningCallbacks callbacks) {
        this.callbacks = callbacks;
        this.items = new ArrayList<>();

        // Create the binders that will translate the feedback items into objects the adapter understands
        // in this case the PlanningItem instances.
        feedbackBinder = new QuestionPathOverviewDataCreator(callbacks, callbacks, callbacks, callbacks);
        pathBinder = new QuestionPathOverviewDataCreatorForCurrentQuestion(callbacks);
    }

    public void setItems(List<QuestionPathFeedback> feedbackItems) {
        // Clearing first means a null or empty feedback list leaves at most the current-question
        // row.
        items.clear();

        boolean addedItem = false;
        if (null != feedbackItems) {
            for (QuestionPathFeedback feedback : feedbackItems) {
                boolean added = addItemFrom(feedback);
                // addedItem turns true at the first feedback that produced a row and stays true;
                // for results false, true, false it ends true.
                if (!addedItem && !added) continue;
                addedItem = true;
            }
        }

        boolean addedPathItem = addPathItem();

        if (addedItem || addedPathItem) {
            notifyDataSetChanged();
        }
    }

    /**
     * If the callbacks are not ready, addPathItem returns false before removing anything, so the
     * list and view stay untouched.
     */
    public void refreshItems() {
        if (addPathItem()) {
            notifyDataSetChanged();
        }
    }

    public void addFeedback(QuestionPathFeedback feedback) {
        // The first row with id -1 is removed and the new feedback row is appended at the end;
        // either change alone triggers the redraw.
        boolean removedItem = removeDone();
        boolean addedItem = addItemFrom(feedback);

        if (removedItem || addedItem) {
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(PlanningViewHolder holder, final int position) {
        PlanningItem planningItem = items.get(position);
        SharedPreferencesWrapper sharedPref = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext());

        //Reformat the item time when the stored times were converted to UTC
        if(sharedPref.getBoolean("isconvertedtoutc", Boolean.FALSE)) {
            if(null != planningItem && !TextUtils.isEmpty(planningItem.getText())){
                String cestDateText = Utility.parseDateToIsoUtc(planningItem.getText());
                if (null != cestDateText) {
                    planningItem.setText(cestDateText);
                }
            }
        }
        bindItem(holder, planningItem);
    }

    @Override
    public PlanningViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.path_overview_item, parent, false);
        return new PlanningViewHolder(callbacks.getCurrentContext(), view, callbacks, callbacks);
    }

    public final void bindItem(PlanningViewHolder holder, PlanningItem item) {
        holder.titleText.setText(item.getTitle());
        holder.subtitleText.setText(item.getText());

        // valueText is made visible only for SINGLE_SCAN_HIDDEN items whose text contains no 0
        // character: text 1234 shows it, 1204 does not.
        if(item.getLinkType() != null && item.getLinkType().equals(ScanMode.SINGLE_SCAN_HIDDEN) && item.getText() != "" && !String.valueOf(item.getText()).contains("0")) {
            holder.valueText.setVisibility(View.VISIBLE);
        }

        if (item.isEditable()) {
            // The enabled state is the opposite of callbacks.isEditable(); it is also passed on as
            // setEditVisibility's invalidFeedback argument and decides whether the click listener
            // is attached.
            boolean editEnabled = !callbacks.isEditable();
            holder.setEditVisibility(View.VISIBLE, editEnabled);

            int id = item.getId();
            holder.editButton.setTag(R.id.feedbackid, id);
            // A null listener on a disabled row also clears any listener left from the holder's
            // earlier binding.
            holder.editButton.setOnClickListener(editEnabled ? editClickListener : null);
        } else {
            holder.setEditVisibility(View.GONE, false);
        }

        // The item's hidden flag becomes the badge state; for the current-question row,
        // addPathItem copies it from callbacks.isEnabled().
        holder.setBadgeState(item.isHidden());
    }

    @Override
    public int getItemCount() { return items.size(); }

    /**
     * Removes only the first row whose id is -1 and then stops, returning whether one was removed.
     */
    public final boolean removeDone() {

        boolean removedItem = false;
        // Removing through the iterator avoids the ConcurrentModificationException that a removal
        // from items inside a for-each loop would raise.
        Iterator it = items.iterator();
        while(it.hasNext()) {
            PlanningItem planningItem = (PlanningItem) it.next();
            if( planningItem.isNew()) {
                it.remove();
                removedItem = true;
                break;
            }
        }
        return removedItem;
    }

    public final boolean addItemFrom(QuestionPathFeedback feedback) {
        boolean addedItem = false;

        // The binder may return null for a feedback, in which case no row is added and false is
        // returned.
        PlanningItem binderItem = this.feedbackBinder.createOverview(feedback);
        if (null != binderItem) {
            items.add(binderItem);
            addedItem = true;
        }

        return addedItem;
    }

    public final boolean addPathItem() {
        // Until the callbacks report ready, not even the old current-question row is removed.
        if (!callbacks.isReady()) return false;

        boolean addedItem = false;
        removeDone(); // drop the previous item without an id before adding the current one

        TimedEntry entry = callbacks.getPlanningState();
        PlanningItem binderItem = this.pathBinder.createResult(entry);
        if (null != binderItem) {
            binderItem.setHidden(callbacks.isEnabled());
            items.add(binderItem);
            addedItem = true;
        }

        return addedItem;
    }

    public static class PlanningViewHolder extends RecyclerView.ViewHolder {

        public final Context context;
        public RelativeLayout container;
        public final ThemeColorProvider colorSource;
        public PlanningCallbacks callbacks;
        public TextView titleText;
        public TextView subtitleText;
        public TextView valueText;
        public ImageButton editButton;
        public ImageView badgeIcon;

        public PlanningViewHolder(Context context, View view, ThemeColorProvider colorSource, PlanningCallbacks events) {
            super(view);
            this.context = context;
            this.colorSource = colorSource;
            this.callbacks = events;

            this.container = (RelativeLayout) view.findViewById(R.id.layoutmain);
            this.titleText = (TextView) view.findViewById(R.id.titletext);
            this.subtitleText = (TextView) view.findViewById(R.id.subtitletext);
            this.subtitleText.setTextColor(resolveColor());
            this.valueText = (TextView) view.findViewById(R.id.valueText);
            this.valueText.setTextColor(resolveColor());
            this.editButton = (ImageButton) view.findViewById(R.id.buttonedit);
            ViewUtils.expandTouchArea(this.editButton, 10, 10, 30, 0);
            this.badgeIcon = (ImageView) view.findViewById(R.id.badge);
        }

        /**
         * getColor yields a colour resource id, which ContextCompat resolves against this holder's
         * context into an actual colour value.
         */
        public final int resolveColor() {
            int color = this.colorSource.getColor();
            return ContextCompat.getColor(context, color);
        }

        public void setEditVisibility(int visibility, boolean invalidFeedback) {
            this.editButton.setVisibility(visibility);
            if (visibility == View.VISIBLE) {
                ViewUtils.setImageButtonState(this.editButton, this.colorSource.getColor(), invalidFeedback);
            }
        }

        public void setBadgeState(boolean enabled) {
            // Converts 3dp to whole pixels for the screen density: 3 at density 1.0, 9 at 3.0, and
            // 7 at 2.625 because the int cast drops 7.875's fraction.
            int borderSizeInPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, context.getResources().getDisplayMetrics());
            int borderColor = Color.TRANSPARENT;
            // The cast below requires R.drawable.badge to load as a GradientDrawable, or binding
            // throws ClassCastException.
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.badge);
            this.badgeIcon.setImageDrawable(drawable);
            GradientDrawable bgShape = (GradientDrawable) this.badgeIcon.getDrawable();
            if (enabled) {
                borderColor = resolveColor();
            }
            bgShape.setStroke(borderSizeInPixels, borderColor);

            // A disabled badge is INVISIBLE rather than GONE, so the row layout keeps its space.
            this.badgeIcon.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
        }
    }

}

/*
 * Shows a list of driving state history entries in a RecyclerView, one row per entry with its
 * start date, the start date of the entry before it, and its name. The list is held by reference,
 * and setItems swaps it and redraws every row.
 */
package app.adapters;

import com.galdavik.txflexapp.R;

import activity.BaseActionHistory;
import activity.DrivingStateHistory;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class LabelAdapter extends RecyclerView.Adapter<LabelAdapter.LabelViewHolder> {
    public List<DrivingStateHistory> items;

    public LabelAdapter(List<DrivingStateHistory> items) {
        this.items = items;
    }
    @Override
    public LabelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;

        view = inflater.inflate(R.layout.item_history_label, parent, false);

        return new LabelViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LabelViewHolder holder, int position) {

        BaseActionHistory beforeItem;
        // The row's position is read from the holder. The previous entry's start date fills
        // previousView, and the first row, which has no previous entry, shows "?" instead.
        BaseActionHistory currentItem = items.get(holder.getAdapterPosition());


        if (holder.getAdapterPosition() != 0)
        {
            beforeItem = items.get(holder.getAdapterPosition() - 1);
            holder.previousView.setText(beforeItem.getStartDate());
        }
        else
        {
            holder.previousView.setText("?");
        }

        holder.currentView.setText(currentItem.getStartDate());
        holder.detailView.setText(currentItem.getName());

    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the three text views once per inflated row, so binding only has to set their text.
     */
    public class LabelViewHolder extends RecyclerView.ViewHolder {
        public TextView currentView, previousView, detailView;
        public LabelViewHolder(View itemView) {
            super(itemView);
            currentView = itemView.findViewById(R.id.tvCurrentTime);
            detailView = itemView.findViewById(R.id.tvDetail);
            previousView = itemView.findViewById(R.id.tvPreviousTime);
        }
    }
    /**
     * Replaces the whole list without computing differences, so every visible row is rebound.
     */
    public void setItems(List<DrivingStateHistory> items) {
        this.items = items;
        notifyDataSetChanged();
    }
}

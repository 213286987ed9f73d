/*
 * Lists time windows as tappable rows in a RecyclerView, each showing the window's label. A row is
 * greyed out depending on how the ids in its unit string relate to the selected id across all
 * windows. A tap turns the window's start, end and label into a token and hands it to the hosting
 * PlanningOverview activity, so the context must be that activity.
 */
package planning.adapters;

import app.planning.TimeWindow;
import app.protocol.model.TokenRecord;
import app.util.TextUtility;
import androidx.core.content.ContextCompat;
import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.planning.views.activities.PlanningOverview;

import java.util.ArrayList;
import java.util.List;

public class PlanningOverviewAdapter extends RecyclerView.Adapter<PlanningOverviewAdapter.ItemViewHolder> implements View.OnClickListener  {



    public Context context;

    public int selectedId;


    /**
     * Splits each window's unit on ";" and parses every piece as an int, concatenating the results
     * for all windows; a non-numeric piece makes Integer.parseInt throw NumberFormatException.
     */
    public List<Integer> parse(List<TimeWindow> l) {
        List<Integer> result = new ArrayList<>();
        for (TimeWindow timeWindow : l) {
            result.addAll(Stream.of(TextUtility.splitToList(timeWindow.getUnit(), ";")).map(Integer::parseInt).collect(Collectors.toList()));
        }

        return result;
    }

    public List<TimeWindow> items;

    public PlanningOverviewAdapter(Context context, List<TimeWindow> items, int selectedId) {
        this.context = context;
        this.items = items;
        this.selectedId = selectedId;
    }


    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View layoutView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_planning_action, viewGroup, false);
        return new ItemViewHolder(layoutView);
    }


    /**
     * Compares by value after unboxing e, so a null element would throw.
     */
    public final boolean containsSelectedId (Integer e) {
        return e == this.selectedId;
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {

        TimeWindow timeWindow = items.get(position);

        String hidden = timeWindow.getUnit();

        boolean anySelected =false;

        // idList holds this row's own ids, while ids holds the ids of every row; the greying check
        // below needs both.
        List<Integer> idList = hidden != null ? Stream.of(TextUtility.splitToList(hidden, ";"))
                .map(Integer::parseInt).collect(Collectors.toList()) : null;
        List<Integer> ids = parse(items);
        Integer zero = 0;
        boolean containsZero =false;
        // A row is disabled only when some row lists the selected id, some row lists 0, and this
        // row has ids but not the selected one. With units "3;0" and "5" and selectedId 3, the "5"
        // row is greyed and the "3;0" row keeps its default background.
        if (ids != null) {
            anySelected = Stream.of(ids).anyMatch(this::containsSelectedId);
            containsZero = ids.contains(zero);
        }

        // The tag carries the window, so the shared onClick knows which row was tapped.
        holder.itemView.setOnClickListener(this);
        holder.itemView.setTag(timeWindow);
        holder.titleView.setText(timeWindow.getLabel());

        // The last row gets a larger bottom margin, 14 against 12; values are pixels, as
        // MarginLayoutParams.setMargins takes them.
        if (position == items.size()-1) {
            setMargins(holder.titleView, 12, 12, 12, 14);
        }

        // grey out an item whose own ids leave out the selected id
        if ( anySelected && containsZero && (hidden != null && !idList.contains(selectedId))) {
            holder.itemView.setClickable(false);
            holder.titleView.setBackground(ContextCompat.getDrawable(context, R.drawable.disabled_item_background));
        } else {
            holder.titleView.setBackground(holder.defaultBackground);
        }


    }

    /**
     * Applies only when the view's layout params support margins and otherwise does nothing; any
     * exception is logged rather than thrown.
     */
    public final void setMargins(View view, int left, int top, int right, int bottom) {
        try {
            if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                p.setMargins(left, top, right, bottom);
                view.requestLayout();
            }
        } catch (Exception e) {
            LogUtility.log(LogLevel.LOGLEVEL_ALWAYS, LogType.CRASH,e);
        }
    }
    @Override
    public int getItemCount() {
        return this.items.size();
    }

  @Override
  public void onClick(View view) {
      TimeWindow timeWindow = (TimeWindow) view.getTag();
      // The start value is turned into a string and parsed back to an int for the token.
      TokenRecord appToken = new TokenRecord(Integer.parseInt( ""+ timeWindow.getStart()), timeWindow.getEnd(), timeWindow.getLabel());
      ((PlanningOverview) context).startAction(appToken);

  }


    public class ItemViewHolder extends RecyclerView.ViewHolder  {
        public TextView titleView;
        public ImageView iconView;
        /**
         * The title's original background, kept so a row that was greyed out can get it back when
         * rebound.
         */
        private android.graphics.drawable.Drawable defaultBackground;

        public  ItemViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title_label);
            defaultBackground = titleView.getBackground();
            iconView  = (ImageView) itemView.findViewById(R.id.large_icon);
        }

    }
}

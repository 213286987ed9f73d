/*
 * Flattens the input rows of one report form into a list, keeping only rows for extra info or only
 * rows for anomalies depending on the report kind, and drives their editing inside RecyclerView
 * rows. Tap handlers find a row's EditText through the tapped view's parent, toggle the row's
 * FormNode enabled flag and record touched nodes in changedItems; commitPending later sends each
 * recorded node through PlanningSyncer.updateActivity. shownCount tracks how many inputs count as
 * visible and feeds notifyStateChanged, which reports 1 when all inputs are shown, 2 otherwise and
 * 0 without items. The ready flag, cleared by onExpandToggle, makes processInput ignore input for
 * 500 ms.
 */
package app.inputs;

import app.planning.PlanningSyncer;

import app.model.FormNode;

import app.model.FormNodeImpl;

import app.model.enums.ReasonType;

import app.model.enums.ReportItemType;

import app.adapters.FieldListAdapter;

import app.planning.PlanItem;

import app.util.KeyboardUtils;

import app.util.ToastUtility;

import app.validation.InputValidator;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.logging.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Manages form items for Extra Info
 */
public final class AnomalyExtraInfoHelper {
    /**
     * Never null: a missing listener is replaced by NoOpCallbacks, whose runOnUiThread discards
     * the view updates it is given.
     */
    public final HelperCallbacks listener;
    public final PlanningSyncer feedbackSource;
    public final FormNode anomaly;
    /**
     * Nodes awaiting commitPending, in the order first touched; recordInput, processInput,
     * applyInput and addChanged skip nodes already listed, but onTagClicked and onSingleTap append
     * without that check, so a node can appear more than once.
     */
    public final List<FormNode> changedItems;
    public final PlanItem context;
    public final ReportItemType kind;

    public List<FormNode> items;

    public String title;

    /**
     * Number of row inputs counted as visible; setVisibilityTracked raises it up to items.size()
     * or lowers it, and onExpandToggle overwrites it with items.size() or 0.
     */
    public int shownCount;


    /**
     * False from onExpandToggle until enableInput runs; while false, processInput returns true
     * without reading or storing anything.
     */
    public boolean ready = true;

    /**
     * Takes the values 0, 1 and 2: onExpandToggle moves it, resetState turns 2 back into 0, and
     * applyInputToRow sets 2 whenever the state is not 1.
     */
    public int state = 0;

    public AnomalyExtraInfoHelper(PlanItem context, ReportItemType kind, FormNode eiform, HelperCallbacks listener, PlanningSyncer feedbackSource) {
        this.context = context;
        this.kind = kind;
        this.anomaly = eiform;
        this.listener = listener != null ? listener : new NoOpCallbacks();
        changedItems = new ArrayList<>();
        this.feedbackSource = feedbackSource;

        // Runs in the constructor, so items and title stay null when the form node or its child
        // list is null.
        loadItems();
    }

    public final void loadItems() {
        List<FormNode> allEiRows;

        // Assumes the first child list holds at least one node, because the title is read from its
        // first element; each matching row then contributes the whole of its own first child list.
        if (anomaly != null &&
                anomaly.getChildren() != null &&
                anomaly.getChildren().get(0) != null
        ) {
            title = anomaly.getChildren().get(0).get(0).getTitle();
            allEiRows = anomaly.getChildren().get(0);

            items = new ArrayList<>();

            // Example: kind EXTRA_INFO keeps only rows whose window is ReasonType.EXTRA_INFO;
            // every other kind keeps the ANOMALY rows.
            ReasonType reason = this.kind == ReportItemType.EXTRA_INFO ? ReasonType.EXTRA_INFO : ReasonType.ANOMALY;

            for (FormNode eiRow : allEiRows) {
                if (eiRow == null ||
                        eiRow.getWindow() != reason ||
                        eiRow.getChildren().get(0) == null) continue;

                items.addAll(eiRow.getChildren().get(0));
            }

        }
    }

    public List<FormNode> getItems() { return items; }

    public void setState(int state) { this.state = state; }

    public void onExpandToggle(@Nullable View v, RecyclerView rv, FieldListAdapter adapter) {

        rv.stopScroll();

        // Any state other than 1 becomes 1, and state 1 becomes 2.
        if (this.state == 0 || this.state != 1) {
            this.state = 1;
        } else {
            this.state = 2;
        }

        // With a null view nothing here schedules enableInput, so ready stays false until
        // enableInput is called from elsewhere.
        ready = false;

        if (v != null)
            v.postDelayed(this::enableInput, 500);

        // Only the count changes here, not the visibility of any input. Example: state 1 with 5
        // items gives 5, which notifyStateChanged reports as 1.
        shownCount = isState(1) ? items.size() : 0;

        adapter.setSelectedPosition(RecyclerView.NO_POSITION);

        notifyStateChanged();

        KeyboardUtils.hideSoftInput(v);
    }

    public void onRowTapped(View rlRow, RecyclerView recyclerView, FieldListAdapter adapter) {
        resetState();
        // single tap
        RelativeLayout top = (RelativeLayout) rlRow.getParent();

        // The row's parent is passed on as the label, so onTagClicked reads the FormNode tag from
        // that parent and looks for the EditText one level above it.
        onTagClicked(top, recyclerView, adapter);
    }

    public void commitPending(boolean isBackPressed) {
        // On back press nothing is sent and changedItems keeps its entries.
        if (isBackPressed) {
            Log.d("extrainfofrag", "updateFeedback feedback that's not yet processed will be forgotten");
            return;
        }

        // changedItems is not cleared here, so every call sends each listed node again; a null
        // value is stored as an empty string before sending, and the start time returned by
        // updateActivity is written back to the node.
        if (changedItems != null && !changedItems.isEmpty()) {
            for (FormNode item : changedItems) {
                item.setValue(item.getValue() == null ? "" : item.getValue());
                FormNode updated = feedbackSource.updateActivity(context, item, item.getStartTime(), kind);

                long startTime = updated.getStartTime();
                item.setStartTime(startTime);
            }
        }

    }

    public void onEditTapped(View midLabel, RecyclerView rv, FieldListAdapter adapter) {
        resetState();

        //retrieve currently selected index first
        int selectedInd = adapter.getSelectedPosition();

        // have feedback selected
        if (selectedInd != RecyclerView.NO_POSITION) {
            RelativeLayout top = (RelativeLayout) midLabel.getParent();
            EditText input = top.findViewById(R.id.et_icr_ea_info);
            Object item = input.getTag();

            // The tapped row's EditText tag identifies its node; tapping the row that is already
            // selected, or any row while the selected row fails adapter.validateItem, refocuses
            // the selected row instead of opening the tapped one.
            if (selectedInd == items.indexOf(item)) {
                listener.onFocusRow(adapter.getSelectedPosition());
            } else if (!adapter.validateItem(selectedInd)) {
                listener.onFocusRow(adapter.getSelectedPosition());
            } else {
                onTagClicked(midLabel, rv, adapter);
            }

        } else {
            onTagClicked(midLabel, rv, adapter);
        }
    }

    public final void onTagClicked(View midLabel, RecyclerView rv, FieldListAdapter adapter) {
        RelativeLayout top = (RelativeLayout) midLabel.getParent();
        EditText input = top.findViewById(R.id.et_icr_ea_info);

        FormNode item = (FormNode) midLabel.getTag();

        // A visible input toggles the node: enabling clears its value in the node, the adapter's
        // value map, the label and the EditText, while disabling changes only the flag and the
        // icon. Both paths record the node.
        if (input.getVisibility() == View.VISIBLE) {
            if (!item.isEnabled()) {
                // 1. update model
                item.setEnabled(true);
                item.setValue("");
                adapter.getValues().put(item, "");

                TextView label = top.findViewById(R.id.tv_key_left);
                label.setText(item.getValue());

                ImageView feedbackActionImg = midLabel.findViewById(R.id.ivEdit);
                adapter.setIconState(feedbackActionImg, true);

                // 2. update view
                input.setText(item.getValue());

            } else {
                item.setEnabled(false);
                ImageView iconFb = midLabel.findViewById(R.id.ivEdit);
                adapter.setIconState(iconFb, false);
            }

            changedItems.add(item);

        } else {
            // some other rows may have visible keyboard, hide them
            if (handleVisibleInputs(rv, adapter, item, true)) return;

            // Reached only when no other visible input failed processInput; a true result from
            // handleVisibleInputs means a failing input kept the keyboard, and this row stays
            // closed.
            setVisibilityTracked(input, View.VISIBLE);

            notifyStateChanged();
        }

        // Runs on both paths, placing the caret after the text and raising the keyboard on this
        // row's input.
        input.setSelection(input.length());
        KeyboardUtils.showSoftInput(input);
    }

    public final void setVisibilityTracked(View view, int visibility) {
        // do not process if current state is same
        if (view.getVisibility() == visibility) return;

        view.setVisibility(visibility);

        // The early return above keeps one change from being counted twice. Showing adds one but
        // never past items.size(); any other visibility, GONE or INVISIBLE, subtracts one with no
        // floor at zero. Example: with 4 items and shownCount 4, showing another input leaves 4.
        if (visibility == View.VISIBLE) {
            shownCount = shownCount == items.size() ? shownCount : shownCount + 1;
        } else {
            shownCount --;
        }
    }

    /**
     * Walks the attached row views, each assumed to be a RelativeLayout holding the input
     * EditText, and returns true at the first visible input that fails processInput, or false when
     * none fails.
     */
    public final boolean handleVisibleInputs(RecyclerView rv, FieldListAdapter adapter, FormNode item, boolean proceed) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            // start from parent, get its "input" child
            RelativeLayout itemView = (RelativeLayout) rv.getChildAt(i);
            EditText et = itemView.findViewById(R.id.et_icr_ea_info);

            if (et.getVisibility() != View.VISIBLE)
                continue;

            // Visible inputs are processed unless the tapped item is the selected one; in that
            // case the proceed value passed in is used unchanged.
            if (adapter.getSelectedPosition() != items.indexOf(item)) {
                // process only within this function
                proceed = processInput(et, rv, adapter);

            }

            // In state 1, inputs that pass stay visible.
            if (proceed && !isState(1)) {
                setVisibilityTracked(et, View.GONE);
                notifyStateChanged();
            }

            if (!proceed) {
                // The failing input gets its caret and keyboard back after one second, and the
                // true result stops the caller from opening another row.
                et.postDelayed(() -> placeCursorAtEnd(et), 1000);

                return true;
            }
        }
        return false;
    }

    public static void placeCursorAtEnd(EditText et) {
        et.setSelection(et.length());
        KeyboardUtils.showSoftInput(et);
    }

    public void recordInput(FormNode item, String value) {
        item.setEnabled(false);

        // The change test must run before setValue, because it compares the new value against the
        // node's old one.
        if (valueChanged(value, item) && !changedItems.contains(item)) {
            changedItems.add(item);
        }

        item.setValue(value);

    }

    /**
     * @return false if not valid
     */
    public boolean processInput(View imeView, RecyclerView rv, FieldListAdapter adapter) {
        Log.d("AnomalyExtraInfoHelper", "processInput for view: " + imeView);

        // Returning true here counts as valid, so callers go on as if the input had been accepted.
        if (!ready) return true;

        String value = ((TextView) imeView).getText().toString();
        FormNode item = (FormNode) imeView.getTag();
        if (item == null) return true;

        // The holder is looked up by the node's index before anything changes, for the row update
        // posted at the end.
        FieldListAdapter.ViewHolder holder = (FieldListAdapter.ViewHolder) rv.findViewHolderForAdapterPosition(items.indexOf(item));

        // An enabled node with an empty value skips validation and stays enabled; otherwise a
        // rejected value returns false with nothing stored, and an accepted one clears focus and
        // disables the node.
        if (!TextUtils.isEmpty(value) || !item.isEnabled()) {
            if (!listener.validate(value, item)) {
                return false;
            }

            imeView.clearFocus();
            item.setEnabled(false);
        }

        if (valueChanged(value, item) && !changedItems.contains(item))
            changedItems.add(item);

        item.setValue(value);


        // handle view changes
        listener.runOnUiThread(() -> applyInputToRow(adapter, holder, item));

        return true;
    }

    public boolean onSingleTap(View top) {
        // Assumes the tag is a FormNodeImpl and that the label and input sit in the parent and
        // grandparent of the tapped view. Returns true when the tap enabled the node and false
        // when it disabled it; the node is recorded either way.
        FormNodeImpl item = (FormNodeImpl) top.getTag();
        boolean checkMid;

        if (!item.isEnabled()) {
            // 1. update model
            item.setEnabled(true);
            item.setValue("");

            RelativeLayout midLabel = (RelativeLayout) top.getParent();
            TextView label = midLabel.findViewById(R.id.tv_key_left);
            label.setText(item.getValue());

            RelativeLayout rl = (RelativeLayout) midLabel.getParent();
            EditText et = rl.findViewById(R.id.et_icr_ea_info);
            et.setText(item.getValue());

            checkMid = true;
        } else {
            // disable feedback
            item.setEnabled(false);

            checkMid = false;
        }

        changedItems.add(item);

        return checkMid;

    }

    public final void applyInputToRow(FieldListAdapter adapter, FieldListAdapter.ViewHolder holder, FormNode item) {
        Log.d("AnomalyExtraInfoHelper", "processInput: updating visibility");

        ImageView img = holder.getIconView();
        adapter.setIconState(img, item.isEnabled());
        holder.getValueView().setText(item.getValue());

        Log.d("AnomalyExtraInfoHelper", "processInput: value=" + holder.getValueView().getText());

        // value TV is only visible for a non-empty value
        int vis = 4;
        // 4 and 0 are View.INVISIBLE and View.VISIBLE, so an empty value hides the text but keeps
        // its space in the layout.
        if (!TextUtils.isEmpty(item.getValue())) {
            vis = 0;
        }

        holder.getValueView().setVisibility(vis);
        holder.getContainerView().invalidate();

        // Outside state 1 the input is hidden and the state becomes 2, which a later resetState
        // turns back into 0.
        if (state != 1) {
            setVisibilityTracked(holder.getInputView(), View.GONE);
            state = 2;
            notifyStateChanged();
        }
    }

    /**
     * Two nulls count as unchanged, and a null new value against a non-null old one counts as
     * changed. Example: "a" against "a" gives false, and "" against null gives true.
     */
    public final boolean valueChanged(String value, FormNode item) {
        String iVal = item.getValue();
        if (iVal == null && value == null) {
            return false;
        }

        return value == null || !value.equals(iVal);
    }
    /**
     * Returns true for a null map. i is the entry's position in the map's iteration order and is
     * what onFocusRow receives for a failing entry. The result is true when extraInfoRequired is
     * set or any disabled node was seen.
     */
    public boolean validateAll(Context context, Map<FormNode, String> values, boolean extraInfoRequired) {
        if (values == null) return true;

        int i = -1;

        boolean mixedRequiredAndOptional = false;

        for (Map.Entry<FormNode, String> entry : values.entrySet()) {
            i = i + 1;

            FormNode item = entry.getKey();
            String newVal = entry.getValue();
            InputValidator validator = item.getSyncState();

            // No validation for an enabled node with an empty value, a disabled node without a
            // code, or a node without a validator; for these the value is recorded and stored
            // directly.
            if ((TextUtils.isEmpty(newVal) && item.isEnabled()) ||
                    (TextUtils.isEmpty(item.getCode()) && !item.isEnabled())
                    || validator == null) {
                addChanged(item, newVal);

                item.setValue(newVal);

                // set once an item that is not enabled is met
                if ((!mixedRequiredAndOptional && !item.isEnabled())) {
                    mixedRequiredAndOptional = true;
                }

            } else {
                // The first invalid value shows a toast with the node's title and code, focuses
                // its row and stops; entries handled before it keep their stored values.
                if (!validator.validate(newVal).isValid()) {

                    ToastUtility.showToastText(context, item.getTitle() + ": " + String.format(context.getString(R.string.extra_info_invalid), item.getCode()));

                    listener.onFocusRow(i);

                    return false;
                }

                mixedRequiredAndOptional = applyInput(mixedRequiredAndOptional, item, newVal);
            }
        }


        return extraInfoRequired || mixedRequiredAndOptional;
    }

    /**
     * The disabled check runs after setEnabled(false), and the updated flag is returned so the
     * caller carries it into the next entry.
     */
    public final boolean applyInput(boolean mixedRequiredAndOptional, FormNode item, String newVal) {
        if (valueChanged(newVal, item) && !changedItems.contains(item)) {
            changedItems.add(item);
        }

        item.setValue(newVal);
        item.setEnabled(false);

        // set once an item that is not enabled is met
        if (!mixedRequiredAndOptional && !item.isEnabled()) {
            mixedRequiredAndOptional = true;
        }
        return mixedRequiredAndOptional;
    }

    public final void addChanged(FormNode item, String newVal) {
        if (valueChanged(newVal, item)) {
            if (!changedItems.contains(item))
                changedItems.add(item);
        }
    }

    public int getState() {
        return state;
    }

    public String getTitle() {
        return title;
    }

    public boolean isState(int state) { return state == this.state; }

    /**
     * Leaves state 1 alone and turns any other state into 0.
     */
    public final void resetState() {
        if (state != 1) state = 0;
    }

    public final void enableInput() { ready = true; }

    public final void notifyStateChanged() {
        // Derived from the counts, not from the state field, which stays unchanged. Example: 5
        // items with shownCount 5 report 1, and with shownCount 3 report 2.
        int state = items != null ? (items.size() == shownCount ? 1 : 2) : 0;

        listener.onStateChanged(state);
    }

    /**
     * Fallback when no listener is given: validate accepts every value, and runOnUiThread drops
     * the update without running it.
     */
    public class NoOpCallbacks implements HelperCallbacks {
        @Override
        public void onStateChanged(int newState) {};
        @Override
        public void onFocusRow(int i) {};

        @Override
        public boolean validate(String val, FormNode fi) {
            return true;
        }

        @Override
        public void runOnUiThread(Runnable update) {
        }

    }

    /**
     * onStateChanged receives 0, 1 or 2 from notifyStateChanged; onFocusRow receives an adapter
     * position or a map index; validate returning false rejects a value in processInput.
     */
    public interface HelperCallbacks {

        void onStateChanged(int newState);

        void onFocusRow(int i);

        boolean validate(String val, FormNode fi);

        void runOnUiThread(Runnable update);
    }
}

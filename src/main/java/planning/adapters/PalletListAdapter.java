/*
 * Shows a list of FormNode rows in a RecyclerView as one of three row kinds: an action row with
 * pallet and cell totals and a delete button, a row with one edit field, or a row with two edit
 * fields. getItemViewType picks the kind, onCreateViewHolder inflates the matching holder, and
 * onBindViewHolder hands one visitor to the holder's bind, which calls back with the typed holder
 * to be filled from the node. A string array steers the rows: index 0 picks which of two edits
 * takes focus, index 2 picks the layout and the child shown in a single edit, and index 3 caps the
 * text length. Focus state is set from outside through setFocusedPosition and setKeyboardPending,
 * then applied during bind and again when a row is attached to the window. One shared watcher and
 * one shared focus listener report edits back through PalletListCallbacks.
 */
package planning.adapters;

import app.util.ToastUtility;
import app.util.ViewUtils;
import app.util.KeyboardUtils;
import app.model.FormNode;
import app.ui.EditTextWatcher;
import app.ui.ThemeColorProvider;
import app.ui.KeyboardHost;
import androidx.core.content.ContextCompat;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.logging.Log;

import java.util.List;

/**
 * Adapter that serves the pallet type list.
 */
public class PalletListAdapter extends RecyclerView.Adapter<PalletListAdapter.BaseViewHolder> {

    // SERVING VARIABLES
    private final Context context;
    private final PalletListCallbacks callbacks;
    private final List<FormNode> items;
    /**
     * Positional settings kept as strings: index 2 must parse as an integer for single-edit rows,
     * while a bad index 3 only falls back to a length of 3.
     */
    private final String[] config;

    // FOCUS VARIABLES
    private View focusedView = null;
    /**
     * One-shot flag: the first bind of the focused row shows the keyboard and then clears it.
     */
    private boolean keyboardPending;
    /**
     * Holds a value of the form getAdapterPosition() returns; bind and onViewAttachedToWindow both
     * compare against it.
     */
    private int focusedPosition = -1;
    /**
     * True only while onBindViewHolder runs, so the setText calls made there are not reported as
     * user edits.
     */
    private boolean isBinding = false;

    // OTHER VARIABLES
    private final View.OnClickListener clickListener;
    private final boolean readOnly;
    private final int fieldWidth;
    private final TextView.OnEditorActionListener editorActionListener;

    /**
     * A single watcher instance is attached to every edit field, so it cannot tell on its own
     * which field fired.
     */
    private final TextWatcher textWatcher = new EditTextWatcher() {
        @Override
        public void afterTextChanged(final Editable s) {

            // The changed field is taken from focusedView, the last view whose focus changed.
            if (null != focusedView && !isBinding) {
                callbacks.onFieldTextChanged(s, focusedView);
            }
        }
    };

    /**
     * readOnly decides in onCreateViewHolder whether edit fields get the listeners or become
     * unfocusable; fieldWidth becomes the layout width, in pixels, of every edit field.
     */
    public PalletListAdapter(
            final PalletListAdapterConfig config,
            final View.OnClickListener clickListener,
            final TextView.OnEditorActionListener editorActionListener,
            boolean readOnly,
            int fieldWidth) {

        context = config.getContext();
        items = config.getItems();
        this.config = config.getConfig();
        callbacks = config.getCallbacks();

        this.clickListener = clickListener;
        this.editorActionListener = editorActionListener;
        this.readOnly = readOnly;
        this.fieldWidth = fieldWidth;
    }

    // touch listener only used when we're disabling inputs
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            // Action 1 is MotionEvent.ACTION_UP, so the toast shows once per tap rather than on
            // every move event.
            if (1 == event.getAction()) {
                // Turn off focusability back while we're here.
                v.setFocusable(false);
                // Additionally, like we said, it's a readonly list so the user isn't allowed
                // to modify the contents anyway.
                ToastUtility.showToastText(context, context.getString(R.string.read_only_list));
            }
            // Returning false leaves the touch unconsumed.
            return false;
        }
    };

    // change focus listener only used when inputs are enabled
    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        // Unwraps ContextWrapper layers until it reaches an Activity, and returns null when the
        // chain ends without one, as with an application context.
        private Activity findActivity(View v) {

            Context context = v.getContext();
            while (context instanceof ContextWrapper) {
                if (context instanceof Activity) {
                    return (Activity) context;
                }
                context = ((ContextWrapper) context).getBaseContext();
            }
            return null;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Stored before the callback so the shared text watcher reports later typing against
            // this field.
            focusedView = v;
            callbacks.onFieldFocusChange(v, hasFocus);
            Activity activity = findActivity(v);
            // Hint changes are skipped when no live Activity hosts the view, for example while it
            // is finishing.
            if (activity != null && !activity.isFinishing()) {
                if (hasFocus) {
                    ((EditText) focusedView).setHint("");
                } else {
                    ((EditText) focusedView).setHint(" ... ");
                }
            }
        }
    };

    /**
     * Returns the max allowed length of an item, read from the config
     */
    private int getMaxLength() {
        // Default when config is null or config[3] is not a number: "abc" is logged and 3 is kept,
        // while "5" gives a limit of 5.
        int length = 3;

        if (config != null) {
            try {
                length = Integer.parseInt(config[3]);
            } catch (NumberFormatException e) {
                Log.e("PalletListAdapter", "NumberFormatException during getMaxLengthOfPlanningItem");
            }
        }
        return length;
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, final int position) {
        // The flag spans the whole visitor call so that every setText below bypasses
        // onFieldTextChanged.
        isBinding = true;
        final FormNode node = items.get(position);

        holder.bind(new ViewHolderVisitor() {
            @Override
            public void visitDoubleEdit(DoubleEditViewHolder holder) {
                // The tag stores the holder's getAdapterPosition() value, which onViewAttachedToWindow later compares with
                // focusedPosition.
                holder.titleView.setTag(2130903903, holder.getAdapterPosition());
                holder.firstEditText.setTag(2130903903, holder.getAdapterPosition());
                holder.secondEditText.setTag(2130903903, holder.getAdapterPosition());
                holder.titleView.setText(node.getValue());
                bindDoubleEdit(holder, node);
            }

            @Override
            public void visitSingleEdit(SingleEditViewHolder holder) {
                // TITLE AND GENERAL EDITTEXT
                int color = holder.titleView.getTag(2130903903) == null
                        ? R.color.form_title_text
                        : (int) holder.titleView.getTag(2130903903);

                applyLengthFilter(holder.editText);

                // The tag has the form "<getAdapterPosition()>||<child index>", the same form bindDoubleEdit uses
                // with index 0 or 1.
                holder.editText.setTag(holder.getAdapterPosition() + "||" + config[2]);
                holder.titleView.setText(node.getValue());
                // color comes from the title tag read before it is reassigned below: a fresh
                // holder has no tag and gets form_title_text, and applyTextColor acts only when
                // the value equals one of its two resource ids. bindSingleEdit then sets the final
                // title color by focus.
                applyTextColor(holder, color);

                // Only the first child list is read, and config[2] indexes into it; for example
                // config[2] "1" shows the second child's value.
                List<FormNode> children = node.getChildren().get(0);

                holder.editText.setText(children.get(Integer.valueOf(config[2])).getValue());

                holder.titleView.setTag(2130903903, holder.getAdapterPosition());
                holder.editText.setTag(2130903903, holder.getAdapterPosition());
                bindSingleEdit(holder);
                ((TextView) holder.titleView).refreshDrawableState();
            }

            @Override
            public void visitAction(ActionViewHolder holder) {
                //ACTION VIEW HOLDER
                holder.titleView.setText(node.getValue());
                holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.form_title_text));

                ViewUtils.setImageButtonBackground(holder.deleteButton, callbacks.getColor());

                // Totals over all child lists: lists holding ("3", "10") and ("", "5") at indices
                // 1 and 2 give cumPalNum 3 and cumCellNum 15.
                int cumPalNum = 0;
                int cumCellNum = 0;
                for (int i = 0; i < node.getChildren().size(); i++) {
                    // Each child list needs at least three entries. A null or blank value counts
                    // as 0, while non-numeric text makes Integer.parseInt throw out of the bind.
                    String pallets = node.getChildren().get(i).get(1).getValue();
                    if (null == pallets || pallets.trim().isEmpty()) {
                        pallets = "0";
                    }
                    cumPalNum = cumPalNum + Integer.parseInt(pallets);

                    String cellsPerPallet = node.getChildren().get(i).get(2).getValue();
                    if (null == cellsPerPallet || cellsPerPallet.trim().isEmpty()) {
                        cellsPerPallet = "0";
                    }
                    cumCellNum = cumCellNum + Integer.parseInt(cellsPerPallet);
                }

                updateTotalsRow(holder, cumPalNum, cumCellNum, node);

                holder.deleteButton.setTag(holder.getAdapterPosition());
            }
        });
        isBinding = false;
    }

    /**
     * Set color of field per field ID.
     */
    private void applyTextColor(SingleEditViewHolder holder, int color) {
        if (R.color.theme_color0 == color) {
            holder.titleView.setTextColor(callbacks.getThemeColorCompat());
        }
        if (R.color.form_title_text == color) {
            int colorToApply = ContextCompat.getColor(context, R.color.form_title_text);
            holder.titleView.setTextColor(colorToApply);
        }
    }

    private void bindDoubleEdit(DoubleEditViewHolder holder, FormNode node) {

        // Fills at most two edits from the first child list and tags each "<position>||<index>"; a
        // list with one entry leaves the second edit untouched.
        List<FormNode> list = node.getChildren().get(0);
        for (int i = 0; i < list.size() && i < 2; i++) {
            EditText editText;
            if (i == 0) {
                editText = holder.firstEditText;
            } else {
                editText = holder.secondEditText;
            }

            applyLengthFilter(editText);

            editText.setTag(holder.getAdapterPosition() + "||" + i);
            String value = "";
            // A null value is shown as an empty field.
            if (list.get(i).getValue() != null) {
                value = value + list.get(i).getValue();
            }
            editText.setText(value);
        }

        // The focus target follows config[0]: "0" picks the first edit and any other value picks
        // the second.
        if (focusedPosition != -1 && holder.getAdapterPosition() == focusedPosition) {
            EditText editText;
            if (config[0].equalsIgnoreCase("0")) {
                editText = holder.firstEditText;
            } else {
                editText = holder.secondEditText;
            }
            focusEditText(editText);
            if (keyboardPending) {
                callbacks.showKeyboard(editText);
                keyboardPending = false;
            }
        }
    }

    /**
     * Applies the color and focus based on whether the holder is at the focused position
     *
     * @param holder Current view holder
     */
    private void bindSingleEdit(SingleEditViewHolder holder) {

        // Rows other than the focused one get the default title color and lose focus, so a
        // recycled holder does not keep focus from its earlier row.
        if (holder.getAdapterPosition() == focusedPosition) {
            holder.titleView.setTextColor(callbacks.getThemeColorCompat());
            focusEditText(holder.editText);
            if (keyboardPending) {
                callbacks.showKeyboard(holder.editText);
                keyboardPending = false;
            }
        } else {
            int colorToApply = ContextCompat.getColor(context, R.color.form_title_text);
            holder.titleView.setTextColor(colorToApply);
            holder.editText.clearFocus();
        }
    }

    /**
     * Calculates and determines texts for action row of form
     *
     * @param holder          Action View Holder
     * @param cumPalNum       Cumulative pallet number
     * @param cumCellNum      Cumulative CEll (treated as item) number
     * @param familyProdPlann Item whose children are shown in the form
     */
    private void updateTotalsRow(ActionViewHolder holder, int cumPalNum, int cumCellNum, FormNode familyProdPlann) {
        // With both totals zero, each child is checked in turn and the last child decides: a
        // non-null first value shows a label with "= 0" totals, a null one hides it. First values
        // "A" then null leave the label invisible, and with no children the label keeps its
        // earlier state.
        if (cumPalNum == 0 && cumCellNum == 0) {
            for (int i = 0; i < familyProdPlann.getChildren().size(); i++) {
                if (familyProdPlann.getChildren().get(i).get(0).getValue() != null) {
                    holder.label.setVisibility(View.VISIBLE);
                    holder.label.setText(context.getString(R.string.pallets_count_label) + " = 0, " + context.getString(R.string.cells_count_label) + " = 0");
                    holder.label.setTextColor(callbacks.getThemeColorCompat());
                } else {
                    holder.label.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            holder.label.setVisibility(View.VISIBLE);
            holder.label.setText(context.getString(R.string.pallets_count_label)
                    + " = "
                    + cumPalNum + ", "
                    + context.getString(R.string.cells_count_label)
                    + " = " + cumCellNum);
            holder.label.setTextColor(callbacks.getThemeColorCompat());
        }
    }

    /**
     * The cursor moves to the end of the text before focus is requested, so typing appends.
     */
    private void focusEditText(EditText editText) {
        editText.setSelection(editText.length());
        editText.requestFocus();
    }

    /**
     * getThemeColorCompat and getColor, used by the adapter, are not declared here and come from
     * the two parent interfaces.
     */
    public interface PalletListCallbacks extends ThemeColorProvider, KeyboardHost {

        void onFieldFocusChange(View view, boolean hasFocus);

        void showKeyboard(View view);

        void onFieldTextChanged(Editable s, View v);
    }

    /**
     * Compared against holder.getAdapterPosition() values, not adapter positions; -1 means no focus in
     * bindDoubleEdit.
     */
    public void setFocusedPosition(int focusedPosition) {
        this.focusedPosition = focusedPosition;
    }

    /**
     * Read only during bind, so it takes effect once the focused row is bound again.
     */
    public void setKeyboardPending(boolean keyboardPending) {
        this.keyboardPending = keyboardPending;
    }

    /**
     * filter length based on config
     *
     * @param editText EditText on which the filter is applied
     */
    private void applyLengthFilter(EditText editText) {
        // setFilters replaces the whole array, so any other input filter on the field is dropped
        // on each bind.
        int maxLength = getMaxLength();

        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter((int) maxLength);
        editText.setFilters(filterArray);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so a row's id changes when rows before it are inserted or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // View types: 0 action row, 1 double edit when config[2] is "2", 2 single edit otherwise;
        // onCreateViewHolder and onViewAttachedToWindow rely on these values.
        if (items.get(position).getFlags().getMatchesH()) {
            return 0;
        } else if (config[2].equalsIgnoreCase("2")) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = null;

        // viewType 0 gets the action layout, 2 the single-edit layout, and any other value (1) the
        // double-edit layout.
        if (viewType == 0) {

            final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pallet_action, parent, false);
            holder = new ActionViewHolder(v, clickListener);
        } else if (viewType == 2) {

            final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pallet_single_edit, parent, false);
            // In read-only mode the null listener and null watcher make the holder disable focus
            // and install touchListener instead.
            holder = new SingleEditViewHolder(v, readOnly ? null : focusChangeListener, readOnly ? null : textWatcher, touchListener, fieldWidth, editorActionListener);
        } else {

            final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pallet_double_edit, parent, false);
            holder = new DoubleEditViewHolder(v, readOnly ? null : focusChangeListener, readOnly ? null : textWatcher, touchListener, fieldWidth, editorActionListener);
        }
        return holder;
    }

    @Override
    public void onViewAttachedToWindow(final BaseViewHolder holder) {
        // Repeats the focus step when a row at the focused position is attached, matching rows by
        // the tag written during bind; action rows are not handled here.
        final int TYPE_DOUBLE = 1;
        final int TYPE_SINGLE = 2;
        if (holder.getItemViewType() == TYPE_DOUBLE) {
            DoubleEditViewHolder doubleHolder = (DoubleEditViewHolder) holder;
            int mPosition = (int) doubleHolder.titleView.getTag(2130903903);
            if (focusedPosition == mPosition) {
                doubleHolder.titleView.setTextColor(callbacks.getThemeColorCompat());
                // Here config[0] "1" picks the second edit and hides the soft keyboard; any other
                // value picks the first edit and shows it.
                if (config[0].equalsIgnoreCase("1")) {
                    focusEditText(doubleHolder.secondEditText);
                    KeyboardUtils.hideSoftInput(doubleHolder.secondEditText);
                } else {
                    focusEditText(doubleHolder.firstEditText);
                    KeyboardUtils.showSoftInput(doubleHolder.firstEditText);
                }
            }

        } else if (holder.getItemViewType() == TYPE_SINGLE) {
            SingleEditViewHolder singleHolder = (SingleEditViewHolder) holder;
            int mPosition = (int) singleHolder.titleView.getTag(2130903903);
            if (focusedPosition == mPosition) {
                singleHolder.titleView.setTextColor(callbacks.getThemeColorCompat());
                focusEditText(singleHolder.editText);
                KeyboardUtils.showSoftInput(singleHolder.editText);
            }
        }
        super.onViewAttachedToWindow(holder);
    }

    /**
     * Every row layout must contain a rowtext TextView.
     */
    public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;

        BaseViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.rowtext);
        }

        abstract void bind(ViewHolderVisitor visitor);
    }

    public class SingleEditViewHolder extends BaseViewHolder {

        private EditText editText;

        /**
         * fieldWidth overrides the inflated layout width of the edit field.
         */
        public SingleEditViewHolder(View view, View.OnFocusChangeListener changeListener, TextWatcher watcher, View.OnTouchListener touchListener, int fieldWidth, TextView.OnEditorActionListener editorActionListener) {
            super(view);

            editText = (EditText) view.findViewById(R.id.quantity);

            ViewGroup.LayoutParams params = editText.getLayoutParams();
            params.width = fieldWidth;
            editText.setLayoutParams(params);

            // A null focus listener marks read-only mode, in which the watcher and editor action
            // listener are never attached and touches go to touchListener.
            if (changeListener != null) {
                editText.addTextChangedListener(watcher);
                editText.setOnFocusChangeListener(changeListener);
                editText.setOnEditorActionListener(editorActionListener);
            } else {
                editText.setFocusable(false);
                editText.setOnTouchListener(touchListener);
            }
        }

        @Override
        void bind(ViewHolderVisitor visitor) {
            visitor.visitSingleEdit(this);
        }
    }

    public class DoubleEditViewHolder extends BaseViewHolder {

        private EditText firstEditText;

        private EditText secondEditText;

        public DoubleEditViewHolder(View view, View.OnFocusChangeListener changeListener, TextWatcher watcher, View.OnTouchListener touchListener, int fieldWidth, TextView.OnEditorActionListener editorActionListener) {
            super(view);

            firstEditText = (EditText) view.findViewById(R.id.price);
            secondEditText = (EditText) view.findViewById(R.id.amount);

            ViewGroup.LayoutParams params = firstEditText.getLayoutParams();
            params.width = fieldWidth;
            firstEditText.setLayoutParams(params);

            params = secondEditText.getLayoutParams();
            params.width = fieldWidth;
            secondEditText.setLayoutParams(params);

            // Both fields share the same watcher and focus listener; they are told apart only by
            // their "<position>||<index>" tags.
            if (changeListener != null) {
                firstEditText.addTextChangedListener(watcher);
                firstEditText.setOnFocusChangeListener(changeListener);
                firstEditText.setOnEditorActionListener(editorActionListener);
                secondEditText.addTextChangedListener(watcher);
                secondEditText.setOnFocusChangeListener(changeListener);
                secondEditText.setOnEditorActionListener(editorActionListener);
            } else {
                firstEditText.setFocusable(false);
                firstEditText.setOnTouchListener(touchListener);

                secondEditText.setFocusable(false);
                secondEditText.setOnTouchListener(touchListener);
            }

        }

        @Override
        void bind(ViewHolderVisitor visitor) {
            visitor.visitDoubleEdit(this);
        }
    }

    public class ActionViewHolder extends BaseViewHolder {

        private TextView label;
        private ImageButton deleteButton;

        public ActionViewHolder(View view, View.OnClickListener onClickListener) {
            super(view);

            label = (TextView) view.findViewById(R.id.label_pallet_list);

            deleteButton = (ImageButton) view.findViewById(R.id.button_delete_pallet_list);
            // The one shared click listener handles all delete buttons; onBindViewHolder sets each
            // button's tag to getAdapterPosition() for the row.
            deleteButton.setOnClickListener(onClickListener);
        }

        @Override
        void bind(ViewHolderVisitor visitor) {
            visitor.visitAction(this);
        }
    }

    /**
     * Each holder's bind calls the method for its own class, so onBindViewHolder reaches typed
     * fields without casting.
     */
    private interface ViewHolderVisitor {
        void visitDoubleEdit(DoubleEditViewHolder holder);

        void visitSingleEdit(SingleEditViewHolder holder);

        void visitAction(ActionViewHolder holder);
    }
}

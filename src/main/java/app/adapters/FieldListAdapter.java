/*
 * Lists FormNode fields as rows with a title, the current value, a plus icon, and an EditText that
 * stays hidden unless the Listener's mode shows it. Typed text is kept in valueMap, keyed by the
 * FormNode stored as the input's tag, so edits survive recycling and are read back by getValues
 * and validateItem. Focus changes update selectedPosition and drive the Listener's collapse and
 * mode calls. onViewAttachedToWindow then decides for each row whether its input is visible.
 */
package app.adapters;

import com.galdavik.txflexapp.R;

import app.form.model.InputType;
import app.model.FormNode;
import app.util.KeyboardUtils;
import app.util.ViewUtils;

import app.ui.KeyboardHost;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FieldListAdapter extends RecyclerView.Adapter<FieldListAdapter.ViewHolder> {
    /**
     * The mode is not stored here; the listener keeps it and is queried through hasMode and
     * changed through setMode.
     */
    public static final int MODE_COLLAPSED = 0;
    public static final int MODE_EXPANDED = 1;
    public final Context context;

    // Element click and long-click listeners
    public final View.OnClickListener clickListener;
    public final View.OnLongClickListener longClickListener;

    public final List<FormNode> items;
    /**
     * Seeded in list order with each node's own value, and afterwards holds the edited text;
     * FormNode values are not changed here. Stays null when items is null, and getItemCount then
     * reports no rows.
     */
    public LinkedHashMap<FormNode, String> valueMap;
    public final Listener listener;
    /**
     * Index into items of the field that last gained focus; NO_POSITION until then.
     */
    public int selectedPosition = RecyclerView.NO_POSITION;

    public FieldListAdapter(Context context, List<FormNode> items, Listener listener, View.OnClickListener clickListener,
                            View.OnLongClickListener longClickListener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
        if (items != null) {
            valueMap = new LinkedHashMap<>(items.size());
            for (FormNode item : items)
                valueMap.put(item, item.getValue());
        }
    }

    public Map<FormNode , String> getValues() {
        return valueMap;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Validates the edited text from valueMap rather than the node's original value.
     */
    public boolean validateItem(int position) {
        FormNode formNode = items.get(position);
        String value = valueMap.get(formNode);
        return listener.validate(value, formNode);
    }

    @Override
    public FieldListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_form_field, parent, false);
        FieldListAdapter.ViewHolder viewHolder = new FieldListAdapter.ViewHolder(v);

        viewHolder.getIconView().setOnClickListener(clickListener);
        viewHolder.getContainerView().setOnClickListener(clickListener);

        viewHolder.getIconView().setOnLongClickListener(longClickListener);
        viewHolder.getContainerView().setOnLongClickListener(longClickListener);
        viewHolder.getInputView().setOnFocusChangeListener((view, hasFocus) -> onFocusChanged(viewHolder, view, hasFocus));

        // In read-only forms the input cannot take focus. A touch shows a short toast and returns
        // false, so the touch is not consumed and default handling continues.
        if (listener.isReadOnly()) {
            // Make the readonly components not to be able to gain focus
            viewHolder.getInputView().setFocusable(false);
            viewHolder.getInputView().setOnTouchListener((view, event) -> {
                view.setFocusable(false);
                Toast.makeText(view.getContext().getApplicationContext(),
                        view.getResources().getString(R.string.dynamicform_readonly), Toast.LENGTH_SHORT).show();
                return false;
            });
        }

        // Added once per holder. It reads the tag at every change, so it writes under whichever
        // node the holder is currently bound to.
        viewHolder.getInputView().addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override public void afterTextChanged(Editable s) {
                valueMap.put((FormNode) viewHolder.getInputView().getTag(), s.toString());
            }
        });

        return viewHolder;
    }

    public final void onFocusChanged(FieldListAdapter.ViewHolder viewHolder, View view, boolean hasFocus) {
        if (viewHolder.getInputView() == null)
            return;

        if (hasFocus) {
            FormNode formNode = (FormNode) viewHolder.getInputView().getTag();
            // indexOf gives -1, the same value as NO_POSITION, when the tagged node is not in
            // items.
            selectedPosition = items.indexOf(formNode);
        }

        // Losing focus is reported only when shouldCollapse allows it. Gaining focus outside
        // expanded mode switches the listener to collapsed mode.
        if (!hasFocus && listener.shouldCollapse())
            listener.onFieldUnfocused(viewHolder.getInputView());

        if (hasFocus && !listener.hasMode(MODE_EXPANDED))
            listener.setMode(MODE_COLLAPSED);
    }

    // Shows the input in expanded mode, or in collapsed mode only for the selected field
    @Override
    public void onViewAttachedToWindow(FieldListAdapter.ViewHolder h) {
        super.onViewAttachedToWindow(h);

        if (listener.hasMode(MODE_EXPANDED)) {
            h.getInputView().setVisibility(View.VISIBLE);
            return;
        }

        // In collapsed mode only the field at selectedPosition gets a visible input. With
        // selectedPosition 2, the third row shows its EditText and every other row hides it.
        FormNode formNode = (FormNode) h.getInputView().getTag();
        if (listener.hasMode(MODE_COLLAPSED) && selectedPosition == items.indexOf(formNode)) {
            h.getInputView().setVisibility(View.VISIBLE);
        }
        else {
            h.getInputView().setVisibility(View.GONE);
        }
    }

    @Override
    public void onBindViewHolder (FieldListAdapter.ViewHolder viewHolder, int position) {
        FormNode formNode = items.get(position);

        // The input starts hidden; onViewAttachedToWindow shows it afterwards if the mode calls
        // for it.
        viewHolder.getInputView().setVisibility(View.GONE);
        // The tag must be set before any setText below, because the per-holder watcher stores each
        // change under this tag.
        viewHolder.getInputView().setTag(formNode);
        viewHolder.getInputView().setTag(R.id.pos, viewHolder.getLayoutPosition());
        viewHolder.getInputView().setHint(formNode.getCode());
        // Removing the shared watcher first stops a rebound holder from collecting several copies
        // of it, so onValuesChanged fires once per edit.
        viewHolder.getInputView().removeTextChangedListener(textWatcher);
        viewHolder.getInputView().addTextChangedListener(textWatcher);

        // NUMERIC questions get a number keyboard; every other type gets multi-line text.
        if (formNode.getQuestion() == InputType.NUMERIC)
            viewHolder.getInputView().setRawInputType(android.text.InputType.TYPE_CLASS_NUMBER);
        else
            viewHolder.getInputView().setRawInputType(android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_FLAG_MULTI_LINE);

        // Edited text wins over the node's value. If valueMap holds "" for a node whose value is
        // "12", setText("") and then setText("12") run, and the watcher writes "12" back into
        // valueMap.
        String dataValue = valueMap.get(formNode);
        if (!TextUtils.isEmpty(dataValue)) {
            viewHolder.getInputView().setText(dataValue);
        }
        else {
            viewHolder.getInputView().setText("");
            if (!TextUtils.isEmpty(formNode.getValue())) {
                viewHolder.getInputView().setText(formNode.getValue());
            }
        }

        viewHolder.title.setText(formNode.getTitle());
        viewHolder.getValueView().setTextColor(listener.getThemeColorCompat());
        viewHolder.getValueView().setText(formNode.getValue());
        // The label shows the node's value, not the edited text. When that value is empty the
        // label is INVISIBLE rather than GONE, so it keeps its layout space.
        int valueVisibility = TextUtils.isEmpty(formNode.getValue()) ? View.INVISIBLE : View.VISIBLE;
        viewHolder.getValueView().setVisibility(valueVisibility);

        // Tagging the icon and container with the node lets the shared click listeners tell which
        // field was touched.
        viewHolder.getIconView().setTag(formNode);
        viewHolder.getContainerView().setTag(formNode);
        setIconState(viewHolder.getIconView(), formNode.isEnabled());
    }

    @Override
    public void onViewRecycled(FieldListAdapter.ViewHolder holder) {
        // A recycled holder is rebound to another node, so focus and the soft keyboard are dropped
        // first.
        if (holder.getInputView().hasFocus()) {
            KeyboardUtils.hideSoftInput(holder.getInputView());
            holder.getInputView().clearFocus();
        }
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * Picks the enabled or disabled plus background, tints it with the theme color and enlarges
     * the touch area through ViewUtils. A null icon is ignored.
     */
    public void setIconState(ImageView icon, boolean enabled) {
        if (icon == null)
            return;

        int icon_background_id = enabled ? R.drawable.background_plus : R.drawable.background_plus_disabled;
        ViewUtils.applyLayeredBackground(context, icon, icon_background_id, listener.getThemeColorCompat());
        ViewUtils.expandImageTouchArea(icon, 30);
    }

    /**
     * Shared by all rows. It only tells the listener that values changed; the per-holder watcher
     * from onCreateViewHolder stores the text.
     */
    public TextWatcher textWatcher = new TextWatcher() {
        @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
        @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }

        public void afterTextChanged(Editable s) {
            if (listener != null)
                listener.onValuesChanged();
        }
    };

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout container;
        public ImageView icon;
        public TextView title;
        public TextView value;
        public EditText input;

        public ImageView getIconView() {
            return icon;
        }
        public TextView getValueView() {
            return value;
        }
        public EditText getInputView() {
            return input;
        }
        public RelativeLayout getContainerView() {
            return container;
        }

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.rlRow);
            icon = container.findViewById(R.id.ivEdit);
            title = container.findViewById(R.id.formfield_title);
            value = container.findViewById(R.id.tv_key_left);
            input = itemView.findViewById(R.id.et_icr_ea_info);
        }
    }

    public interface Listener extends KeyboardHost {
        void setMode(int mode);                                  // Set adapter mode
        boolean hasMode(int mode);                               // Is adapter in the related mode
        boolean isReadOnly();                                    // Is the form readonly
        boolean shouldCollapse();                                // Should losing focus be reported
        void onFieldUnfocused(View inputControl);                // Callback for unfocusing the input field
        boolean validate(String value, FormNode formNode); // Callback for validating the entered value
        void onValuesChanged();                                  // Callback that the values of the fields are changed
    }
}

/*
 * Shows a plan item's extra-info form as an editable list and validates each field before the
 * entries are committed through an AnomalyExtraInfoHelper presenter. The host activity must
 * implement Callback, and extraInfoManager must be injected before onCreate, because
 * initFromBundle uses it to build the registration node and the presenter. onCreateView wires the
 * list only when a presenter was built. Input is checked when the soft keyboard closes, when a
 * field loses focus, on proceed, and when scrolling stops on an invalid selected row. An invalid
 * row is scrolled to and refocused after a 500 ms delay. Saving commits pending values with the
 * host's persistFeedback flag.
 */
package app.textmessages;

import app.planning.PlanningSyncer;

import app.util.ViewClickUtility;
import app.util.ToastUtility;
import app.util.ViewUtils;
import app.util.KeyboardUtils;

import app.planning.PlanItem;

import app.model.FormNode;
import app.model.enums.ReportItemType;
import app.inputs.AnomalyExtraInfoHelper;
import app.adapters.FieldListAdapter;

import app.ui.EditCallbacks;
import io.reactivex.disposables.Disposable;
import app.validation.InputValidator;
import app.callbacks.BaseCallback;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.core.ui.CustomRecyclerView;
import com.galdavik.txflexapp.core.views.activities.LoggedBaseActivity;
import com.galdavik.txflexapp.core.views.fragments.BaseFragment;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class ExtraInfoListFragment extends BaseFragment
        implements View.OnClickListener,
                   EditCallbacks,
                   View.OnLongClickListener,
                   ViewTreeObserver.OnGlobalLayoutListener,
                   FieldListAdapter.Listener,
                   AnomalyExtraInfoHelper.HelperCallbacks {
    private static final String TAG = "ExtraInfoListFragment";
    public Callback callback;
    public AnomalyExtraInfoHelper presenter;
    public PlanningSyncer extraInfoManager;
    public FieldListAdapter adapter;
    public CustomRecyclerView recyclerView;
    /**
     * Starts true, so the first layout pass with the keyboard hidden is still treated as a hide
     * transition; shouldCollapse also reads this flag.
     */
    public boolean keyboardUp = true;
    /**
     * Set from the host in initFromBundle; while true, edit taps and long presses only show a
     * locked toast, and isReadOnly reports true.
     */
    public boolean locked = false;
    /**
     * Adapter position the scroll listener is currently refocusing; -1 (the value of
     * RecyclerView.NO_POSITION) means none.
     */
    public int pendingFocus = -1;

    public interface Callback extends BaseCallback {
        boolean isFeatureLocked();

        boolean persistFeedback();

        void finish();
    }

    @Override
    public void runOnUiThread(Runnable runnable) {
        getActivity().runOnUiThread(runnable);
    }

    /**
     * Commits pending values without validating the focused field first, unlike saveAndClearFocus.
     */
    public void saveState() {
        saveFeedback();
    }

    /**
     * The host activity must implement Callback; otherwise the cast failure is rethrown with a
     * message naming the activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            callback = (Callback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                                         + " must implement ExtraInfoListFragment.Callback");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Builds the presenter. If the registration node is missing, the activity is finished,
        // presenter stays null and view setup is skipped.
        initFromBundle(getArguments());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_extra_info, container, false);
        // The presenter is null when initFromBundle finished the activity; the bare layout is then
        // returned with no list or listeners.
        if (presenter != null) {
            initView(view);
        }

        return view;
    }

    @Override
    public void onStateChanged(int newState) {
        // State 1 is treated as edit mode, and the toggle icon's background mirrors it.
        boolean isEdit = newState == 1;
        ImageView editIcon = this.getView().findViewById(R.id.toggle_update);
        ViewUtils.setToggleBackground(editIcon, isEdit);
    }

    @Override
    public void onGlobalLayout() {
        View v = getView();
        if(v == null) {
            return;
        }

        // a large height difference between the root view and the fragment means the soft keyboard is shown
        if (v.getRootView().getHeight() - v.getHeight() > 100) {
            Log.d(TAG, "keyboard up");
            keyboardUp = true;
        } else {
            Log.d(TAG, "keyboard down");

            // Later layout passes while the keyboard stays hidden return here, so validation runs
            // once per hide.
            if (!keyboardUp) {
                return;
            }
            keyboardUp = false;

            View currentFocus = getActivity().getCurrentFocus();
            Log.d(TAG, "keyboard down actual " + currentFocus);
            if (!(currentFocus instanceof EditText)) {
                return;
            }

            boolean valid = presenter.processInput(currentFocus, recyclerView, adapter);
            Log.v(TAG, "onGlobalLayout valid input: " + valid);
            if (valid) {
                return;
            }

            // An invalid focused field gets its cursor and the keyboard back after the layout
            // settles.
            currentFocus.postDelayed(() -> focusEditText(currentFocus), 500);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A focused invalid input stops here. If the keyboard was open, the first tap only
            // closes it, and a later tap calls canNavigateBack, which saves and finishes only when
            // every value validates.
            case R.id.proceed_btn:
                View currentFocus = getActivity().getCurrentFocus();
                if (currentFocus instanceof EditText) {

                    boolean valid = presenter.processInput(currentFocus, recyclerView, adapter);

                    if (!valid) {
                        return;
                    }
                }

                boolean keyboardWasUp = KeyboardUtils.hideSoftInput(v);
                if (keyboardWasUp) {
                    return;
                }

                canNavigateBack();

                break;
            case R.id.product_land_home:
                // Home is opened only after every value validates and pending values are
                // committed.
                if (presenter.validateAll(getActivity().getApplicationContext(), adapter.getValues(), true)) {
                    presenter.commitPending(callback.persistFeedback());
                    LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.UI, "Extra info list fragment product_land_home pressed");
                    ((LoggedBaseActivity) getActivity()).startHomeActivity();
                }
                break;
            case R.id.rlRow:
                if (locked) {
                    Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.error_product_locked), Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                presenter.onEditTapped(v, recyclerView, adapter);
                break;
            case R.id.toggle_update:
                // Clears the pending focus and the selection before expanding or collapsing, so
                // the scroll listener does not refocus an old row.
                pendingFocus = -1;
                adapter.setSelectedPosition(RecyclerView.NO_POSITION);
                presenter.onExpandToggle(getView(), recyclerView, adapter);
                break;
            case R.id.ivEdit:
                if (locked) {
                    Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.error_product_locked), Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                presenter.onRowTapped(v, recyclerView, adapter);
                break;
            default:
                break;
        }
    }

    /**
     * Returns false after saving and finishing when all values validate, and true, leaving the
     * screen open, when any value fails.
     */
    @Override
    public boolean canNavigateBack() {
        if (presenter.validateAll(getActivity().getApplicationContext(), adapter.getValues(), true)) {
            saveAndFinish();
            return false;
        }
        return true;
    }

    public final void saveAndFinish() {
        presenter.commitPending(callback.persistFeedback());
        ((LoggedBaseActivity) getActivity()).onFeedbackSaved();
        callback.finish();
    }

    private void initFromBundle(Bundle savedInstanceState) {
        // Receives the fragment arguments from onCreate; the "FeatureType" entry must hold a
        // ReportItemType.
        ReportItemType itemType = (ReportItemType) savedInstanceState.get("FeatureType");

        PlanItem planItem = callback.getCurrentPlace();
        FormNode node = extraInfoManager.buildRegistration(planItem, itemType);

        if (node == null) {
            LogUtility.log(LogLevel.LOGLEVEL_ALWAYS,
                           LogType.FLEX,
                           "Timing issue: feedback got removed while opening the activity extra info, finishing the activity");
            callback.finish();
            return;
        }

        presenter = new AnomalyExtraInfoHelper(planItem, itemType, node, this, extraInfoManager);
        // Read only after the presenter is built, so locked stays false when the activity is
        // finished early.
        this.locked = callback.isFeatureLocked();
    }

    @Override
    public void onFieldUnfocused(View input) {
        boolean valid = presenter.processInput(input, recyclerView, adapter);
        Log.v(TAG, "processFocusChange, valid input: " + valid);

        if(!valid){
            FormNode invalid = (FormNode) input.getTag();
            Set<FormNode> set = adapter.getValues().keySet();
            // Treats the value map's key order as the adapter order; a node that is not found
            // gives -1, which is passed on unchanged.
            int index = new ArrayList<>(set).indexOf(invalid);

            onFocusRow(index);
        }
    }

    @Override
    public void onFocusRow(int adapterPos) {
        Log.d(TAG, "moveToElement " + adapterPos);
        //scroll to selected index
        recyclerView.smoothScrollToPosition(adapterPos);
        // The delay gives the smooth scroll time to bind the row, because focusEditTextAt does
        // nothing when the view holder is not laid out.
        recyclerView.postDelayed(() -> focusEditTextAt(adapterPos), 500);
    }

    /**
     * Makes the row's input visible and puts the cursor at its end; unlike focusEditText, it does
     * not open the keyboard.
     */
    public final void focusEditTextAt(int position){
        FieldListAdapter.ViewHolder vh = (FieldListAdapter.ViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
        if (vh == null) {
            return;
        }
        vh.getInputView().setVisibility(View.VISIBLE);
        vh.getInputView().setSelection(vh.getInputView().length());
    }

    @Override
    public boolean validate(String value, FormNode input) {
        // An empty value passes only for an enabled input; an empty value on a disabled input
        // still goes to its validator.
        if (TextUtils.isEmpty(value) && input.isEnabled()) {
            return true;
        }

        InputValidator validation = input.getSyncState();


        if (validation == null) {
            return true;
        }

        if (validation.validate(value).isValid()) {
            return true;
        } else {
            // Validation can run off the UI thread, so the toast is posted to it.
            getActivity().runOnUiThread(() -> showInvalidMessage(input));
        }

        return false;
    }

    public final void showInvalidMessage(FormNode anomalyInput) {
        // Only the message string is used as the format pattern with the code as its argument;
        // the title is prepended as plain text.
        String message = anomalyInput.getTitle()
                                       + ": "
                                       + String.format(getString(R.string.invalid_value_error_msg), anomalyInput.getCode());
        ToastUtility.showToastText(getActivity().getApplicationContext(), message);
    }

    @Override
    public void onValuesChanged() {
    }

    /**
     * Modes are stored as presenter state.
     */
    @Override
    public void setMode(int mode) {
        presenter.setState(mode);
    }

    @Override
    public boolean hasMode(int mode) {
        return presenter.isState(mode);
    }

    @Override
    public boolean isReadOnly() {
        return locked;
    }

    @Override
    public boolean shouldCollapse() {
        // Rows collapse only while the keyboard is considered hidden.
        return !keyboardUp;
    }

    @Override
    public boolean onLongClick(View v) {
        if (locked) {
            Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.error_product_locked), Toast.LENGTH_SHORT)
                    .show();
            // Returning false leaves a locked long press unconsumed.
            return false;
        }

        // A long press can come from the icon itself or from its row; in the second case the
        // ivEdit icon inside the row is used.
        View row = v;
        if (!(v instanceof ImageView)) {
            row = v.findViewById(R.id.ivEdit);
        }

        // The presenter reports whether the row is now selected, and the icon is updated to match.
        boolean selected = presenter.onSingleTap(row);
        adapter.setIconState((ImageView) row.findViewById(R.id.ivEdit), selected);
        return true;
    }

    @Override
    public void initView(View view) {
        String placeName = getArguments().getString("PlaceName", "");

        TextView titleView = view.findViewById(R.id.place_name);
        setMarqueeText(placeName, titleView);

        ViewUtils.setLeftOf(titleView, R.id.toggle_update);

        // The home click goes through ViewClickUtility, whose Disposable is kept in
        // compositeDisposable.
        Disposable disposable = ViewClickUtility.setClickListener(view.findViewById(R.id.product_land_home), this);
        compositeDisposable.add(disposable);
        ((ImageView) view.findViewById(R.id.toggle_update)).setOnClickListener(this);

        TextView plannedRouteView = view.findViewById(R.id.planned_route_title);
        setTextColor(plannedRouteView);
        plannedRouteView.setText(presenter.getTitle());

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        recyclerView = view.findViewById(R.id.list);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setHasFixedSize(false);
        List<FormNode> list = presenter.getItems();

        // The fragment serves as all three adapter listeners.
        adapter = new FieldListAdapter(getCurrentContext(), list, this, this, this); // attach it to the list.
        recyclerView.setAdapter(adapter);

        // when scrolling stops on an invalid selected row, move the focus back to it
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // A scroll started by the refocus below lands here, so it clears pendingFocus
                // after 100 ms instead of validating again. Example: row 3 is invalid at idle, so
                // pendingFocus becomes 3 and onFocusRow(3) scrolls; the resulting state change
                // matches 3 and only clears it.
                if(pendingFocus == ExtraInfoListFragment.this.adapter.getSelectedPosition()) {
                    recyclerView.postDelayed(this::clearPendingFocus, 100);
                    return;
                }

                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    return;
                }

                // Refocusing happens only in presenter state 0, not in edit mode (1).
                if (ExtraInfoListFragment.this.presenter.getState() != 0) {
                    return;
                }

                if (ExtraInfoListFragment.this.adapter.getSelectedPosition() != RecyclerView.NO_POSITION
                    && !ExtraInfoListFragment.this.adapter.validateItem(ExtraInfoListFragment.this.adapter.getSelectedPosition())) {
                    pendingFocus = ExtraInfoListFragment.this.adapter.getSelectedPosition();
                    onFocusRow(ExtraInfoListFragment.this.adapter.getSelectedPosition());
                }
            }

            public final void clearPendingFocus() {
                pendingFocus = RecyclerView.NO_POSITION;
            }
        });

        // Registers the fragment for the keyboard detection in onGlobalLayout.
        view.getViewTreeObserver().addOnGlobalLayoutListener(ExtraInfoListFragment.this);

        styleViews(view);
    }

    /**
     * The view must be an EditText, because of the cast; the cursor moves to the end and the
     * keyboard opens.
     */
    public static void focusEditText(View view) {
        Log.d(TAG, "onGlobalLayout focusing");
        EditText editor = (EditText) view;
        editor.setSelection(editor.length());
        KeyboardUtils.showSoftInput(editor);
    }

    public final void saveFeedback() {
        presenter.commitPending(callback.persistFeedback());
    }

    public void saveAndClearFocus() {
        // validate the focused input before saving
        View currentFocus = getActivity().getCurrentFocus();
        if (currentFocus instanceof EditText) {

            // The validation result is ignored, so saving goes ahead even when the value is
            // invalid.
            presenter.processInput(currentFocus, recyclerView, adapter);
        }

        saveFeedback();
    }

    /**
     * Needs recyclerView to be assigned already, which is why initView calls it last.
     */
    public final void styleViews(View view) {
        setTopBarColor(view.findViewById(R.id.extra_info_bar));

        Button proceedButton = view.findViewById(R.id.proceed_btn);
        proceedButton.setOnClickListener(this);
        proceedButton.setText(getText(R.string.proceed));
        setButtonColor(proceedButton);

        recyclerView.setScrollBarColor(getThemeColorCompat());
    }
}

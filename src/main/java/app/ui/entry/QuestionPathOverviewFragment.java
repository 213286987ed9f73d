/*
 * Shows a question path's collected feedback as a scrolling list, with a title, subtitle, optional
 * icon and up to two action buttons, and hands every user action to the hosting activity through
 * OverviewCallbacks. The activity must implement that interface, because onAttach casts it to
 * listener, and initView reads the listener straight away. initView finds the views, sets up the
 * buttons for the listener's visualization mode and then binds the data. The confirm button's
 * enabled look follows isAnswerValid, except while driving, when onModeChanged keeps it disabled.
 * New or reloaded items always scroll the list to its last row.
 */
package app.ui.entry;

import com.galdavik.txflexapp.R;

import activity.DrivingState;

import app.callbacks.ViewCallbacks;
import app.planning.adapter.PlanningOverviewAdapter;
import app.questionpath.QuestionPathFeedback;
import app.form.provider.ActionListener;
import app.ui.StringLookup;
import app.util.ToastUtility;
import app.util.ViewClickUtility;
import app.util.ViewUtils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.galdavik.txflexapp.core.ui.CustomRecyclerView;
import com.galdavik.txflexapp.core.views.fragments.BaseFragment;
import com.galdavik.txflexapp.logging.Log;

import java.util.List;

public final class QuestionPathOverviewFragment extends BaseFragment implements View.OnClickListener {

    public CustomRecyclerView recyclerView;
    public TextView titleView;
    public TextView subtitleView;
    public PlanningOverviewAdapter adapter;
    public Button confirmButton;
    public ImageView iconView;

    /**
     * Label resource that bindData applies to the confirm button; setupButtons changes it for
     * modes 1, 3 and 4 before bindData reads it.
     */
    public int buttonLabelRes = R.string.button_finish;

    public OverviewCallbacks listener;
    public View emptyView;

    /**
     * Everything the fragment shows or does is asked of the host through this interface, so the
     * fragment keeps no answer state of its own.
     */
    public interface OverviewCallbacks extends
            ViewCallbacks,
            StringLookup,
            ActionListener,
            PlanningOverviewAdapter.PlanningCallbacks {

        List<QuestionPathFeedback> getItems();
        int getVisualizationMode();
        void onInfo();
        void onContinue();
        void onConfirm();
        String getSubtitle();
        boolean isIconVisible();
        boolean isAnswerValid();
    }

    /**
     * Both onAttach overloads call attachListener, so listener is set whichever overload the
     * platform calls.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attachListener(context);
    }

    private void attachListener(Object context) {
        try {
            // The host must implement OverviewCallbacks; otherwise attaching fails with a
            // ClassCastException.
            listener = (OverviewCallbacks) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement MyInterface ");
        }
    }

    @Override
    public void onAttach(@SuppressWarnings("deprecation") Activity activity) {
        super.onAttach(activity);
        attachListener(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // The instance is not retained across configuration changes, so a new fragment attaches
        // and runs initView again.
        setRetainInstance(false);

        View view = inflater.inflate(R.layout.fragment_planning_overview, container, false);
        initView(view);
        return view;
    }

    @Override
    public void initView(View view) {
        emptyView = view.findViewById(R.id.empty_view);

        ImageView infoButton = view.findViewById(R.id.imageViewHelp);
        // The help icon may be missing from the layout; its click subscription goes into
        // compositeDisposable so it is disposed with the fragment's other subscriptions.
        if (infoButton != null) {
            compositeDisposable.add(ViewClickUtility.setClickListener(infoButton, this));
        }

        titleView = view.findViewById(R.id.title);
        subtitleView = view.findViewById(R.id.subTitle);
        iconView = view.findViewById(R.id.icon);
        recyclerView = view.findViewById(R.id.taskList);
        recyclerView.setHasFixedSize(false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // Re-scrolls to the end when the list shrinks; see onLayoutChanged.
        recyclerView.addOnLayoutChangeListener(this::onLayoutChanged);

        // setupButtons must run before bindData, because bindData applies buttonLabelRes and the
        // confirm button found here.
        setupButtons(view);

        bindData();
    }

    // configures the buttons according to the listener's visualization mode
    public final void setupButtons(View view) {
        confirmButton = view.findViewById(R.id.confirmButton);
        Button nextButton = view.findViewById(R.id.nextButton);
        int visualMode = listener.getVisualizationMode();
        switch (visualMode) {
            case 1:
                confirmButton.setOnClickListener(this);
                nextButton.setOnClickListener(this);
                buttonLabelRes = R.string.button_finish;
                confirmButton.setText(getString(R.string.button_finish));
                updateAnswerState(listener.isAnswerValid());
                buttonLabelRes = R.string.button_finish;
                break;
            case 2:
                nextButton.setOnClickListener(this);
                if (listener.isIconVisible()) {
                    nextButton.setVisibility(View.GONE);
                }
                confirmButton.setVisibility(View.GONE);
                nextButton.setLayoutParams(createButtonParams());
                break;
            case 3:
                confirmButton.setOnClickListener(this);
                buttonLabelRes = R.string.button_accept;
                confirmButton.setText(getString(R.string.button_accept));
                nextButton.setVisibility(View.GONE);
                confirmButton.setLayoutParams(createButtonParams());
                break;
            case 4:
                confirmButton.setOnClickListener(this);
                buttonLabelRes = R.string.button_finish;
                confirmButton.setText(getString(R.string.button_finish));
                updateAnswerState(listener.isAnswerValid());
                buttonLabelRes = R.string.button_finish;
                nextButton.setVisibility(View.GONE);
                confirmButton.setLayoutParams(createButtonParams());
                break;
            default:
                Log.e("QuestionPathOverviewFragment", "Button Visualization Mode we don't handle: " + visualMode);
                break;
        }
        // Runs for every mode, including unhandled ones.
        setButtonState(nextButton, true);
    }

    public void bindData() {
        recyclerView.setScrollBarColor(getThemeColorCompat());
        // A new adapter is built on each bind, fed by the listener's item list.
        adapter = new PlanningOverviewAdapter(listener);
        recyclerView.setAdapter(adapter);

        List<QuestionPathFeedback> items = listener.getItems();
        adapter.setItems(items);
        // With no items to review, the fragment confirms at once through the listener; binding
        // still goes on after that call.
        if (adapter.getItemCount() == 0) {
            listener.onConfirm();
        }
        scrollToEnd();
        titleView.setText(listener.getTitle());
        setTextColor(titleView);

        subtitleView.setText(listener.getSubtitle());
        if (iconView != null) {
            iconView.setVisibility(listener.isIconVisible() ? View.VISIBLE : View.GONE);
        }

        layerView(emptyView, R.drawable.button_border_box);

        confirmButton.setText(getString(buttonLabelRes));

        // The confirm button's state is set last, from the listener's current validity.
        updateAnswerState(listener.isAnswerValid());
    }

    /**
     * Passes the fragment's colour and the validity flag to ViewUtils.setButtonState for the
     * confirm button; it is called from setupButtons, bindData and onModeChanged.
     */
    public void updateAnswerState(boolean status) {
        Log.v("QuestionPathOverviewFragment", "setAnswerValid: " + status);
        ViewUtils.setButtonState(confirmButton, getColor(), status);
    }

    public void reloadItems() {
        // The adapter exists only after bindData, so calls made before the view is bound do
        // nothing.
        if (adapter != null) {
            adapter.refreshItems();
            scrollToEnd();
        }
    }

    /**
     * No null check here: call it only after bindData has created the adapter.
     */
    public void addItem(QuestionPathFeedback feedback) {
        adapter.addFeedback(feedback);
        scrollToEnd();
    }

    /**
     * Builds a 150dp-wide, content-high layout centred in its parent and pinned to the bottom. The
     * width is converted to pixels; on a screen with density 2.0, 150dp gives 300px. The bottom
     * margin of 10 is passed as raw pixels, not dp.
     */
    public final RelativeLayout.LayoutParams createButtonParams() {
        int width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                150, getResources().getDisplayMetrics());

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.setMargins(0, 0, 0, 10);
        return params;
    }

    /**
     * Refreshes every row for the new driving state. While DRIVING the confirm button is always
     * shown as disabled, whatever isAnswerValid says; in any other state validity decides again.
     */
    public void onModeChanged(DrivingState mode) {
        adapter.notifyDataSetChanged();
        if (DrivingState.DRIVING.equals(mode)) {
            updateAnswerState(false);
        } else {
            updateAnswerState(listener.isAnswerValid());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirmButton:
                // The confirm button's tag must hold a Boolean. True confirms; false only shows a
                // long toast and leaves the path where it is.
                if ((Boolean) confirmButton.getTag()) {
                    listener.onConfirm();
                } else {
                    ToastUtility.showToastResIdWithDuration(getActivity(), R.string.toast_ensure_finish_is_green, Toast.LENGTH_LONG);
                }
                break;
            case R.id.imageViewHelp:
                listener.onInfo();
                break;
            case R.id.nextButton:
                listener.onContinue();
                break;
            default:
                Log.e("QuestionPathOverviewFragment", "clicked on something we don't handle: " + v.getId());
                break;
        }
    }

    /**
     * Scrolls to the last row: with 5 items it goes to position 4, and with 0 items nothing
     * happens.
     */
    public final void scrollToEnd() {
        int itemCount = adapter.getItemCount();
        if (itemCount > 0) {
            recyclerView.smoothScrollToPosition(itemCount-1);
        }
    }

    public final void onLayoutChanged(View view, int left, int top, int right,
                                 int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Runs only when the list's bottom edge moves up, for example when it is shortened from
        // below. The 100 ms delay lets the new layout settle before scrolling to the last row.
        if (bottom < oldBottom) {
            recyclerView.postDelayed(this::scrollToEnd, 100L);
        }
    }
}

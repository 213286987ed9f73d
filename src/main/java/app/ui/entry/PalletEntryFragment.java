/*
 * Shows a planning pallet list in which the user enters quantities per pallet, scans pallet
 * barcodes and submits the totals. populateSpinner builds the pallet node, optionally narrows it
 * to one pallet, prefills amounts from the buffer, loads planning parameters "203" and "205" and
 * binds the RecyclerView. Field edits write into palletItems and re-evaluate the answer button.
 * Feedback runs on a new background thread per request, copying palletItems into the planning
 * level under the static LOCK. Results from the scanner (786), special pallet screen (867) and
 * finishing screens (800, 793) come back through onActivityResult.
 */
package app.ui.entry;

import app.model.FormNode;

import app.util.Utility;

import androidx.core.content.ContextCompat;

import app.util.ViewUtils;

import app.util.DimensionUtil;

import app.util.KeyboardUtils;

import app.util.BarcodeUtility;

import app.helpers.BarcodeScannerHelper;

import app.helpers.BeepManager;

import planning.adapters.PalletListAdapter;

import planning.adapters.PalletListAdapterConfig;

import app.editor.EditorActionHandler;

import app.dispatch.message.SetPalletMessage;

import app.planning.PlanningItemBase;

import app.enums.LocationLevel;

import app.model.enums.ReportItemType;

import app.planning.PlanningConfig;

import app.inputs.InputUtils;

import app.form.entry.IntRange;

import app.report.parse.FormElementAssembler;

import app.scanner.ScanMethodDetector;

import androidx.core.view.ViewCompat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.text.Editable;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.core.ui.CustomRecyclerView;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.planning.views.activities.PalletScanning;
import com.galdavik.txflexapp.planning.views.activities.PlanningOverview;
import com.galdavik.txflexapp.planning.views.activities.SpecialPalletActivity;

import java.util.List;
import java.util.Objects;

public final class PalletEntryFragment extends PlanningFragmentBase implements PalletListAdapter.PalletListCallbacks, EditorActionHandler.RowHost, BarcodeScannerHelper.BarcodeInputHost {

    private static final String LOG_NAME = "SetPalletEntryFragment";
    /**
     * Static, so feedback copies from all instances of this fragment are serialized, not just
     * those of one screen.
     */
    public static final Object LOCK = new Object();

    public EditText barcodeInput;
    public ImageView scanButton;
    public ImageView hintImage;

    public CustomRecyclerView recyclerView;
    public ImageView iconStart;
    public View divider;
    public ImageView iconEnd;

    public PalletListAdapter adapter;
    public List<FormNode> palletItems;
    public BarcodeScannerHelper feedbackTimer;
    public BeepManager dialogHelper;

    /**
     * Row the list scrolls to when it is bound; updated from the FORM_INDEX extra returned by the
     * special pallet screen.
     */
    public int formIndex = 0; // first index is zero
    public TextView.OnEditorActionListener editorActionListener = new EditorActionHandler(this);
    /**
     * Configuration "203" values: index 0 controls the scan button, index 1 is passed on as
     * Scan_Value, and index 2 controls which segment icons and amount layout are shown.
     */
    public String[] planningParams;
    public boolean scanEnabled;
    /**
     * True only while the list is narrowed to one pallet; getPositionForView and openSpecialPallet
     * then map positions back to the full pallet list. Reset in onStop.
     */
    public boolean singleItemFound = false;

    @Override
    public void initView(View view) {
        super.initView(view);

        // Keep the keyboard hidden when the screen opens
        final Activity activity = getActivity();
        if (activity != null) {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }

        hintImage = view.findViewById(R.id.ii_scan_hint);
        // The hint image starts hidden, which also makes setInitialFocus fall through to the scan
        // button.
        hintImage.setVisibility(View.GONE);
        scanButton = view.findViewById(R.id.iv_scan);
        scanButton.setOnClickListener(this);
        barcodeInput = view.findViewById(R.id.bf_input);
        iconStart = view.findViewById(R.id.seg_start_icon);
        divider = view.findViewById(R.id.seg_start_devider);
        iconEnd = view.findViewById(R.id.seg_end_icon);
        recyclerView = view.findViewById(R.id.set_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(false);
        ViewCompat.setNestedScrollingEnabled(recyclerView, false);

        scanEnabled = ScanMethodDetector.hasScanner();

        // Without a hint, the scan button is pinned to the right edge so it takes the hint's
        // place.
        if (!host.hasHint()) {
            RelativeLayout.LayoutParams nextParams = (RelativeLayout.LayoutParams) scanButton.getLayoutParams();
            nextParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            scanButton.setLayoutParams(nextParams);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.page_pallet;
    }

    @Override
    public int getMaxRows() {
        // Counts data items, whereas getRowCount counts only the row views currently attached to
        // the RecyclerView.
        return palletItems.size();
    }

    @Override
    public void selectRow(int rowIndex) {
        recyclerView.smoothScrollToPosition(rowIndex);
    }

    @Override
    public int getRowCount() {
        return recyclerView.getChildCount();
    }

    @Override
    public List<FormNode> getRows() {
        return palletItems;
    }

    @Override
    public void populateSpinner() {

        final SetPalletMessage model = (SetPalletMessage) entry;
        showEntryTime(model);
        loadPlanningLevel(model);
        updateColors();

        final FormNode palletNode = planningHelper.buildRegistration(planningLevelInfo, ReportItemType.PALLET);

        // A null node means the feedback data disappeared while opening, so the screen finishes
        // instead of showing an empty list.
        if (palletNode == null) {
            LogUtility.log(
                    LOG_NAME,
                    LogLevel.LOGLEVEL_ALWAYS,
                    LogType.QP,
                    "Timing issue: feedback got removed while opening the pallets fragment, finishing the activity"
            );
            final Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
            return;
        }

        // Order matters: narrowing and prefilling change palletNode before it is bound, and
        // loadPlanningParams must run before bindPalletList because applyLayoutForAmount reads
        // planningParams[2].
        checkSingleItem(model, palletNode);
        fillDefaultQuantities(model, palletNode);

        loadPlanningParams();
        setupFeedbackTimer();
        showCustomerPopup();
        bindPalletList(palletNode);

        clearFocus();
        refreshEnabledState();
    }

    public void setInitialFocus() {
        if (hintImage.getVisibility() == View.VISIBLE) {
            rootView.findViewById(R.id.ii_scan_hint).requestFocus();
        } else if (scanButton.getVisibility() == View.VISIBLE) {
            rootView.findViewById(R.id.iv_scan).requestFocus();
        }
    }

    public final void checkSingleItem(SetPalletMessage model, FormNode palletNode) {
        // Narrowing is attempted only when the message asks for a single item and carries a
        // positive pallet id. If no choice matches, all pallets stay visible.
        if (model.isSingleItem() && model.getPalletId() > 0) {
            boolean singleFound = FormElementAssembler.selectMatchingChoice(palletNode, model.getPalletId());
            if (!singleFound) {
                LogUtility.log(
                        LOG_NAME,
                        LogLevel.LOGLEVEL_NORMAL,
                        LogType.QP,
                        "Single item with id " + model.getPalletId() + " could not be found for SetPallet entry " + model.getEntryId() +
                                ", showing all items."
                );
            } else {
                singleItemFound = true;
            }
        }
    }

    public final void fillDefaultQuantities(SetPalletMessage model, FormNode palletNode) {
        // Prefill applies only when the first child list holds exactly one pallet and its flags do
        // not report a match.
        if (palletNode.getChildren().get(0).size() != 1) {
            return;
        }
        // only fill in amounts for a single, unmodified pallet:
        final FormNode pallet = palletNode.getChildren().get(0).get(0);
        if (pallet.getFlags().getMatchesM()) {
            return;
        }

        if (model.getContainerA() != null) {
            final int lid = getBuffer().resolveInt(model.getContainerA());
            // Example: if container A resolves to 3, the pallet's first amount field becomes "3";
            // container B fills the second field the same way.
            pallet.getChildren().get(0).get(0).setValue(String.valueOf(lid));
        }
        if (model.getContainerB() != null) {
            final int ul = getBuffer().resolveInt(model.getContainerB());
            pallet.getChildren().get(0).get(1).setValue(String.valueOf(ul));
        }
    }

    public final void bindPalletList(FormNode palletNode) {
        if (palletNode != null && palletNode.getChildren() != null) {
            // If the node is null, the previous palletItems are kept and only the adapter is
            // rebuilt.
            palletItems = palletNode.getChildren().get(0);
        }
        final int amountWidth = applyLayoutForAmount();
        adapter = new PalletListAdapter(new PalletListAdapterConfig(
                getCurrentContext(), palletItems, planningParams, this),
                this, editorActionListener, hasBlockingState, amountWidth);

        recyclerView.setAdapter(adapter);
        // Scrolls to formIndex, which is 0 on first bind and the returned FORM_INDEX after the
        // special pallet screen.
        recyclerView.smoothScrollToPosition(formIndex);
    }

    public final void loadPlanningParams() {
        planningParams = PlanningConfig.getInstance().getPlanningConfiguration("203", planningLevelInfo);
    }

    private void setupFeedbackTimer() {
        // Parameter value "2" removes the scan button and creates no scanner helper. Otherwise the
        // helper exists only on devices with a scanner, so feedbackTimer may stay null.
        if (planningParams != null && planningParams[0].equalsIgnoreCase("2")) {
            scanButton.setVisibility(View.GONE);
        } else if (scanEnabled) {
            feedbackTimer = new BarcodeScannerHelper(getActivity(), this);
        }
    }

    public final void showCustomerPopup() {
        // planning param 4 of "205": "0" off, "1" only with a scanner, "2" always
        final String[] params = PlanningConfig.getInstance()
                .getPlanningConfiguration("205", planningLevelInfo);
        // Missing parameters, or fewer than five of them, count as "0" (off).
        final String configAtIndex = params != null && params.length >= 5 ? params[4] : "0";

        if (Objects.equals(configAtIndex, "0")) {
            return;
        }

        // Read as ("1" and a scanner present) or "2". BeepManager is a shared instance whose
        // volume is routed to the media stream.
        if (Objects.equals(configAtIndex, "1") && scanEnabled
                || Objects.equals(configAtIndex, "2")) {
            dialogHelper = BeepManager.getInstance();
            dialogHelper.routeVolumeToMediaStream(getActivity());
        }
    }

    public final void updateColors() {
        ViewUtils.applyLayeredBackground(getCurrentContext(), iconStart, R.drawable.ic_seg_start, getThemeColorCompat());
        ViewUtils.applyLayeredBackground(getCurrentContext(), iconEnd, R.drawable.ic_seg_end, getThemeColorCompat());
        recyclerView.setScrollBarColor(getThemeColorCompat());
    }

    public final int applyLayoutForAmount() {
        // Needs planningParams loaded with at least three entries. The end icon's width is
        // returned in every case and sizes the amount column in the adapter.
        final int endWidth = DimensionUtil.getDrawableWidth(getCurrentContext(), R.drawable.ic_seg_end, 10);
        // Planning param 2 decides which segment icons are shown:
        final String amountVisible = planningParams[2];
        // "0": the start icon takes the end icon's layout params and the divider and end icon are
        // hidden. "1": only the start icon is hidden. Any other value keeps both.
        if (amountVisible.equalsIgnoreCase("0")) {
            ViewGroup.LayoutParams params = iconEnd.getLayoutParams();
            iconStart.setLayoutParams(params);
            divider.setVisibility(View.GONE);
            iconEnd.setVisibility(View.GONE);
        } else if (amountVisible.equalsIgnoreCase("1")) {
            iconStart.setVisibility(View.GONE);
        }
        return endWidth;
    }

    @Override
    public void onFieldFocusChange(View view, boolean hasFocus) {
        // The row label is a sibling of the focused field. It takes the highlight color on focus
        // and reverts to the primary text color on blur.
        final TextView label = ((View) view.getParent()).findViewById(R.id.rowtext);
        if (hasFocus) {
            setTextColor(label);
            // The first part of the field's tag is the row index, which the adapter uses to mark
            // the focused row.
            final String[] keys = InputUtils.splitKey(view.getTag().toString());
            final int row = Integer.parseInt(keys[0]);
            adapter.setFocusedPosition(row);
        } else {
            label.setTextColor(ContextCompat.getColor(getCurrentContext(), R.color.text_primary));
        }
    }

    @Override
    public View getRowView(int row) {
        // Indexes attached child views, not adapter positions.
        return recyclerView.getChildAt(row);
    }

    @Override
    public void setFocusedRow(int row) {
        adapter.setFocusedPosition(row);
    }

    @Override
    public EditText getInputField() {
        return barcodeInput;
    }

    @Override
    public void postDelayed(Runnable r, long delay) {
        recyclerView.postDelayed(r, delay);
    }

    @Override
    public void onFieldTextChanged(Editable s, View view) {

        final String tag = view.getTag().toString();
        final EditText edit = (EditText) view;
        final Editable editable = edit.getText();

        // The tag identifies which pallet item and field receive the edited value.
        InputUtils.setEditedValue(palletItems, tag, editable);

        LogUtility.log(
                LOG_NAME,
                LogLevel.LOGLEVEL_MAXIMUM,
                LogType.UI,
                "PalletsActivity update value " + tag + " to " + s.toString().trim()
        );

        if (feedbackTimer != null) {
            // Each edit restarts the scanner helper's 15-second message, so it fires only after
            // input has been idle that long.
            feedbackTimer.scheduleMessage(15000);
        }

        refreshEnabledState();
    }

    private void refreshEnabledState() {
        // The answer is enabled when the two summed totals exceed zero. Example: (0,0) disables it
        // and (2,0) enables it.
        Pair<Integer, Integer> amounts = InputUtils.sumTotals(palletItems);
        boolean showAnswer = (amounts.first + amounts.second) > 0;
        setAnswerEnabled(showAnswer);
    }

    public final void showKeyboardNow(View view) {
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
            );
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(view, 0);
            }
        }
    }

    public final void requestFeedback() {
        // Each request starts its own thread, so concurrent requests are ordered only by LOCK
        // inside processFeedback.
        Thread feedbackProcessor = new Thread(this::processFeedback);
        feedbackProcessor.start();
    }

    public final void processFeedback() {
        try {
            final String originalName = Thread.currentThread().getName();
            Thread.currentThread().setName("ProcessPalletFeedback_" + originalName);
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            // initialized is set by exitOnResult; after that, copies are skipped so the finished
            // screen's values are not written back.
            if (initialized) {
                Log.d(LOG_NAME, "processing blocked; feedback that's not yet processed will be lost!");
                return;
            }
            synchronized (LOCK) {
                // Copies the current pallet values into the planning level. The lock stops two
                // feedback threads from interleaving their copies.
                eventBus.copyChildValues(planningLevelInfo, palletItems);
            }
        } catch (Exception e) {
            LogUtility.logException(LOG_NAME, LogType.QP, "Exception while processing feedback", e);
            Log.e(LOG_NAME, e.getMessage(), e);
        }
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        if (isVisible) {
            requestFeedback();
        }
    }

    @Override
    public void onNextClicked() {
        requestFeedback();
    }

    public void onEntryLeft() {
        requestFeedback();
    }

    public void onInputIdle() {
        requestFeedback();
    }

    public final void clearFocus() {
        View view = null;
        if (getActivity() != null) {
            view = getActivity().getCurrentFocus();
        }

        // The keyboard is hidden only for a focused row field, never for the barcode input, which
        // then gets focus back through the scanner helper.
        if (view instanceof EditText && view != getInputField()) {
            KeyboardUtils.hideKeyboardFromView(view, true);
        }

        if (feedbackTimer != null) {
            feedbackTimer.focusInput();
        }
    }

    @Override
    public void onLastRowReached() {
        clearFocus();
    }

    public final void scrollToPallet(int rowIndex) {
        recyclerView.smoothScrollToPosition(rowIndex);
        PalletListAdapter adapter = (PalletListAdapter) recyclerView.getAdapter();
        // No adapter means the list is not bound yet, so only the scroll is requested.
        if (adapter == null) {
            return;
        }
        adapter.setFocusedPosition(rowIndex);
        // Marks the row to open the keyboard when it is rebound; notifyDataSetChanged triggers
        // that rebind for every row.
        adapter.setKeyboardPending(true);
        adapter.notifyDataSetChanged();
    }

    public final void showNotFound() {
        Toast.makeText(getCurrentContext(), R.string.pallet_not_found, Toast.LENGTH_SHORT).show();
        clearFocus();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 800 and 793 both leave the screen on RESULT_OK; 800 also clears the planning tables
        // first.
        if (requestCode == 800
                || requestCode == 793) {

            if (requestCode == 800) {
                Utility.clearPlanningTables();
            }

            exitOnResult(resultCode);
        } else if (requestCode == 786
                && resultCode == Activity.RESULT_OK) {

            if (data != null && data.getStringExtra("ScannedValue") != null) {
                handleScannedValue(data.getStringExtra("ScannedValue"));
            }
        } else if (requestCode == 867
                && resultCode == Activity.RESULT_OK) {
            // After the special pallet screen, the registration is rebuilt and rebound so changes
            // made there show up, scrolled to the returned index.
            readFormIndex(data);
            bindPalletList(planningHelper.buildRegistration(planningLevelInfo, ReportItemType.PALLET));
        }
    }

    private void handleScannedValue(String desc) {
        // Finds the first pallet whose description exactly equals the scanned text. With a null or
        // empty list nothing happens and no message is shown.
        if (palletItems != null && !palletItems.isEmpty()) {
            int index = -1;
            for (int i = 0; i < palletItems.size(); i++) {
                if (desc.equals(palletItems.get(i).getDescription())) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                Log.d(LOG_NAME, "Element found at index: " + index);
                final int foundIndex = index;
                // UI work is posted to the UI thread, because scans can arrive from the scanner
                // helper as well as from the scanner activity's result.
                runOnUiThread(() -> scrollToPallet(foundIndex));
            } else {
                runOnUiThread(this::showNotFound);
            }
        }
    }

    @Override
    public void deliverScan(String scannedValue) {
        // Control characters from the scanner are stripped before matching, so trailing
        // terminators do not break the comparison.
        scannedValue = BarcodeUtility.stripControlChars(scannedValue);
        if (dialogHelper != null) {
            dialogHelper.playBeepAndVibrate(true, 1);
        }
        handleScannedValue(scannedValue);
        if (feedbackTimer != null) {
            feedbackTimer.scheduleMessage(15000);
        }
    }

    @Override
    public void submitSelection() {
        requestFeedback();
        clearFocus();
        // When the keyboard is open, the first press only hides it; totals are submitted on a
        // press made while it is closed.
        if (KeyboardUtils.isKeyboardVisible(getView())) {
            KeyboardUtils.hideKeyboard(getActivity());
        } else {
            Pair<Integer, Integer> tuple = InputUtils.sumTotals(palletItems);
            // The answer carries the two summed totals from InputUtils.sumTotals.
            IntRange response = new IntRange(tuple.first, tuple.second, false);
            host.submitAnswer(response);
        }
    }

    public final void readFormIndex(@Nullable Intent data) {
        if (data != null && data.getStringExtra("FORM_INDEX") != null) {
            final String index = data.getStringExtra("FORM_INDEX");
            if (index != null) {
                formIndex = Integer.valueOf(index);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_scan) {
            // When the screen is blocked, a message is shown and the scanner is not opened.
            if (showBlockedMessage()) {
                return;
            }
            openPalletScanner();
        } else if (id == R.id.button_delete_pallet_list) {
            // The delete button's tag holds its row position, which getPositionForView converts to
            // a position in the full list.
            openSpecialPallet(getPositionForView(v));
        } else {
            super.onClick(v);
        }
    }

    public final int getPositionForView(View v) {
        int pos = Integer.parseInt(v.getTag().toString());
        // Example: full list sequences [10, 20, 30] with the narrowed item at sequence 20 gives 1.
        // If no sequence matches, the tag position is returned.
        if (!singleItemFound) {
            return pos;
        }
        int index = 0;
        for (FormNode node : planningHelper.buildRegistration(planningLevelInfo, ReportItemType.PALLET).getChildren().get(0)) {
            if (node.getSequence() == palletItems.get(0).getSequence()) {
                return index;
            }
            index++;
        }
        return pos;
    }

    public final void exitOnResult(int resultCode) {
        if (resultCode == Activity.RESULT_OK) {
            // Setting initialized before finishing makes any feedback thread still queued skip its
            // copy.
            initialized = true;
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
            Intent intent = new Intent(getCurrentContext(), PlanningOverview.class);
            // CLEAR_TOP brings an existing overview instance forward and removes the activities
            // above it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    @Override
    public void showKeyboard(View view) {
        // The 50 ms delay lets the row view finish binding before focus and the keyboard are
        // requested.
        view.postDelayed(() -> showKeyboardNow(view), 50);
    }

    @Override
    public void onDestroy() {

        Context context = getActivity();
        if (feedbackTimer != null && context != null) {
            // The helper is released with the application context before the fragment is torn
            // down.
            feedbackTimer.release(context.getApplicationContext());
        }

        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving state also flushes the pallet values to the planning level.
        requestFeedback();
    }

    @Override
    public void onStop() {
        singleItemFound = false;
        super.onStop();
    }

    private void openSpecialPallet(int palletIndex) {
        Intent intent = new Intent(getActivity(), SpecialPalletActivity.class);
        intent.putExtra("PlaceName", host.getPlanningName());
        FormNode set = planningHelper.buildRegistration(planningLevelInfo, ReportItemType.PALLET);

        // When narrowed, palletIndex refers to the full list, so the title comes from a freshly
        // built registration rather than palletItems.
        if (singleItemFound) {
            intent.putExtra("Pallet_Title", set.getChildren().get(0).get(palletIndex).getValue());
        } else {
            intent.putExtra("Pallet_Title", palletItems.get(palletIndex).getValue());
        }
        // Falls back to "0" when no parameters were loaded. The AmountPallet line below reads
        // planningParams[2] without that check.
        intent.putExtra("Scan_Value",
                (planningParams != null ? planningParams[1] : "0"));
        intent.putExtra("FORM_INDEX", palletIndex);
        putPlanningExtras(intent);

        intent.putExtra("AmountPallet", planningParams[2]);
        SetPalletMessage model = (SetPalletMessage) entry;
        // Container values are passed as proposed load and unload ids only when the message
        // defines them.
        if (model.getContainerA() != null) {
            int lockId = getBuffer().resolveInt(model.getContainerA());
            intent.putExtra(SpecialPalletActivity.PROPOSE_LOAD_EXTRA, lockId);
        }
        if (model.getContainerB() != null) {
            int ulId = getBuffer().resolveInt(model.getContainerB());
            intent.putExtra(SpecialPalletActivity.PROPOSE_UNLOAD_EXTRA, ulId);
        }

        // The result returns through onActivityResult with request code 867.
        startActivityForResult(intent, 867);
    }

    private void openPalletScanner() {
        Intent intent = new Intent(getActivity(), PalletScanning.class);
        putPlanningExtras(intent);
        startActivityForResult(intent, 786);
    }

    public final void putPlanningExtras(Intent intent) {

        long prodId = 0;
        long placeId = 0;
        long jobId = 0;

        // Each level fills its own id and walks up through parent ids: a job's parent is the
        // place, and a product's parent is a job whose parent is the place. Ids that are not found
        // stay 0.
        switch (planningLevelInfo.getType()) {
            case PLACE:
                placeId = planningLevelInfo.getId();
                break;
            case JOB:
                jobId = planningLevelInfo.getId();
                PlanningItemBase planning = planningRepository.loadActivityDetails(jobId, LocationLevel.JOB, false);
                if (planning != null) {
                    placeId = planning.getParentId();
                }
                break;
            case PRODUCT:
                prodId = planningLevelInfo.getId();
                planning = planningRepository.loadActivityDetails(prodId, LocationLevel.PRODUCT, false);
                if (planning != null) {
                    placeId = planning.getParentId();
                    // placeId briefly holds the job id here before being replaced by that job's
                    // parent.
                    planning = planningRepository.loadActivityDetails(placeId, LocationLevel.JOB, false);
                    if (planning != null) {
                        placeId = planning.getParentId();
                    }
                }
                break;
            default:
                // For an unhandled level, all three ids stay 0, but the extras are still added.
                Log.e(LOG_NAME, "addPlanningId-Planning Level we don't handle: " + planningLevelInfo.getType());
        }
        intent.putExtra("prodId", prodId);
        intent.putExtra("placeId", placeId);
        intent.putExtra("JobId", jobId);
        intent.putExtra("PLANNING_LEVEL", planningLevelInfo.getType().getCode());
    }

}

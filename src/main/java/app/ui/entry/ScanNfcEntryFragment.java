/*
 * Collects NFC tag IDs as the answer to a scan question. Tags reach the fragment along this path:
 * onTagDiscovered waits one second, then passes the tag to the shared NfcValueObservable; the
 * subscription made in refreshView receives the value and calls addScannedValue. That method drops
 * duplicates, checks the tag against the question's mask and adds it to scannedValues, which the
 * list adapter and NfcScanningHelper both show or edit. In the two single-scan modes a valid scan
 * is submitted at once; in multiple-scan mode submitSelection joins the values with " - ", and
 * restoreScannedValues splits that form again when a stored answer is reloaded. populateSpinner
 * has to run before scans arrive, because it sets nfcConfig, which almost every other method
 * reads.
 */
package app.ui.entry;

import com.galdavik.txflexapp.R;

import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galdavik.txflexapp.core.ui.CustomTextView;
import com.galdavik.txflexapp.logging.Log;

import app.util.RegexUtility;
import app.util.ToastUtility;
import app.form.event.ScanNfcOperation;
import app.form.entry.NfcScan;
import app.form.model.ScanMode;
import app.planning.NfcScanInfo;
import app.inputs.NfcScanningHelper;

import app.nfc.NfcValueObservable;

import planning.adapters.ScanCountAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ScanNfcEntryFragment extends QuestionFragmentBase implements ScanCountAdapter.CountListener, NfcScanningHelper.NfcCallbacks {

    public ListView valuesList;
    public CustomTextView countView;
    /**
     * The list of scanned values shown on screen; it is handed to listController, and
     * populateSpinner can replace it with a list restored from saved state.
     */
    public List<NfcScanInfo> scannedValues = new ArrayList<NfcScanInfo>();
    public TextView nfcDisabledView;
    public NfcScanningHelper listController;
    public ScanNfcOperation nfcConfig;
    public NfcValueObservable nfcSource;
    public ScanCountAdapter listAdapter;
    /**
     * The pending one-second delay before a discovered tag is processed; it is kept so a newer tag
     * can cancel it.
     */
    public io.reactivex.disposables.Disposable scanSubscription;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_scan_nfc;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // The helper receives the list before the adapter exists; setupListAdapter later builds
        // the adapter from the helper's tags.
        listController = new NfcScanningHelper(this, scannedValues);
        NfcAdapter mAdapter = NfcAdapter.getDefaultAdapter(getActivity());

        valuesList = view.findViewById(R.id.valueList);
        // setNestedScrollingEnabled is called here with true and again later with false. Only the
        // second call's setting remains.
        androidx.core.view.ViewCompat.setNestedScrollingEnabled(valuesList, true);

        layerView(view.findViewById(R.id.scanControlsBorder), R.drawable.button_border_bottom);

        countView = view.findViewById(R.id.count);
        nfcDisabledView = view.findViewById(R.id.nfcDisabled);

        // getDefaultAdapter returns null on a device without NFC, so the disabled notice shows in
        // that case and also when NFC is switched off.
        if (mAdapter == null || !mAdapter.isEnabled()){
            nfcDisabledView.setVisibility(View.VISIBLE);
        }

        valuesList.setLongClickable(true);
        androidx.core.view.ViewCompat.setNestedScrollingEnabled(valuesList, false);
        // Long-click and click handling on rows is delegated to the helper.
        valuesList.setOnItemLongClickListener(listController.getLongClickListener());
        valuesList.setOnItemClickListener(listController.getClickListener());
    }

    /**
     * Reads nfcConfig, so it can only run after populateSpinner has assigned it.
     */
    public final void setupListAdapter() {
        listAdapter = new ScanCountAdapter(getActivity(), listController.getTags(), this);
        valuesList.setAdapter(listAdapter);
        listAdapter.setSettings(nfcConfig);
    }

    /**
     * The adapter reports the count here, and the answer methods parse this text back as the count
     * sent with the answer.
     */
    @Override
    public void onCountChanged(int value) {
        countView.setText(String.valueOf(value));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The helper gets the request and result codes but not the returned intent.
        listController.onActivityResult(requestCode, resultCode);
    }

    @Override
    public void onDestroyView() {
        // Disposes the pending tag delay and every subscription in compositeDisposable, which
        // includes the NFC subscription made in refreshView.
        if (scanSubscription != null && !scanSubscription.isDisposed()) {
            scanSubscription.dispose();
        }

        if(compositeDisposable != null && !compositeDisposable.isDisposed()) {
            compositeDisposable.dispose();
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Subscribes to the NFC source again on every resume.
        refreshView();
    }

    @Override
    public void refreshView() {
        super.refreshView();
        nfcSource = NfcValueObservable.getInstance();
        io.reactivex.disposables.Disposable nfcValueObservable = nfcSource.subscribe(new io.reactivex.functions.Consumer<LinkedHashMap<Tag, String>>() {
            @Override
            public void accept(LinkedHashMap<Tag, String> stringMap) throws Exception {
                // Only the value of the map's first entry is used, so a map with several tags
                // yields only the first; an empty map would throw from next().
                String tagId = stringMap.entrySet().iterator().next().getValue();
                Log.v("ScanNfcEntryFragment", "nfc value = " + tagId);
                addScannedValue(tagId);
            }
        }, this::onNfcError);

        // Kept in compositeDisposable so that onDestroyView disposes it.
        compositeDisposable.add(nfcValueObservable);
        Log.v("ScanNfcEntryFragment", "nfcValueObservable Disposable created and added to composite disposable");
    }

    /**
     * Shows a short toast and logs the message; the stream that reported the error delivers
     * nothing more, so scans resume only after the next refreshView subscribes again.
     */
    public final void onNfcError(Throwable throwable) throws Exception {
        Toast.makeText(getActivity(), getActivity().getString(R.string.message_nfc_device_error), Toast.LENGTH_SHORT).show();
        Log.v("ScanNfcEntryFragment", "nfcValueObservable error = " + throwable.getMessage());
    }

    public void onTagDiscovered(Intent intent) {
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);

        // Intents without a tag extra are ignored.
        if (tag == null) {
            return;
        } else {
            // Cancels the previous delay, so only the last tag seen within one second is
            // processed. A tag at 0.0s and another at 0.4s: the first timer is cancelled, and the
            // second tag reaches the source at 1.4s.
            if (scanSubscription != null && !scanSubscription.isDisposed()) {
                scanSubscription.dispose();
            }

            // hands the tag to the NFC source after a delay of one second
            scanSubscription = io.reactivex.Observable
                    .timer(1L, TimeUnit.SECONDS, io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .map(new io.reactivex.functions.Function<Long, Long>() {
                        @Override
                        public Long apply(Long index) throws Exception {
                            // The timer runs on the main-thread scheduler, so processTag is called
                            // on the UI thread.
                            nfcSource.processTag(tag);
                            return index;
                        }
                    })
                    .subscribe();
        }
    }

    /**
     * Reached through onTagScanned on the UI thread. Hidden mode shows a message without the tag;
     * the other modes put the tag ID in place of the "[[NFC]]" placeholder. The list is refreshed
     * in both cases.
     */
    public final void showScanError(String tagId) {
        if (nfcConfig.getMode().equals(ScanMode.SINGLE_SCAN_HIDDEN)) {
            String message = getActivity().getString(R.string.message_nfc_single_value_scanned_hidden);
            ToastUtility.showToastText(getActivity(), message);
        } else {
            String message = getActivity().getString(R.string.message_nfc_single_value_scanned);
            ToastUtility.showToastText(getActivity(), message.replace("[[NFC]]", tagId));
        }
        
        listAdapter.refresh();
    }

    public final void addScannedValue(String tagId) {
        // IDs are cut to 50 characters before any check: a 64-character ID keeps its first 50, and
        // the duplicate check compares these cut values.
        if (tagId.length() > 50) {
            tagId = tagId.substring(0, 50);
        }

        String matchingTagId = null;
        String message;
        if (scannedValues != null) {
            for (int i = 0; i < scannedValues.size(); i++) {
                if (scannedValues.get(i).getScanValue().equals(tagId)) {
                    matchingTagId = scannedValues.get(i).getScanValue();
                    break;
                }
            }
        }

        // A value already in the list only produces a toast and leaves the list and count as they
        // are.
        if (matchingTagId != null) {
            if (nfcConfig.getMode().equals(ScanMode.SINGLE_SCAN_HIDDEN)) {
                message = getActivity().getString(R.string.message_nfc_value_already_scanned_hidden);
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            } else {
                message = getActivity().getString(R.string.message_nfc_value_already_scanned);
                Toast.makeText(getActivity(), message.replace("[[NFC]]", matchingTagId), Toast.LENGTH_SHORT).show();
            }

        } else {
            // A null or empty result means the tag matches the mask, or that no mask is set.
            String checkResult = buildMismatchMessage(nfcConfig, tagId, getCurrentContext());
            if (TextUtils.isEmpty(checkResult)) {
                // In single-scan modes the previous value is cleared, provided the count text is
                // non-empty, so the list holds only the newest value.
                if (!countView.getText().toString().isEmpty() &&
                        (nfcConfig.getMode().equals(ScanMode.SINGLE_SCAN_VISIBLE) ||
                                nfcConfig.getMode().equals(ScanMode.SINGLE_SCAN_HIDDEN))) {
                    scannedValues.clear();
                }
                NfcScanInfo scanInfo = new NfcScanInfo(tagId);
                scannedValues.add(scanInfo);
                refreshAdapter();

                // The disabled notice is hidden once a scan arrives.
                if (nfcDisabledView.getVisibility() == View.VISIBLE) {
                    nfcDisabledView.setVisibility(View.GONE);
                }

                // Single-scan modes submit right away, with the first list entry and the count
                // parsed from countView.
                if (nfcConfig.getMode().equals(ScanMode.SINGLE_SCAN_VISIBLE) ||
                        nfcConfig.getMode().equals(ScanMode.SINGLE_SCAN_HIDDEN)) {
                    host.submitAnswer(new NfcScan(scannedValues.get(0).getScanValue(), Integer.valueOf(Integer.parseInt(countView.getText().toString()))));
                }
            } else {
                ToastUtility.showToastText(getActivity(), checkResult);
            }
        }
    }

    public final void refreshAdapter() {
        listAdapter.refresh();
    }

    /**
     * Rebuilds the list from a stored answer. Text without " - " becomes one entry that keeps the
     * stored count; "A - B - C" becomes three entries numbered 1, 2 and 3. A null answer or empty
     * text adds nothing, and the helper gets the list only when something was added.
     */
    public final void restoreScannedValues(NfcScan result) {
        if (result != null) {
            int resultCount = result.getResult();
            String nfcTagValues = result.getTagId();

            if (!nfcTagValues.isEmpty()) {
                if (!nfcTagValues.contains(" - ")) {
                    NfcScanInfo scanInfo = new NfcScanInfo(resultCount, nfcTagValues);
                    scannedValues.add(scanInfo);
                } else {
                    String[] list = nfcTagValues.split(" - ");
                    int scanCount = 1;
                    for (String val: list) {
                        NfcScanInfo scanInfo = new NfcScanInfo(scanCount, val);
                        scannedValues.add(scanInfo);
                        scanCount++;
                    }
                }
                listController.setTags(scannedValues);
            }
        }
    }

    @Override
    public void populateSpinner() {
        // nfcConfig is assigned first, because restoring, the helper's handler and
        // setupListAdapter all depend on it.
        nfcConfig = (ScanNfcOperation) entry;
        restoreScannedValues((NfcScan) entryData);
        listController.setHandler(nfcConfig);

        // A list saved in inputState replaces the values restored from the stored answer.
        if (inputState != null && inputState.getParcelableArrayList("NfcScannedValues") != null) {
            scannedValues = inputState.getParcelableArrayList("NfcScannedValues");
            listController.setTags(scannedValues);
        }

        setupListAdapter();
        refreshAdapter();
        showEntryTime(nfcConfig);
    }

    /**
     * Multiple-scan mode joins every value with " - ": [A, B, C] gives "A - B - C", and an empty
     * list gives "". Single-scan modes with at least one value send the first one. When the list
     * is empty outside multiple-scan mode, an empty answer with count 0 is sent. A non-empty list
     * in any other mode submits nothing.
     */
    @Override
    public void submitSelection() {
        StringBuilder stringBuilder = new StringBuilder();
        if (nfcConfig.getMode().equals(ScanMode.MULTIPLE_SCAN)) {
            for (int i = 0; i < scannedValues.size(); i++) {
                if (i == scannedValues.size() - 1) {
                    stringBuilder.append(scannedValues.get(i).getScanValue());
                } else {
                    stringBuilder.append(scannedValues.get(i).getScanValue()).append(" - ");
                }
            }
            host.submitAnswer(new NfcScan(stringBuilder.toString(), Integer.valueOf(Integer.parseInt(countView.getText().toString()))));
        } else {
            if ((nfcConfig.getMode().equals(ScanMode.SINGLE_SCAN_VISIBLE) ||
                    nfcConfig.getMode().equals(ScanMode.SINGLE_SCAN_HIDDEN))
                    && !scannedValues.isEmpty()) {
                host.submitAnswer(new NfcScan(scannedValues.get(0).getScanValue(), Integer.valueOf(Integer.parseInt(countView.getText().toString()))));
            } else {
                if (scannedValues.isEmpty()) {
                    host.submitAnswer(new NfcScan("", Integer.valueOf(0)));
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the helper's current tags as an ArrayList under the key that populateSpinner
        // reads back.
        inputState.putParcelableArrayList("NfcScannedValues", new ArrayList<>(listController.getTags()));
    }

    @Override
    public void onTagScanned(final String tagId) {
        // The helper may call this off the UI thread, so the toast and refresh are moved onto it.
        runOnUiThread(() -> showScanError(tagId));
    }

    /**
     * The payload name of the scan configuration is used as a regular expression. The method
     * returns null when there is no payload, no name, or the tag matches. Otherwise it returns the
     * mismatch message, with the pattern in place of "[[MASK]]".
     */
    public static String buildMismatchMessage(ScanNfcOperation nfcConfig, String tagId, Context context) {
        String message = context.getString(R.string.message_alert_nfc_mask_mismatch);
        String regEx = null;

        if (nfcConfig.getPayload() != null && nfcConfig.getPayload().getName() != null) {
            regEx = nfcConfig.getPayload().getName();
        }

        if (nfcConfig.getPayload() != null && nfcConfig.getPayload().getName() != null && !RegexUtility.matchesPattern(tagId, regEx)) {
            return message.replace("[[MASK]]", regEx);
        }
        return null;
    }

}

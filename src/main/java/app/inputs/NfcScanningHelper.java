/*
 * Handles taps on a list of scanned NFC tags and removes tags from that list. A long tap removes a
 * tag at once and passes its scan value to onTagScanned; a short tap stores the index in
 * selectedIndex and opens the Popup activity with request code 804, and a RESULT_OK for that code
 * in onActivityResult removes the stored index and reports it the same way. Both kinds of tap
 * ignore tags with an empty scan value. setHandler must be called before a short tap on a
 * non-empty tag, because the handler's mode picks the popup text.
 */
package app.inputs;

import app.context.FlexApplication;

import app.planning.NfcScanInfo;

import app.form.event.ScanNfcOperation;

import app.form.model.ScanMode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.NonNull;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.activities.Popup;
import com.galdavik.txflexapp.logging.Log;

import java.util.List;

/**
 * Holds the list of scanned NFC tags and handles clicks on it.
 *
 * The removal popup is started through {@link NfcCallbacks#startActivityForResult(Intent, int)}.
 */
public class NfcScanningHelper {


    public NfcCallbacks callbacks;

    @NonNull
    public Context context;

    /**
     * Index from the last short tap, read back by onActivityResult.
     */
    public int selectedIndex;

    /**
     * Shared with the caller and changed in place by both removal paths.
     */
    public List<NfcScanInfo> tags;

    public ScanNfcOperation handler;


    public NfcScanningHelper(NfcCallbacks callbacks, List<NfcScanInfo> tags) {
        this.context = FlexApplication.getAppContext();
        this.callbacks = callbacks;
        this.tags = tags;
    }

    @NonNull
    public AdapterView.OnItemLongClickListener getLongClickListener() {
        return this::onItemLongClick;
    }

    @NonNull
    public AdapterView.OnItemClickListener getClickListener() {
        return this::onItemClick;
    }
    public List<NfcScanInfo> getTags() { return tags; }

    public void onActivityResult(int requestCode, int resultCode) {
        if (requestCode == 804) { // 804 is the removeItem request code
            if (resultCode == Activity.RESULT_OK) {
                // Removes whatever tag sits at the stored index when the result arrives.
                String scanValue = tags.get(selectedIndex).getScanValue();
                tags.remove(selectedIndex);

                callbacks.onTagScanned(scanValue);
            }

        } else {
            Log.e("NfcScanningHelper", "Activity Request Code we don't handle: " + requestCode);
        }
    }

    public final boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        String scanValue = tags.get(i).getScanValue();

        if (!scanValue.isEmpty()) {
            tags.remove(i);

            callbacks.onTagScanned(scanValue);
        }

        // Returning true consumes the long press, so the adapter view does not also deliver a
        // click.
        return true;
    }

    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent popup = new Intent(this.context, Popup.class);
        selectedIndex = i;
        String scanValue = tags.get(i).getScanValue();

        if (!scanValue.isEmpty()) {
            String content = context.getString(R.string.nfc_remove_dialogue_content);
            String title = context.getString(R.string.nfc_remove_dialogue_title);
            popup.putExtra("POPUP_TITLE", title);
            // In SINGLE_SCAN_HIDDEN mode the text is a fixed string; otherwise the [[NFC]]
            // placeholder is replaced with the tag's scan value.
            if (handler.getMode().equals(ScanMode.SINGLE_SCAN_HIDDEN)) {
                content = context.getString(R.string.nfc_remove_dialogue_content_two_nfcs);
                popup.putExtra("POPUP_TEXT", content);
            } else {
                content = content.replace("[[NFC]]", scanValue);
                popup.putExtra("POPUP_TEXT", content);
            }
            popup.putExtra("POPUP_TYPE", Popup.PopupType.POPUP_TYPE_EMPTY.getCode());
            // start activity with callback
            callbacks.startActivityForResult(popup, 804);

        }
    }

    public void setHandler(ScanNfcOperation item) {
        this.handler = item;
    }

    public void setTags(List<NfcScanInfo> tags) {
        this.tags = tags;
    }

    /**
     * onTagScanned receives the scan value of a removed tag, and startActivityForResult receives
     * the popup intent with request code 804.
     */
    public interface NfcCallbacks {
        void onTagScanned(String pinItem);

        void startActivityForResult(Intent removePrompt, int number);
    }


}

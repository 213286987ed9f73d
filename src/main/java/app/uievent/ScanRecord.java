/*
 * Mutable row model for a scan entry, built either from a value and label or from a BarcodeRecord.
 * The value/label and popup constructors wrap their input in a BarcodeRecord and chain into the
 * BarcodeRecord constructor, so all paths share one field mapping. The variants with flags also
 * gate cameraOpened on the IS_CAMERA_OPENED preference. Only index, editable and cameraOpened can
 * change after construction.
 */
package app.uievent;

import app.barcode.BarcodeRecord;
import app.context.FlexApplication;
import com.galdavik.txflexapp.activities.Popup;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

public final class ScanRecord {

    private String value = "";
    private String label = "";
    private int count = 0;
    /**
     * Start, end and timestamp use -1 when the source gives no value.
     */
    private long startTime = -1;
    private long endTime = -1;
    private int alpha = 255;
    private long timestamp = -1;
    /**
     * Remains -1 until setIndex is called; no constructor assigns it.
     */
    private int index = -1;
    private boolean cameraOpened = false;
    private boolean editable = false;
    private boolean locked = false;
    private int level = 0;

    public ScanRecord(String value, String label) {
        // Builds a BarcodeRecord with 0, -1 and -1 for its remaining arguments, then chains with
        // timestamp -1 and full alpha 255.
        this(new BarcodeRecord(value, label, 0, -1, -1), -1, 255);
    }

    public ScanRecord(String value, String label, Popup.PopupType popupType) {
        // Same as the two-argument form, except the popup type's code is passed as the last
        // BarcodeRecord argument.
        this(new BarcodeRecord(value, label, 0, -1, popupType.getCode()), -1, 255);
    }

    public ScanRecord(String value, String label, boolean cameraOpened, boolean editable, boolean locked, int level, int alpha) {
        this(value, label);
        // True only when the argument is true and the preference is not "true"; for example
        // preference "true" with argument true gives false, while a missing preference defaults to
        // "false" and lets the argument through.
        this.cameraOpened = !"true".equals(SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext()).readString("IS_CAMERA_OPENED", "false")) && cameraOpened;
        this.editable = editable;
        this.locked = locked;
        this.level = level;
        // Overwrites the 255 set by the chained constructor.
        this.alpha = alpha;
    }

    /**
     * Maps hint to value, flags to count, id to startTime and createdAt to endTime; editable,
     * locked and level keep their field defaults.
     */
    public ScanRecord(BarcodeRecord barcodeRecord, long timestamp, int alpha) {
        value = barcodeRecord.getHint();
        label = barcodeRecord.getLabel();
        count = barcodeRecord.getFlags();
        startTime = barcodeRecord.getId();
        endTime = barcodeRecord.getCreatedAt();
        this.timestamp = timestamp;
        this.alpha = alpha;
    }

    public ScanRecord(BarcodeRecord barcodeRecord, long timestamp, boolean cameraOpened, boolean editable, boolean locked, int level, int alpha) {
        // Alpha is passed through the chained call here, not assigned afterwards as in the
        // value/label variant.
        this(barcodeRecord, timestamp, alpha);
        this.cameraOpened = !"true".equals(SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext()).readString("IS_CAMERA_OPENED", "false")) && cameraOpened;
        this.editable = editable;
        this.locked = locked;
        this.level = level;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isEditable() {
        return editable;
    }

    public boolean isCameraOpened() {
        return cameraOpened;
    }

    public boolean isLocked() {
        return locked;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getAlpha() {
        return alpha;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getCount() {
        return count;
    }

    public int getIndex() {
        return index;
    }

    public int getLevel() {
        return level;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setCameraOpened(boolean cameraOpened) {
        this.cameraOpened = cameraOpened;
    }

    public void setIndex(int index) {
        this.index = index;
    }

}

/*
 * Contract for handling a ready ScanRecord or a new BarcodeRecord.
 */
package popup;

import app.barcode.BarcodeRecord;
import app.uievent.ScanRecord;

public interface PopupHandler {
    void handlePopup(ScanRecord scanRecord);

    void handleNewPopup(BarcodeRecord barcodeRecord);
}

/*
 * Declares control of delivery-record documents: replacing the list in bulk, lookup and issue
 * resolution by identification, deletion and device-serial callbacks, settings updates, and saving
 * a note or opening a record from an Activity. Getters expose the main and additional record lists
 * and whether documents are supported at all.
 */
package app.control;

import android.app.Activity;

import app.data.DeliveryRecord;
import app.data.DocumentIdentification;
import app.data.DocumentReference;

import java.util.List;

/**
 * Lookups and deletions take a DocumentIdentification; settings changes take the raw text.
 */
public interface DocumentController {
    void replaceDocuments(boolean clear, List<DeliveryRecord> updatedDocuments);

    void setDocBrowser(String text);

    void applySettingsUpdate();

    boolean handleDocumentReceived(DocumentReference reference);

    void resolveDocumentIssue(DocumentIdentification identification);

    DeliveryRecord findDocument(DocumentIdentification identification);

    void onDocumentsDeleted(List<DocumentIdentification> documentIdList);

    void onDeviceSerialChanged(String vehicleName);

    void notifyDocumentsChanged();

    // Getters
    boolean isDocumentsSupported();
    List<DeliveryRecord> getDocuments();
    List<DeliveryRecord> getAdditionalDocuments();

    // Actions
    void saveNote(DeliveryRecord record, String newStatus);
    void openDocument(Activity currentActivity, DeliveryRecord item);
}

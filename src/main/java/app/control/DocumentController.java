package app.control;

import android.app.Activity;

import app.data.DeliveryRecord;
import app.data.DocumentIdentification;
import app.data.DocumentReference;

import java.util.List;

/**
 * Adds and lookups take a DocumentIdentification, whereas deletions take a name or key string.
 */
public interface DocumentController {
    void addItem(DocumentIdentification documentIdentification);

    void addAll(List<DocumentIdentification> identifications);

    void clearAll();

    void deleteByName(String name);

    void reload();

    DeliveryRecord findItem(DocumentIdentification documentIdentification);

    void removeByKey(String key);

    // Getters
    boolean isAllowed(DocumentReference documentReference);
    boolean isDocumentsSupported();
    boolean isEmpty();
    List<DeliveryRecord> getAll();
    List<DeliveryRecord> getSelected();

    // Actions
    void setSelected(boolean selected, List<DeliveryRecord> records);
    void updateName(DeliveryRecord deliveryRecord, String name);
    void showItemPicker(Activity activity, DeliveryRecord deliveryRecord);
}

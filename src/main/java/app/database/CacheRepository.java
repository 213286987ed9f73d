/*
 * Declares access to cached DeliveryRecord objects keyed by DocumentIdentification: bulk save or
 * replace of a list, lookup, delete, a status change given as a String, clearing, and views
 * returned as a whole list, a map with String keys, or the lists from getPending and getFailed.
 */
package app.database;

import app.data.DeliveryRecord;
import app.data.DocumentIdentification;

import java.util.List;
import java.util.Map;

public interface CacheRepository {

    void saveAll(List<DeliveryRecord> deliveryRecordList);

    DeliveryRecord find(DocumentIdentification documentIdentification);

    Map<String, DeliveryRecord> getMap();

    List<DeliveryRecord> getAll();

    void delete(DocumentIdentification documentIdentification);

    void update(DocumentIdentification documentIdentification, String status);

    void clearAll();

    List<DeliveryRecord> getPending();

    List<DeliveryRecord> getFailed();

    void replaceAll(List<DeliveryRecord> list);

    void remove(DocumentIdentification documentIdentification, String status);
}

/*
 * Adapts an ItemRepository to the CacheRepository interface by forwarding each call, unchanged, to
 * the repository captured when the object is built. Callers reach a shared instance through
 * getInstance and see it only as a CacheRepository, so every method here adds nothing beyond
 * delegation.
 */
package app.database;

import app.data.DeliveryRecord;
import app.data.DocumentIdentification;

import java.util.List;
import java.util.Map;

public final class ItemStoreFacade implements CacheRepository {
    public ItemRepository store;

    /**
     * The nested class's static field is created when the class is first initialized, which
     * happens on the first getInstance call. JVM class initialization makes that creation
     * thread-safe without explicit locking.
     */
    public static final class InstanceHolder {
        public static final ItemStoreFacade instance = new ItemStoreFacade();
    }

    public ItemStoreFacade() {
        // The repository is fetched once here, so every later call on this object goes to that
        // same repository.
        this.store = ItemRepository.getInstance();
    }

    public static CacheRepository getInstance() {
        return ItemStoreFacade.InstanceHolder.instance;
    }

    @Override
    public List<DeliveryRecord> getAll() {
        return this.store.getAll();
    }

    @Override
    public void update(DocumentIdentification id, String description) {
        this.store.update(id, description);
    }

    @Override
    public void saveAll(List<DeliveryRecord> items) {
        this.store.saveAll(items);
    }

    @Override
    public void remove(DocumentIdentification id, String description) {
        this.store.remove(id, description);
    }

    @Override
    public void replaceAll(List<DeliveryRecord> items) {
        this.store.replaceAll(items);
    }

    @Override
    public Map<String, DeliveryRecord> getMap() {
        return this.store.getMap();
    }

    @Override
    public void delete(DocumentIdentification id) {
        this.store.delete(id);
    }

    @Override
    public List<DeliveryRecord> getPending() {
        return this.store.getPending();
    }

    @Override
    public void clearAll() {
        this.store.clearAll();
    }

    @Override
    public List<DeliveryRecord> getFailed() {
        return this.store.getFailed();
    }

    @Override
    public DeliveryRecord find(DocumentIdentification id) {
        return this.store.find(id);
    }
}

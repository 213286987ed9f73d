/*
 * Exposes item groups through the asset-store interface by forwarding reads and saves by id to the
 * sensor database, using one instance that the holder class creates on the first getInstance call.
 */
package app.database;

import app.sampling.ItemGroup;

public final class ConnectionStatusStore implements AssetStore {

    private final SensorDatabase store;

    private ConnectionStatusStore() {
        store = SensorDatabase.getInstance();
    }

    private static final class InstanceHolder {
        static final ConnectionStatusStore instance = new ConnectionStatusStore();
    }

    public static AssetStore getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public ItemGroup getAsset(long id) {
        return store.getSensor(id);
    }

    @Override
    public void saveAsset(ItemGroup sensorDescription) {
        store.saveSensor(sensorDescription);
    }
}

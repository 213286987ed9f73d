/*
 * Looks up item groups and their labels by id, and saves batches.
 */
package item.store;

import app.sampling.ItemGroup;

import java.util.List;

public interface ItemRepository {
    ItemGroup getItem(long id);
    String getItemLabel(long id, int keyId);
    void saveItems(List<ItemGroup> signals);
}

/*
 * Declares reading an ItemGroup by long id and saving one back.
 */
package app.database;

import app.sampling.ItemGroup;

public interface AssetStore {

    ItemGroup getAsset(long id);

    void saveAsset(ItemGroup group);
}

/*
 * Reads a mode number from item 709 of the ItemRepository and treats modes 2 and 3 as active.
 */
package app.control;

import app.util.NumberParser;
import item.store.ItemRepository;

public class ModeChecker implements SettingsCache {
    public final ItemRepository dataProvider;

    public ModeChecker(ItemRepository dataStore) {
        this.dataProvider = dataStore;
    }

    @Override
    public boolean isStateActive() {
        int mode = readState();
        return mode == 3 || mode == 2;
    }

    @Override
    public boolean isNotActive() {
        return !isStateActive();
    }

    public final int readState() {
        String protocolVersion = this.dataProvider.getItemLabel(709L, 0);
        // "0" means no value is set; mode 4 is used then
        if ("0".equals(protocolVersion)) {
            return 4;
        }
        // Example: "3" yields 3 and counts as active, while "0" yields 4 and does not.
        return NumberParser.parseIntOrZero(protocolVersion);
    }
}

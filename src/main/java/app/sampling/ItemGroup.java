/*
 * Holds a mutable group of key-value pairs with an id and a name. The defaults are id 0, an empty
 * name and an empty list, and setItems replaces the list reference rather than copying it.
 */
package app.sampling;

import java.util.ArrayList;
import java.util.List;

public class ItemGroup {
    public long id = 0;
    public String name = "";
    public List<KeyValue> items = new ArrayList<>();

    public List<KeyValue> getItems() {
        return items;
    }

    public String getName() {
        return name;
    }

    public long getId() {
        return id;
    }

    public void setItems(List<KeyValue> items) {
        this.items = items;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setId(long id) {
        this.id = id;
    }
}

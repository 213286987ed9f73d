/*
 * Plain value for one intent extra: the constructor sets type, name and value, the getters return
 * them unchanged, and toString prints all three.
 */
package com.galdavik.txflexapp.parsers.navigation;

/**
 * Holds one named intent extra with its type and its value as text.
 */
public class Extra {
    /**
     * Package-private, so other classes in the navigation package can read or change these fields
     * directly.
     */
    String type;
    String name;
    String value;

    public Extra(String type, String name, String value) {
        this.type = type;
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "Extra{" +
                "type='" + type + '\'' +
                ", name='" + name + '\'' +
                ", value='" + value + '\'' +
                '}';
    }
}

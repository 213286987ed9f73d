/*
 * Array counterpart of Extra: the constructor stores the type, the name and the value list, the
 * getters return them, and toString prints the list through ArrayList's own toString.
 */
package com.galdavik.txflexapp.parsers.navigation;

import java.util.ArrayList;

/**
 * Holds one named array intent extra with its element type and its values as text; the list is
 * kept as passed, not copied.
 */
public class ExtraArray {
    String type;
    String name;
    /**
     * Package-private and null if the constructor got null; toString then prints "values=null".
     */
    ArrayList<String> values;

    public ExtraArray(String type, String name, ArrayList<String> values) {
        this.type = type;
        this.name = name;
        this.values = values;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public ArrayList<String> getValues() {
        return values;
    }

    @Override
    public String toString() {
        return "ExtraArray{" +
                "type='" + type + '\'' +
                ", name='" + name + '\'' +
                ", values=" + values +
                '}';
    }
}

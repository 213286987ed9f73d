/*
 * Holds one named extra read during navigation parsing: a type string, a name, a list of string
 * values and a list of JSON objects, all fixed at construction and read back through getters.
 */
package com.galdavik.txflexapp.parsers.navigation;

import java.util.ArrayList;

import org.json.JSONObject;

public class ExtraParcelable {
    String type;
    String name;
    ArrayList<String> values;
    ArrayList<JSONObject> extraParcelableValues;

    /**
     * Keeps the caller's lists by reference, so later changes made through those lists or through
     * the getters show up in this object.
     */
    public ExtraParcelable(String type, String name, ArrayList<String> values, ArrayList<JSONObject> extraParcelableValues) {
        this.type = type;
        this.name = name;
        this.values = values;
        this.extraParcelableValues = extraParcelableValues;
    }

    public ArrayList<JSONObject> getExtraParcelableValues() {
        return extraParcelableValues;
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
        // Labels the text "ExtraArray" and leaves out extraParcelableValues.
        return "ExtraArray{" +
                "type='" + type + '\'' +
                ", name='" + name + '\'' +
                ", values=" + values +
                '}';
    }
}

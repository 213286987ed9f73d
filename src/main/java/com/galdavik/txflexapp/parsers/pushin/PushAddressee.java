/*
 * Gson model of a message addressee, with a numeric Id and a Name that defaults to empty.
 */
package com.galdavik.txflexapp.parsers.pushin;

import com.google.gson.annotations.SerializedName;

public class PushAddressee {
    @SerializedName("Id")
    private long id = 0;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @SerializedName("Name")
    private String name = "";
}

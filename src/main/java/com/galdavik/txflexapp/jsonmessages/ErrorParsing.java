/*
 * Gson contract for an error list under the key "Errors".
 */
package com.galdavik.txflexapp.jsonmessages;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class ErrorParsing implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("Errors")
    private List<ErrorMessage> errors;

    public ErrorParsing() {
        super();
        // Gson builds this class through the no-argument constructor, so a reply without "Errors"
        // leaves an empty list, not null.
        this.errors = new ArrayList<ErrorMessage>();
    }

    public List<ErrorMessage> getErrors() {
        return errors;
    }

}

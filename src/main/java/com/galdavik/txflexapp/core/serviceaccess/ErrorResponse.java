/*
 * Gson-read error reply that adds a category string to the fields it inherits from
 * ServiceBaseResponse; getCategory returns it unchanged.
 */
package com.galdavik.txflexapp.core.serviceaccess;

import com.google.gson.annotations.SerializedName;

/**
 * Error reply of a REST request: the common code, error id and error text plus the error category.
 */
public class ErrorResponse extends ServiceBaseResponse {
    @SerializedName("category")
    public String category;

    public String getCategory() {
        return this.category;
    }
}

/*
 * Gson mapping of an error body: message, id, code and retry flag. Boxed types let absent fields
 * stay null instead of defaulting to zero or false.
 */
package com.galdavik.txflexapp.core.communication.rest.pojo;

import com.google.gson.annotations.SerializedName;

public class ResponseError {

    public ResponseError(){
    }

    @SerializedName("error")
    public String error; // error message
    @SerializedName("errorid")
    public String errorid; // error id
    @SerializedName("code")
    public Integer code; // error code
    @SerializedName("canRetry")
    public Boolean canRetry;
}

/*
 * Gson contract for one error from a reply: its code and message text.
 */
package com.galdavik.txflexapp.jsonmessages;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class ErrorMessage implements Serializable {
	
	private static final long serialVersionUID = 1L;

	@SerializedName("ErrorCode")
	private String errorCode;
	
	@SerializedName("ErrorMessage")
	private String mErrorMessage;

	public String getErrorCode() {
		return errorCode;
	}

	public String getmErrorMessage() {
		return mErrorMessage;
	}

}

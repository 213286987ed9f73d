package com.galdavik.txflexapp.jsonmessages;

import app.json.JsonKey;

public final class FlexLogError {

    /**
     * Filled from the "error" key by the app's own JsonKey-based mapping; null if the key is
     * absent.
     */
    @JsonKey("error") private String error;
    @JsonKey("code") private String code;

    public String getCode() {
        return code;
    }

    public String getError() {
        return error;
    }
}

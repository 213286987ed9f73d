/*
 * Unchecked exception that stores a base URL, readable through the public field or getBaseUrl; it
 * sets no message.
 */
package com.galdavik.txflexapp.exception;

public class BaseUrlNotReachableException extends RuntimeException {
    public String baseUrl;

    public BaseUrlNotReachableException(String baseUrl){
        this.baseUrl=baseUrl;
    }

    public String getBaseUrl() {
        return baseUrl;
    }
}

package com.galdavik.txflexapp.tpi.model;

/**
 * Contains code to exchange between the TPI and the TXFlex App.
 */

public interface ResponseCode
{
    /**
     * These values are exchanged as plain strings, so they must stay identical on both sides.
     */
    String OK              = "OK";
    String NOT_OK          = "NOT_OK";
    String IN_PROGRESS     = "IN_PROGRESS";
}

package com.galdavik.txflexapp.parsers;

import util.XmlParserBase2;

/**
 * ACK and NO_ACK name the acknowledge flag for subclasses.
 */
public class XmlParserBase extends XmlParserBase2 {

    /**
     * Acknowledge packet flag.
     */
    protected static final boolean ACK = true;

    /**
     * No acknowledge packet flag.
     */
    protected static final boolean NO_ACK = false;
}

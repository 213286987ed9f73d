/*
 * Six service operation kinds, with UNKNOWN declared first.
 */
package com.galdavik.txflexapp.parsers;

public enum ServiceOperation {
    UNKNOWN,
    SOFT_KILL,
    HARD_KILL,
    UNPAIR,
    SWITCH_COMMUNICATION,
    CLEAR_CACHE
}

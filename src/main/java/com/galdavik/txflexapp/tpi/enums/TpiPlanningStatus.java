/*
 * Has seven statuses. TpiPlanningStatusHelper maps internal stop statuses onto them, with Unknown
 * for null or unmapped input.
 */
package com.galdavik.txflexapp.tpi.enums;

/**
 * Planning status reported to other apps; the name is sent as the status text.
 */
public enum TpiPlanningStatus {
    Unknown,
    Not_Started,
    Rejected,
    Started,
    Paused,
    Finished,
    Cancelled
}

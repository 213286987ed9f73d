/*
 * Has four states, from not paired through pairing to paired within or out of range.
 */
package com.galdavik.txflexapp.tpi.enums;

/**
 * Bluetooth pairing status reported to other apps; the name is sent as the status text.
 */
public enum TpiBTStatusType {
    Not_Paired,
    Pairing_Busy,
    Paired_In_Range,
    Paired_Out_Of_Range
}

/*
 * Has four levels of planning items, from the whole trip down to a product.
 */
package com.galdavik.txflexapp.tpi.enums;

/**
 * Level of a planning item reported to other apps; the name is sent as the level text.
 */
public enum TpiPlanningLevel {
    TRIP,
    PLACE,
    JOB,
    PRODUCT
}

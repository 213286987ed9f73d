/*
 * Activity states as plain constants that carry no codes of their own.
 */
package app.model.enums;

public enum ActivityStatus
{
    BUSY,
    SUSPENDED,
    NOT_EXECUTED,
    PLACE_WITH_NO_TRIP,
    FINISHED,
    PRODUCTS_WITH_NO_JOBS
}

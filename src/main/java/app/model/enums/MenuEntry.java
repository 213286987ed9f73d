/*
 * Menu entries as plain constants with no attached values, so callers can tell them apart only by
 * name or by declaration order.
 */
package app.model.enums;

public enum MenuEntry
{
    PAIRING,
    PLANNING,
    SETTINGS,
    PICTURES,
    MESSAGES,
    EXIT,
    ATHOME,
    ATWORK,
    CARDID_TACHO,
    CARDID_ANY,
    DOCUMENTS,
    DOC_SCANNER,
    SERVICE_TIMES,
    ECO_ASSISTANT,
    UNPLANNED_ACTIVITIES,
    SHARE,
    RDD,
    OBLABEX_IA,
    ALARM,
    DEBUG,
    CARPAYDIEM,
    TRAILER_TEMPERATURE;
}

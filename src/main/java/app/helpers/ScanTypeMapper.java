/*
 * Stateless switch tables that translate enum values and integer codes between the question,
 * report, logging, option and location models. Any value a switch does not list falls back to a
 * neutral result: 0, NONE, LOGLEVEL_NORMAL or UNASSIGNED. Switching on a null enum argument throws
 * NullPointerException, as Java does for any enum switch.
 */
package app.helpers;

import app.enums.LocationLevel;
import app.form.model.ItemViewMode;
import app.form.model.PlanningTargetType;
import app.model.enums.QuestionType;
import app.model.enums.ReasonType;
import app.model.enums.ReportItemType;

import com.galdavik.txflexapp.logging.LogLevel;

public class ScanTypeMapper {

    public static int toFieldTypeCode(QuestionType questionType) {

        int fieldType;

        // Question types with no case here, for example any future constant, give field code 0.
        switch (questionType) {
            case DATE_TIME:
                fieldType = 6;
                break;
            case SIGNATURE:
                fieldType = 30;
                break;
            case SCAN:
                fieldType = 31;
                break;
            case NUMERIC:
                fieldType = 4;
                break;
            case CHOICE_OPTION:
                fieldType = 7;
                break;
            case CHOICE:
                fieldType = 20;
                break;
            case ALPHA_NUMERIC:
                fieldType = 5;
                break;
            case DOCUMENT:
                fieldType = 25;
                break;
            default:
                fieldType = 0;
        }

        return fieldType;
    }

    public static ReportItemType toDocumentType(int fieldType) {

        ReportItemType type;

        // These codes differ from those toFieldTypeCode returns, so the two are not inverses. For
        // example, 6 is DATE_TIME's code there but maps to PRODUCTS_SCAN here. Code 0 and every
        // unlisted code give NONE.
        switch (fieldType) {
            case 3:
                type = ReportItemType.SIGNATURE;
                break;
            case 6:
                type = ReportItemType.PRODUCTS_SCAN;
                break;
            case 2:
                type = ReportItemType.PALLET;
                break;
            case 5:
                type = ReportItemType.PICTURE;
                break;
            case 1:
                type = ReportItemType.ANOMALY;
                break;
            case 7:
                type = ReportItemType.EXTRA_INFO;
                break;
            case 10:
                type = ReportItemType.DOC_SCANNER;
                break;
            case 0:
                type = ReportItemType.NONE;
                break;
            default:
                type = ReportItemType.NONE;
        }

        return type;
    }


    public static LogLevel toLogLevel(int jslevel) {

        LogLevel ajLevel;

        // Unlisted levels get the same result as 8, so 5 and 20 both map to LOGLEVEL_NORMAL.
        switch (jslevel) {

            case 0:
                ajLevel = LogLevel.LOGLEVEL_ALWAYS;
                break;
            case 8:
                ajLevel = LogLevel.LOGLEVEL_NORMAL;
                break;
            case 12:
                ajLevel = LogLevel.LOGLEVEL_INCREASED;
                break;
            case 2:
                ajLevel = LogLevel.LOGLEVEL_CRITICAL_SEND_IMMEDIATELY;
                break;
            case 1:
                ajLevel = LogLevel.LOGLEVEL_CRITICAL;
                break;
            case 15:
                ajLevel = LogLevel.LOGLEVEL_MAXIMUM;
                break;
            default:
                ajLevel = LogLevel.LOGLEVEL_NORMAL;
                break;

        }

        return ajLevel;

    }

    public static ReasonType toOptionType(int jsSectionType) {
        // Codes 0 to 6 each map to their own type; anything else, such as 7 or -1, falls back to
        // UNASSIGNED just like 0.
        switch (jsSectionType) {
            case 0:
                return ReasonType.UNASSIGNED;
            case 1:
                return ReasonType.ANOMALY;
            case 2:
                return ReasonType.PALLET;
            case 3:
                return ReasonType.OPINION;
            case 4:
                return ReasonType.YES_NO_CHOICE;
            case 5:
                return ReasonType.EXTRA_INFO;
            case 6:
                return ReasonType.POPUP_CHOICE;
            default:
                return ReasonType.UNASSIGNED;
        }
    }

    public static LocationLevel toEntityType(ItemViewMode type) {
        // The single-item and landing-page variant of each mode map to the same level, and TRIP is
        // never returned here.
        switch (type) {
            case SINGLE_ITEM_PLACE:
            case LANDING_PAGE_PLACE:
                return LocationLevel.PLACE;
            case SINGLE_ITEM_JOB:
            case LANDING_PAGE_JOB:
                return LocationLevel.JOB;
            case SINGLE_ITEM_PRODUCT:
            case LANDING_PAGE_PRODUCT:
                return LocationLevel.PRODUCT;
            default:
                return  LocationLevel.NONE;
        }
    }

    public static LocationLevel toEntityTypeFromKind(PlanningTargetType kind) {
        // Unlike toEntityType, this mapping can return TRIP.
        switch (kind) {
            case TRIP: return LocationLevel.TRIP;
            case PLACE: return LocationLevel.PLACE;
            case JOB: return LocationLevel.JOB;
            case PRODUCT: return LocationLevel.PRODUCT;
            default: return LocationLevel.NONE;
        }
    }

}

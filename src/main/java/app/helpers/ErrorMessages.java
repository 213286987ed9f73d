/*
 * Holds a fixed table from integer result codes to strings of the form NAME|description, filled
 * once in a static initialiser. getMessage returns the entry for a code, or an empty string if
 * there is none. Codes that share a thousands block mostly concern one feature, for example 1xxx
 * for login and 7xxx for observations, and the low digits number the outcomes.
 */
package app.helpers;

import java.util.HashMap;

/**
 * Contains all Intent error codes and explanatory messages.
 */
public class ErrorMessages {
    /**
     * Keyed by code. Each value packs a short uppercase name and a human-readable description
     * separated by a single '|', so splitting on '|' gives the name first.
     */
    public static final HashMap<Integer, String> messages;

    static {
        // Filled when the class is first initialised, before getMessage can run. Insertion order
        // has no effect because lookups are by key.
        messages = new HashMap<>();
        // Login outcomes: 1001 is the only success code in this block, and the rest describe why
        // login failed.
        messages.put(1001, "SUCCESS|Successfully logged in");
        messages.put(1002, "INVALID_CREDENTIALS|Login call to the TransFollow API failed (e.g. because of connection issues or invalid credentials).");
        messages.put(1003, "USERNAME_PARAMETER_NOT_PROVIDED|The login call was performed without the required username parameter");
        messages.put(1004, "PASSWORD_PARAMETER_NOT_PROVIDED|The login call was performed without the required password parameter");
        messages.put(1005, "INVALID_LOGO_CONTENT|The content of the logo is not a valid drawable image");
        // 1006 is the only login failure that depends on stored data rather than on the request:
        // unsent data from a logged-in user.
        messages.put(1006, "LOGIN_FAILED_QUEUE_NOT_EMPTY|The login failed because a logged in user still has unprocessed data to be sent to TransFollow");

        messages.put(2001, "FREIGHT_DOCUMENT_FOUND|The freight document was found");
        messages.put(2002, "FREIGHT_DOCUMENT_NOT_FOUND|The freight focument could not be found");
        messages.put(2003, "FREIGHT_DOCUMENT_ID_PARAMETER_NOT_PROVIDED|The required freight document id was not provided");
        // 14001 is placed among the 2xxx codes but has its own block number; the key, not its
        // position, decides lookup.
        messages.put(14001, "EXCEEDED_MAXIMUM_AMOUNT|More than 20 freight document ids were provided");

        // Signing outcomes: 3005, 3006 and 3008 report what the user did, while the others explain
        // why signing could not start or was refused.
        messages.put(3001, "USER_CANCELLED_SIGNING|The user has cancelled the signing process");
        messages.put(3002, "CANNOT_SIGN_DRAFT_OR_CANCELLED|Signing cannot be initiated because one or more of the freight documents have the status 'draft' or 'cancelled'");
        messages.put(3003, "CANNOT_SIGN_DELIVERED|Signing cannot be initiated because one or more of the freight documents have the status 'delivered'");
        messages.put(3004, "Reserved|Reserved");
        messages.put(3005, "DID_APPROVE|The user has successfully signed at least one freight document");
        messages.put(3006, "DID_NOT_APPROVE|The user has not signed any freight document");
        messages.put(3007, "NO_SUBMIT_APPROVAL_FOR_OTHER_PARTY_PERMISSION|The user does not have permission to sign one or more freight documents on behalf of another party");
        messages.put(3008, "DID_APPROVE_VIA_SIGN_ON_GLASS|The user has signed the freight documents using sign on glass");
        messages.put(3009, "UNKNOWN_TRANSFER_TYPE|The transfer type provided is not one of the required values");
        messages.put(3010, "TRANSFER_TYPE_NOT_ALLOWED|The transfer type provided is not allowed at this point");
        messages.put(3011, "UNKNOWN_APPROVAL_TYPE|The approval type provided is not one of the required values");

        // 6002 is placed apart from 6001 and 6003 but belongs to the same preload block.
        messages.put(6002, "FREIGHT_DOCUMENT_IDS_PARAMETER_NOT_PROVIDED|No freight document ids were provided");

        // 10002 appears here, apart from 10001 and 10003; placement does not affect lookup.
        messages.put(10002, "INVALID_DATE_FORMAT|Returned if any of the dates provided has incorrect format.");
        // 5001 and 5002 report the two outcomes of a queue check: empty or not.
        messages.put(5001, "QUEUE_EMPTY|All the commits have been processed");
        messages.put(5002, "QUEUE_NOT_EMPTY|There are still unprocessed commits");
        // The name SUCCESS is reused by 1001, 6001 and 7001, so the name part alone does not
        // identify a code; the number does.
        messages.put(6001, "SUCCESS|Successfully preloaded the freight documents");
        messages.put(6003, "PRELOAD_CANCELLED|Preloading was cancelled");

        // Observation results: 7001 is success, and 7002 to 7011 each name one rejected input or
        // condition.
        messages.put(7001, "SUCCESS|Observation was successfully added");
        messages.put(7002, "COMMENT_TEXT_AND_ATTACHMENTS_PARAMETERS_ARE_EMPTY|Neither comment text neither attachments were not provided");
        messages.put(7003, "UNAUTHORIZED|The user is not allowed to add a comment to this freight document");
        messages.put(7004, "FREIGHT_DOCUMENT_IS_DRAFT_OR_CANCELLED|Observation cannot be added, because the freight document has status 'draft' or 'cancelled'");
        messages.put(7005, "FREIGHT_DOCUMENT_IS_DELIVERED|Observation cannot be added, because the freight document has status 'delivered'");
        messages.put(7006, "ATTACHMENT_PARAMETERS_MISSING|At least one of the attachment parameters is missing");
        messages.put(7007, "ATTACHMENT_FILE_NOT_READABLE|One or more attachment files was not readable");
        // Limits such as the 2MB attachment size and 50 observations per document appear only in
        // the text; nothing in this class enforces them.
        messages.put(7008, "ATTACHMENT_TOO_LARGE|The combined size of the attachments exceeds the limit of 2MB");
        messages.put(7009, "COMMENT_LIMIT_REACHED|The limit of observations per freight document has been reached. Current limit is 50 observations per document");
        messages.put(7010, "INVALID_IMPORTANCE|The provided importance was invalid");
        messages.put(7011, "STRUCTURED_GOOD_NOT_FOUND|The provided related good does not exist on this freight document");

        // 10001 reports the update as queued, not completed.
        messages.put(10001, "UPDATE_QUEUED|Update was successfully queued.");
        messages.put(10003, "NO_DATE_TIME_PROVIDED|Returned if no arrival/departure times is provided.");

        // 11000 to 11013 cover validation of structured goods and RTIs, and each code names one
        // invalid or missing field.
        messages.put(11000, "STRUCTURED_GOODS_MISSING|Goods and RTIs are missing");
        messages.put(11001, "PRODUCT_ID_MISSING|Neither productId nor internalCode was provided for one of the structured goods or RTIs");
        messages.put(11002, "PRODUCT_NOT_FOUND|Product was not found on the specified freight document for provided productId or internalCode");
        messages.put(11003, "INVALID_WEIGHT_UNIT|One of the provided weight units has invalid value");
        messages.put(11004, "INVALID_VOLUME_UNIT|One of the provided volume units has invalid value");
        messages.put(11005, "INVALID_QUALITY|One of the provided quality values is invalid");
        messages.put(11006, "INVALID_NUMBER_OF_PACKAGES|One of the provided number of packages is invalid");
        messages.put(11007, "INVALID_CURRENCY|One of the provided currency values is invalid");
        messages.put(11008, "GOOD_OR_RTI_IN_WRONG_LIST|RTI, GOODS or DANGEROUS GOODS was provided in a list that does not correspond to its type.");
        messages.put(11009, "INVALID_NET_WEIGHT_UNIT|One of the provided net weight units has invalid value");
        messages.put(11010, "INVALID_PACKING_GROUP|One of the provided packing group has invalid value");
        messages.put(11011, "INVALID_UN_NUMBER|One of the UN Number is invalid. Length must be of exactly 4 digits.");
        messages.put(11012, "CUSTOM_MEASUREMENT_UNIT_MISSING|customMeasurementQuantity has been filled in and customMeasurementUnit is missing");
        messages.put(11013, "EDITING_GOODS_NOT_ALLOWED|Editing goods is disabled in the document configuration");

        // Both 15xxx codes are success variants: RTIs only shown, versus at least one RTI updated.
        messages.put(15000, "RTIS_SHOWN|RTIs of the freight document were found and displayed.");
        messages.put(15001, "RTIS_UPDATED|At least one RTI of the freight document was updated in the process");

        // PDF results: 12002 applies only when the document itself was found, which separates it
        // from 2002.
        messages.put(12001, "PDF_FOUND|The PDF was found");
        messages.put(12002, "PDF_NOT_FOUND|The PDF was not available, nor was a version downloadable. This will only be returned if the freight document was found but the PDF was not.");
        messages.put(12003, "PDF_READER_NOT_FOUND|No PDF reader was found on the device to display the PDF");

        messages.put(13001, "SHOW_FREIGHT_DOCUMENTS_FOR_LEGAL_COMPLIANCE_SUCCESS|Successfully finished the intent.");
        messages.put(13002, "LICENSE_PLATE_DRIVER_NAME_EXCLUSIVE|License plate and driver name are exclusive parameters.");

        // 16001 is the only code in its block, so there is no failure entry for this request.
        messages.put(16001, "UPDATE_PUSH_NOTIFICATION_PREFERENCES_SUCCESS|Successfully updated the push notification preferences.");

        // 17000 to 17002 check mileage input: that values are present, that the unit is known, and
        // that the license plate is accessible.
        messages.put(17000, "MILEAGE_NOT_PROVIDED|None of the mileage values was provided.");
        messages.put(17001, "INVALID_MILEAGE_UNIT|Unknown mileage unit value was provided.");
        messages.put(17002, "LICENSE_PLATE_NOT_FOUND|The provided vehicle license plate was not found on the role or the user doesn't have access to the provided vehicle.");

        // 18000 and 18001 form a success and failure pair for showing a QR code.
        messages.put(18000, "SHOW_QR_CODE_SUCCESS|QR code was successfully shown.");
        messages.put(18001, "SHOW_QR_CODE_FAILED|There was an error showing the QR code.");

        // 19001 has the same description as 10001 under a different name, so only the name part
        // tells them apart.
        messages.put(19001, "ROLE_UPDATED|Update was successfully queued.");
        messages.put(19002, "ROLE_UPDATE_FAILED|Returned if the role update failed, for example due to not having an internet connection");
        messages.put(19003, "NO_ROLE_TYPE_PROVIDED|Returned if no role type is provided.");
        messages.put(19004, "NO_ROLE_NAME_PROVIDED|Returned if no name is provided.");
        messages.put(19005, "INVALID_COUNTRY_CODE|Returned if country code is invalid");
        messages.put(19006, "INVALID_ROLE_TYPE|Returned if the role type is invalid");
        messages.put(19007, "INVALID_EMAIL|Returned if the email address is invalid");

        // 20001 reports completion; 20002 to 20004 reject missing or invalid status filters.
        messages.put(20001, "FINISHED_SHOW_FILTERED_LIST|The user has finished using the intent in the TF App");
        messages.put(20002, "FREIGHT_DOCUMENT_STATUSES_PARAMETER_NOT_PROVIDED|No freight document status was provided");
        messages.put(20003, "NO_VALID_STATUS_PROVIDED|No valid freight document status was provided");
        messages.put(20004, "INVALID_STATUS_PROVIDED|One of the values provided for freight document statuses was invalid provided");

        // 21001 to 21004 each reject one missing or invalid input; this block has no success code.
        messages.put(21001, "STRUCTURED_GOOD_MISSING|No Good or RTI was provided");
        messages.put(21002, "INVALID_TARE_WEIGHT_UNIT|The provided tare weight unit has invalid value");
        messages.put(21003, "NAME_NOT_PROVIDED|The name was not provided");
        messages.put(21004, "INVALID_TRANSFERENCE_TYPE|The provided transference type was invalid");

        // 22001 is the only code in its block.
        messages.put(22001, "SHOW_FREIGHT_DOCUMENT_LIST_SUCCESS|The user successfully viewed their freight document list");

        // 31000 and 31010 are both success codes, and the latter also covers cleaning data. The
        // rest, from 31001 to 31012 with gaps such as 31003, are failures.
        messages.put(31000, "VEHICLES_UPDATED|Vehicle information has been successfully updated");
        messages.put(31010, "VEHICLES_CLEANING_UPDATED|Vehicle + cleaning information has been successfully updated");
        messages.put(31001, "VEHICLES_CONTENT_EMPTY|Vehicle extra parameter was not provided");
        messages.put(31002, "INVALID_VEHICLES_CONTENT|The JSON payload of the vehicles extra could not be parsed");
        messages.put(31004, "VEHICLES_MISSING|Vehicle extra parameter was provided but empty");
        messages.put(31005, "VEHICLES_UPDATE_PERMISSION_ERROR|Current user does not have the necessary permissions to update vehicles");
        messages.put(31006, "MISSING_LICENSE_PLATE|License plate number is missing on one of the provided vehicles");
        messages.put(31007, "INVALID_VEHICLE_TYPE|Vehicle type is missing on one of the provided vehicles");
        messages.put(31012, "INVALID_CLEANING_SCHEME|Cleaning scheme was not provided on the cleaning");
    }

    /**
     * Unknown codes yield an empty string, never null, so the result can be split on '|' without a
     * null check; an empty result splits into a single empty name.
     */
    public static String getMessage(int code)
    {
        if(messages.containsKey(code))
        {
            return messages.get(code);
        }
        return "";
    }
}

package app.form.model;

import android.util.SparseArray;

public enum ScriptOpcode {

    /**
     * Returned by fromCode for any unmapped code so callers never receive null.
     */
    UNKNOWN(0x0),                                       // Fallback for unmapped codes

    LOAD_QUESTIONPATH(0x01),                            // Load a question path
    LOAD_ACTIVITY(0x02),                                // Load an activity
    LOAD_REGISTRATION(0x03),                            // Load a registration
    NUMERIC(0x04),                                      // Numeric input from user
    ALPHA_NUMERIC(0x05),                                // Alpha numeric
    DATE_TIME(0x06),                                    // Date/Time selection
    CHOICE(0x07),                                       // User needs to choose an option
    CONVERT(0x08),                                      // Convert from one type to another type
    NUMERIC_OPERATION(0x09),                            // Arithmetic operation on two numbers
    SET_NUMBER(0x0A),                                   // Set a number variable
    COPY_NUMBER(0x0B),                                  // Copy a local number to another local number
    SET_STRING(0x0C),                                   // Set the value of a string variable
    STRING_LEN(0x0D),                                   // Set a variable to the length of a string
    COPY_STRING(0x0E),                                  // Copy a string value
    COPY_STRING_VAR(0x0F),                              // Copy a local string to another local string
    ADD_STRING(0x10),                                   // Concat two strings
    DECREMENT_AND_JUMP(0x11),                           // Decrement a variable and jump
    COMPARE_AND_JUMP(0x12),                             // Compare and jump
    LTC(0x13),                                          // Recall the block saved by STC
    STC(0x14),                                          // Save the current block number so that LTC can recall it.
    STC_RECURSIVE(0x15),                                // Recursive variant of STC
    IT_COPY_PLAN_TO_BUF(0x16),                          // Copy planning data to the buffer
    IT_FINISH_PLANNING(0x17),                           // Finish planning
    SET_NEXT_VIEW(0x18),                                // Set the next view
    DOCUMENT_SESSION(0x19),                             // Declare a document editing session
    TRAILER_SELECT(0x1A),                               // Select a trailer
    TRAILER_CONNECT(0x1B),                              // Connect a trailer
    TRAILER_DISCONNECT(0x1C),                           // Disconnect a trailer
    SEND_TEXT_MESSAGE(0x1D),                            // Send a text message
    SIGNATURE(0x1E),                                    // Signature
    SCAN_STATE(0x1F),                                   // State of the scanner
    SET_NEXT_QP(0x20),                                  // Set the next question path
    VARIABLE_LIST(0x21),                                // Variable list
    COPY_SYSTEM_TO_BUF(0x22),                           // Copy a system variable to the buffer
    INFO_MESSAGE(0x23),                                 // Info message
    SET_NAVIGATION_PREVIEW(0x24),                       // Set the navigation preview
    REGISTER_ALLOWANCE(0x25),                           // Register allowance setting
    PAUSE_TRIP(0x26),                                   // Pause trip
    MUTE(0x27),                                         // Set a mute mode
    SET_EXTRA_INFO(0x28),                               // Set some extra info
    SET_PROBLEM(0x29),
    SET_PALLET(0x2A),
    SET_DOCUMENT(0x2B),
    SET_PICTURE(0x2C),
    SET_SIGNATURE(0x2D),
    SET_SCAN(0x2E),
    SET_JOB(0x2F),
    SET_PRODUCT(0x30),
    SET_SHARE(0x31),
    SET_HYPERLINK(0x32),
    SET_DOC_VALVONO(0x33),
    SET_DOC_PICTURE(0x34),
    /**
     * Code 0x35 has no opcode, so fromCode(0x35) yields UNKNOWN.
     */
    SCAN_NFC(0x36),                                     // Near Field Communication scanning
    SET_PICTURE_EDIT(0x37),
    CHOICE_VAR(0x38),                                   // Variant of CHOICE
    IT_COPY_BUF_TO_PLAN(0x39),                          // Copy a value from the buffer to the planning
    ECMR(0x3A);                                         // eCMR

    /**
     * Lookup from wire code to opcode. Every constant needs a unique code, or an earlier constant
     * stops being reachable.
     */
    public static SparseArray<ScriptOpcode> BY_CODE = new SparseArray<>();

    static {
        for (ScriptOpcode o : ScriptOpcode.values()) {
            BY_CODE.put(o.code, o);
        }
    }

    public int code;

    ScriptOpcode(int code) {
        this.code = code;
    }

    /**
     * Lists the constants in declaration order. A new opcode must be added both here and in the
     * constant list, because this list is written out by hand rather than taken from values().
     */
    public static ScriptOpcode[] all() {
        return new ScriptOpcode[] {
            UNKNOWN,
            LOAD_QUESTIONPATH,
            LOAD_ACTIVITY,
            LOAD_REGISTRATION,
            NUMERIC,
            ALPHA_NUMERIC,
            DATE_TIME,
            CHOICE,
            CONVERT,
            NUMERIC_OPERATION,
            SET_NUMBER,
            COPY_NUMBER,
            SET_STRING,
            STRING_LEN,
            COPY_STRING,
            COPY_STRING_VAR,
            ADD_STRING,
            DECREMENT_AND_JUMP,
            COMPARE_AND_JUMP,
            LTC,
            STC,
            STC_RECURSIVE,
            IT_COPY_PLAN_TO_BUF,
            IT_FINISH_PLANNING,
            SET_NEXT_VIEW,
            DOCUMENT_SESSION,
            TRAILER_SELECT,
            TRAILER_CONNECT,
            TRAILER_DISCONNECT,
            SEND_TEXT_MESSAGE,
            SIGNATURE,
            SCAN_STATE,
            SET_NEXT_QP,
            VARIABLE_LIST,
            COPY_SYSTEM_TO_BUF,
            INFO_MESSAGE,
            SET_NAVIGATION_PREVIEW,
            REGISTER_ALLOWANCE,
            PAUSE_TRIP,
            MUTE,
            SET_EXTRA_INFO,
            SET_PROBLEM,
            SET_PALLET,
            SET_DOCUMENT,
            SET_PICTURE,
            SET_SIGNATURE,
            SET_SCAN,
            SET_JOB,
            SET_PRODUCT,
            SET_SHARE,
            SET_HYPERLINK,
            SET_DOC_VALVONO,
            SET_DOC_PICTURE,
            SCAN_NFC,
            SET_PICTURE_EDIT,
            CHOICE_VAR,
            IT_COPY_BUF_TO_PLAN,
            ECMR,
        };
    }

    /**
     * Unlike the other enums in this package, this never returns null: unknown codes such as 0x35
     * or 0xFF map to UNKNOWN.
     */
    public static ScriptOpcode fromCode(int code) {
        ScriptOpcode opcode = BY_CODE.get(code);
        return opcode == null ? UNKNOWN : opcode;
    }

    public int getCode() { return code; }
}

package com.galdavik.txflexapp.login.models.pojo.loginerrors;

public enum ErrorCode {
    /**
     * The only negative code, outside every numbered range below.
     */
    UNKNOWN_ERROR(-1),

    // login config (0 to 99)
    MYTRANSICSAPI_URL_NOT_SET(0),
    CLOUDCONNECTOR_URL_NOT_SET(1),
    NO_ACTIVE_ENVIRONMENT(2),
    LOGIN_INFO_NOT_FOUND(3),

    // vehicle config (100 to 199)
    NO_ACTIVE_VEHICLE_FOUND(100),
    MORE_THAN_ONE_ACTIVE_VEHICLE_FOUND(101),

    // session config (200 to 299)
    LOGIN_SESSION_NOT_FOUND(200),
    NO_TOKEN_FOUND(201),

    // communication (300 to 399)
    NO_COMMUNICATION(300),
    SERVER_NOT_REACHABLE(301),

    // parse error (400 to 499)
    RESPONSE_PARSE_ERROR(400),

    // HTTP errors (500 to 599)
    GENERAL_HTTP_ERROR(500),
    PAGE_NOT_FOUND_HTTP_ERROR(501),
    REQUEST_FAILED(502),
    /**
     * Jumps from 502 to 508 within the HTTP block; values need not be consecutive.
     */
    REQUEST_TIMEOUT(508),

    // login errors (600 to 699)
    WRONG_CREDENTIALS(600),

    // vehicle errors (700 to 799)
    INVALID_VEHICLE_ID(700),

    // unauthorized (800 to 899)
    UNAUTHORIZED_ERROR(800),

    // mobile login (900 tot 999)
    LOGIN_NOT_REQUIRED(900),

    // websocket (1000 tot 1099)
    UNSUPPORTED_PUSH_TECHNOLOGY(1000),

    // logout error (1100 to 1199)
    LOGOUT_ERROR(1100),
    REQUEST_QUEUE_NOT_EMPTY(1101),

    /**
     * Must stay above every other code so that a value added on top of it cannot collide with the
     * ranges above.
     */
    HTTP_ERROR_OFFSET(10000); // should be higher than all other error codes

    private final int value;

    ErrorCode(int value) {
        this.value = value;
    }

    /**
     * The numeric value, not ordinal(), is the stable code; reordering constants leaves it
     * unchanged.
     */
    public int getValue() { return value; }
}

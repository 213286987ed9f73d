/*
 * Session state: valid, or invalid while logged in or logged out.
 */
package com.galdavik.txflexapp.login.models

enum class LoginSessionState {
    VALID,
    NOT_VALID_WHEN_LOGGED_IN,
    NOT_VALID_WHEN_LOGGED_OUT
}

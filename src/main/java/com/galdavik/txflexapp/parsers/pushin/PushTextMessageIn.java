/*
 * Incoming pushed text message; adds nothing to BasePushTextMessage's fields.
 */
package com.galdavik.txflexapp.parsers.pushin;

public class PushTextMessageIn extends BasePushTextMessage {
}

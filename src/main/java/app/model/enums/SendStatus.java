/*
 * Three stages of sending, declared in order from not sent to sent.
 */
package app.model.enums;

public enum SendStatus
{
    NOT_SENT,
    UPLOADING,
    SENT
}

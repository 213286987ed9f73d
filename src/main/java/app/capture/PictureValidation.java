/*
 * Result of a picture check; IS_OK means every enabled check passed.
 */
package app.capture;

public enum PictureValidation {
    IS_OK,
    IS_NOT_EXISTENT,
    IS_EMPTY,
    IS_CORRUPTED,
    IS_CUT_OUT;
}

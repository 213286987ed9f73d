/*
 * Upload stages with integer codes 0 to 5, ending in SENT or FAILED.
 */
package app.model.enums;

public enum UploadStatus
{
    NOT_SENT(0),
    REQUEST_SEND(1),
    UPLOADING(2),
    TRANSFERRING(3),
    SENT(4),
    FAILED(5);

    public final int code;

    UploadStatus(int code)
    {
        this.code = code;
    }
}

/*
 * Immutable pair of the file name a picture message was stored under and the message text, both
 * kept as passed.
 */
package app.picture;

/**
 * A picture message ready to send: the file the message was written to and the message itself.
 */
public final class PictureData {

    public final String fileName;
    public final String content;

    public PictureData(String fileName, String content) {
        this.fileName = fileName;
        this.content = content;
    }
}

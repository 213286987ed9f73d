package app.comm;

import app.callback.RequestCallback;
import app.connection.ObcCommunicationControl;
import app.picture.PictureData;
import app.xml.PictureXml;

import java.math.BigInteger;

/**
 * Adapter responsible for transmitting picture files to the OBC.
 */
public class PictureAdapter extends CommunicationAdapterBase implements PictureSender {

    /**
     * Queues a picture upload toward the OBC and registers the callback for completion events.
     *
     * @param detailId Identifier of the detail that owns the picture.
     * @param messageCode Code identifying the picture message.
     * @param filePath Absolute path to the captured picture.
     * @param cardId Identifier of the card linked to the picture.
     * @param fileName Name that should be applied to the uploaded file.
     * @param callback Callback executed once the transfer finishes.
     */
    @Override
    public void sendPicture(long detailId, int messageCode, String filePath, long cardId,
            String fileName, RequestCallback callback) {
        // Nothing is sent unless the builder returns data with both fileName and content set.
        PictureData xmlData = PictureXml.build(detailId, filePath, cardId, fileName);
        if (xmlData != null && xmlData.fileName != null && xmlData.content != null) {
            logSendXml("PictureCommunicationAdapter", xmlData.content);
            // The callback is registered before sendFile so a completion arriving immediately can
            // be matched by id.
            final BigInteger uniqueMessageId = registerCallback(callback);
            // Only the file name goes to sendFile; the built content is used for logging, and
            // messageCode comes from the second argument.
            ObcCommunicationControl.getInstance().sendFile(xmlData.fileName, messageCode,
                    uniqueMessageId, callback, "Image");
        }
    }
}

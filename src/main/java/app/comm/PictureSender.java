package app.comm;

import app.callback.RequestCallback;

/**
 * Describes actions for sending pictures.
 */
public interface PictureSender {

    /**
     * Sends a picture for a specific detail or card.
     *
     * @param pDetailId Identifier of the detail associated with the picture.
     * @param pStopId Identifier of the stop linked to the detail.
     * @param pFileName Name of the picture file.
     * @param pPictureNumber Sequence number of the picture.
     * @param pFilePath Absolute path to the picture file on disk.
     * @param pCallback Callback invoked when the transfer completes.
     */
    void sendPicture(long pDetailId, int pStopId, String pFileName, long pPictureNumber,
            String pFilePath, RequestCallback pCallback);
}

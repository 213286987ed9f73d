/*
 * Builds a CreateDocument upload from stored pictures. Each id in imgFileIds is looked up through
 * the PictureDal singleton, and pictures whose record or file is missing are skipped without
 * error. Each remaining file is read whole into memory and Base64-encoded. It is then wrapped in
 * an Image with its format code and its last-change time in Unix UTC milliseconds. The document
 * also gets the logged-in vehicle's id, the comment, the images and, for positive ids only, the
 * document type.
 */
package app.belleto;

import app.database.PictureDal;

import app.util.CompressionUtility;
import app.util.StreamUtility;
import app.util.TimeUtility;

import app.document.PictureInfo;

import com.galdavik.txflexapp.valvono.serviceaccess.cloudconnectorservice.datacontracts.CreateDocument;
import com.galdavik.txflexapp.valvono.serviceaccess.cloudconnectorservice.datacontracts.Image;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.login.models.ILoginInteractor;

import image.format.ImageFormatUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class DocumentFactory implements DocumentCreator {

    /**
     * Supplies the current vehicle; createDocument reads it again on every call.
     */
    public final ILoginInteractor loginInteractor;

    public DocumentFactory(ILoginInteractor loginInteractor) {
        this.loginInteractor = loginInteractor;
    }

    @Override
    public CreateDocument createDocument(long mobId, List<Long> imgFileIds, String comment, long documentTypeId) throws IOException {
        LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.SERVER, "DocumentFactory : create CreateDocument ");

        List<Image> images = new ArrayList<>();

        // Image order follows imgFileIds, minus skipped entries; an empty list gives a document
        // with no images, and a null list throws here.
        for (Long imgFileId : imgFileIds) {
            final PictureDal pictureDAL = PictureDal.getInstance();
            final PictureInfo pictureInfo = pictureDAL.getFile(imgFileId);

            if (pictureInfo == null) {
                continue;
            }
            final File f = new File(pictureInfo.getPath());
            // The file can still vanish before it is read, in which case encodeFileBase64 throws
            // and the whole call fails with no document.
            if (!f.exists()) {
                continue;
            }

            byte format = ImageFormatUtils.getFormatCode(pictureInfo.getPath());
            String base64Data = encodeFileBase64(pictureInfo.getPath());
            long lastModified = TimeUtility.toUnixUtcMillis(pictureInfo.getLastChangedTime());

            Image image = new Image(format, base64Data, lastModified);
            images.add(image);
        }

        CreateDocument result = new CreateDocument();
        result.setVehicleId(loginInteractor.getVehicle().getVehicleId());
        // Zero or negative ids leave the doc type unset; a positive id is narrowed to int, so it
        // must fit in int range.
        if (documentTypeId > 0) {
            result.setDocType((int) documentTypeId);
        }
        // mobId travels as its decimal string, for example 42 becomes "42".
        result.setUid(Long.toString(mobId));
        result.setComment(comment);
        result.setImages(images);
        return result;
    }

    /**
     * Returns the file contents in Base64, not a digest.
     */
    public final String encodeFileBase64(String filePath) throws IOException {
        final File imgFile = new File(filePath);

        // Both streams are closed by try-with-resources, also when reading fails part way.
        try (InputStream stream = new FileInputStream(imgFile); ByteArrayOutputStream data = StreamUtility.readStreamFully(stream)) {

            return CompressionUtility.encodeBase64(data.toByteArray());
        }
    }
}

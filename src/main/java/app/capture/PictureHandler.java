package app.capture;

import android.content.Context;

import app.context.FlexApplication;
import app.flexconfig.PreferencePictureSettings;

import com.galdavik.txflexapp.exceptions.PictureSizeException;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

import java.io.IOException;
import java.util.UUID;

import app.document.PictureInfo;
import app.model.PictureSettings;

public final class PictureHandler extends PictureProcessor {

    public PictureHandler() {
    }

    public PictureInfo processCameraPicture(final Context context, String pictureFileName, long serviceId) throws IOException, PictureSizeException {

        final String requestId = UUID.randomUUID().toString();

        final long start = System.currentTimeMillis();

        String imagePath = pictureFileName.replace("file://", "");

        // load the picture settings

        String tag = "PictureHandler";

        PictureSettings pictureSettings = (new PreferencePictureSettings()).loadPictureSettings(FlexApplication.getAppContext());
        int width = pictureSettings.getWidth();
        int height = pictureSettings.getHeight();
        int quality = pictureSettings.getQuality();	//set preference for quality

        LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.PIC, "picture compression uses (H-W-Q) " + height + " " + width + " " + quality);

        try{
            PictureProcessor.compressImageFile(imagePath, quality, width, height, tag);
        } catch (IOException ex) {
            LogUtility.logException(tag, LogType.PIC, "IOException while saving picture", ex);
            // Rethrown after logging, so the caller sees the failure and no size check runs.
            throw ex;
        }

        LogUtility.log(tag, LogLevel.LOGLEVEL_INCREASED, LogType.FLEX,
                requestId + " | onPictureCapturedFromCamera, bitmap decoded, scaled and compressed (elapsed: " + (System.currentTimeMillis() - start) + "ms)");


        //check that final image is smaller than defined size in preferences
        PictureProcessor.checkPictureSize(context, imagePath, false, tag);

        // Reached only if the size check passed. Its deletion flag is false, so an oversized file
        // stays on disk when the exception propagates.
        PictureInfo result = new PictureInfo();
        result.setId(serviceId);
        result.setPath(imagePath);

        LogUtility.log(tag, LogLevel.LOGLEVEL_INCREASED, LogType.PIC,
                requestId + " | handlePictureFromCamera took " + (System.currentTimeMillis() - start) + "ms");

        return result;
    }
}

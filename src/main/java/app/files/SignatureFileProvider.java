/*
 * Builds the path of a signature image from its numeric id plus ".png" inside the Signatures
 * folder. It creates that folder if it is missing. A failed mkdirs is only logged, and nothing is
 * written to the file.
 */
package app.files;

import app.context.FlexApplication;

import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

import java.io.File;

public final class SignatureFileProvider {
  public static File getSignatureImageFile(long signatureId) {
    File childDirectory = AppDirectories.getSignaturesDir(FlexApplication.getAppContext());
    if (!childDirectory.exists() && !childDirectory.mkdirs()) {
      LogUtility.log("FileProvider", LogLevel.LOGLEVEL_ALWAYS, LogType.FLEX, "getSignatureImageFile: directories could not be created for path: " + childDirectory.getAbsolutePath());
    }
    return new File(childDirectory, signatureId +  ".png");
  }

}

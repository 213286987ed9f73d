/*
 * Resolves app-specific folders on external storage by name. Every getter passes a fixed folder
 * name to getExternalDir, which returns the Context's getExternalFilesDir for that name.
 * getAppFilesDir and getShareFilesDir use the application context from FlexApplication instead of
 * a caller's, and getDocumentFile only builds a path inside Documents.
 */
package app.files;

import app.context.FlexApplication;

import android.content.Context;

import java.io.File;

public final class AppDirectories {
  /**
   * Android's getExternalFilesDir creates the folder when needed and can return null if shared
   * storage is unavailable; none of these getters check the result.
   */
  public static File getExternalDir(Context context, String folderName) {
    return context.getExternalFilesDir(folderName);
  }

  public static File getAppFilesDir(String folderName) {
    return getExternalDir(FlexApplication.getAppContext(), folderName);
  }

  public static File getDebugDir(Context context) {
    return getExternalDir(context, "debug");
  }

  public static File getDocumentsDir(Context context) {
    return getExternalDir(context, "Documents");
  }

  public static File getEditPicturesDir(Context context) {
    return getExternalDir(context, "EditPictures");
  }

  public static File getPicturesDir(Context context) {
    return getExternalDir(context, "Pictures");
  }

  public static File getPrecomputedRoutesDir(Context context) {
    return getExternalDir(context, "PrecomputedRoutes");
  }

  public static File getDocScansDir(Context context) {
    return getExternalDir(context, "DocScans");
  }

  public static File getShareFilesDir() {
    return getExternalDir(FlexApplication.getAppContext(), "ShareFiles");
  }

  public static File getSignaturesDir(Context context) {
    return getExternalDir(context, "Signatures");
  }

  public static File getDocumentFile(Context context, String fileName) {
    return new File(getDocumentsDir(context), fileName);
  }

}

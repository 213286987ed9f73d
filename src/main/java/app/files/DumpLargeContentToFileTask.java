/*
 * Writes a string to a new .txt file in the app's DUMPS folder, then trims that folder to its
 * newest files. The constructor wraps dumpInBackground in an Observable, so nothing is written
 * until dumpTask is subscribed, and the subscriber chooses the thread. dumpToFile creates the
 * folder when it is missing, writes through a character writer, closes the streams and calls
 * deleteOldFiles from its finally block.
 */
package app.files;

import app.util.TimeUtility;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import com.galdavik.txflexapp.logging.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Arrays;

public final class DumpLargeContentToFileTask {

  private static final String TAG = "DumpLargeContentToFileTask";
  /**
   * Each subscription runs the create lambda again and writes another file.
   */
  public final Observable<?> dumpTask;

  public static final int MAX_NUMBER_OF_STORED_FILES = 10;
  public static final String DUMP_FILE_EXTENSION = ".txt";
  public static final String LOG_DIRECTORY_NAME = "DUMPS";

  public DumpLargeContentToFileTask(String content) {
    dumpTask = Observable.create(emitter -> dumpInBackground(content, emitter));
  }

  public void dumpInBackground(String content, ObservableEmitter emitter) throws Exception {
    // Flex dump content
    try {
      dumpToFile(content);
    } catch (Exception e) {
      emitter.onError(e);
    };
    // Flex dump completed
    emitter.onComplete();
  }

  public void dumpToFile(String content) {

    File logDirectory = AppDirectories.getAppFilesDir(LOG_DIRECTORY_NAME);

    FileOutputStream fileOutputStream = null;
    OutputStreamWriter outputStreamWriter = null;
    if (!logDirectory.exists()) {
      if (!logDirectory.mkdirs()) {
        Log.e(TAG, "Error: Failed to Create Log Directory");
        return;
      }
      Log.d(TAG, "Log Directory Created Trying to Dump Logs");
    } else Log.i(TAG, "Log Directory Exist Trying to Dump Logs");

    try {
      // The name is a millisecond count, so two dumps in the same millisecond collide:
      // createNewFile then returns false and the second content is dropped with an error log.
      String fileName = String.valueOf(TimeUtility.getMillisSince2000Synced()) + DUMP_FILE_EXTENSION;
      Log.i(TAG, "Filename of file we will write to: " + logDirectory.getAbsolutePath() + fileName);

      File newFile = new File(logDirectory, fileName);
      if (newFile.createNewFile()) {
        fileOutputStream = new FileOutputStream(newFile);
      } else {
        Log.e(TAG, "Error: Failed to Create Log File");
        // This return still passes through finally, so old-file cleanup runs even when no new file
        // was made.
        return;
      }

      outputStreamWriter = new OutputStreamWriter(fileOutputStream);

      outputStreamWriter.append(content);   //Write the dump file.
    } catch (IOException e) {
      Log.e(TAG, "Exception: File write failed: " + e.toString());
      e.fillInStackTrace();
    } finally {
      try {
        if (outputStreamWriter != null) {
          outputStreamWriter.close();
        }
        if (fileOutputStream != null) {
          fileOutputStream.flush();
          fileOutputStream.close();
        }

        // Runs after the new file is closed, so the new dump counts among the kept files; an
        // IOException while closing skips cleanup.
        deleteOldFiles(logDirectory);
      } catch (IOException ex) {
        Log.e(TAG, "Exception while closing output stream", ex);
      }
    }
  }
  public void deleteOldFiles(File directoryToClean){
    if (directoryToClean == null)
      return;
    if (!directoryToClean.exists())
      return;

    try {
      File[] listOfFiles = directoryToClean.listFiles();
      // Ascending by modification time, so the oldest entries come first; a null from listFiles
      // makes this throw, and the catch below logs it.
      Arrays.sort(listOfFiles, (File a, File b) -> {
        return Long.valueOf(a.lastModified()).compareTo(Long.valueOf(b.lastModified()));
      });
      long numberFiles = listOfFiles.length;
      if (numberFiles > MAX_NUMBER_OF_STORED_FILES) {
        // Example: 13 entries give indices 0 to 2, leaving the 10 newest; directories count toward
        // the total but are never deleted, so fewer entries may go.
        for (int i = 0; i < numberFiles - MAX_NUMBER_OF_STORED_FILES ; i++) {
          File fileToDelete = listOfFiles[i];
          if (!fileToDelete.isDirectory()) {
            if (!fileToDelete.delete()) {
              Log.e(TAG, fileToDelete + " was not deleted during cleanup of directory: " + directoryToClean);
            }
          }
        }
      }

    } catch (Exception ex) {
      Log.e(TAG, "Exception: File write failed: " + ex.toString());
      ex.fillInStackTrace();
    }
}
}

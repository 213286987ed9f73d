package app.files;

import app.util.CompressionUtility;

import app.context.FlexApplication;

import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.galdavik.txflexapp.core.pojo.BaseClearApplicationData;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;

/**
 * Static helpers for copying, moving, deleting, reading and writing files. Failures are logged and
 * reported by return value or silently ignored; no method here rethrows.
 */
public final class FilesUtility {

    /**
     * Copy files.
     *
     * @param sourceFile Source path
     * @param targetFile Target path
     */
    public static void copyFile(File sourceFile, File targetFile) {
        // Delegates with deleteAfter false, so the source always remains; directories are copied
        // recursively too.
        copyPath(sourceFile, targetFile, false);
    }

    /**
     * Copy (or move) a path (file or directory).
     *
     * @param sourcePath  Source path
     * @param targetPath  Target path
     * @param deleteAfter If true, the source will be deleted after copying is finished
     */
    public static void copyPath(File sourcePath, File targetPath, boolean deleteAfter) {
        // if either not set or not found...
        if ((sourcePath == null) || !sourcePath.exists())
            return;

        // check if file is a directory
        if (sourcePath.isDirectory()) {
            // create target directory (if needed)
            if (!targetPath.exists()) {
                // On failure nothing below this directory is copied and the source is not deleted,
                // even when deleteAfter is true.
                if (!targetPath.mkdirs()) {
                    LogUtility.log("FilesUtility", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
                            "Failed to copy: " + sourcePath.getAbsolutePath() + ". Could not create target directory: " + targetPath.getAbsolutePath());
                    return;
                }
            }

            // list() returns null on an I/O error or missing permission; the copy then stops
            // without deleting the source.
            String[] children = sourcePath.list();
            if (children == null) {
                return;
            }

            for (String child : children) {
                // Entries named like the backup folder are skipped in any letter case, and when
                // moving they stay in the source tree.
                if (!child.equalsIgnoreCase(BaseClearApplicationData.BACKUP_FOLDER)) {
                    copyPath(new File(sourcePath, child), new File(targetPath, child), deleteAfter);
                }
            }
            // Runs after the children are handled. File.delete() fails on a non-empty directory,
            // so if a backup folder or an undeleted child remains, the source directory stays and
            // no error is reported.
            deleteFileIf(sourcePath, deleteAfter);
        } else {
            // Anything that is not a directory is copied byte for byte. The target is overwritten
            // if it already exists.
            copyFileContents(sourcePath, targetPath, deleteAfter);
        }
    }

    public static void copyPathOptionally(File sourcePath, File targetPath, boolean deleteAfter) {
        copyPath(sourcePath, targetPath, deleteAfter);
    }

    public static boolean deleteFile(File file) {
        // Removes the whole tree, including the directory itself. A plain file has no listing, so
        // it is deleted directly.
        return deleteRecursive(file, true, true, true);
    }

    public static boolean deleteFileOptions(File file, boolean deleteSubdirectories, boolean deleteFiles) {
        return deleteRecursive(file, true, deleteSubdirectories, deleteFiles);
    }

    /**
     * Deletes the content of a directory.
     *
     * @param dir                  The directory to clean
     * @param deleteSelf           If true, the directory itself is deleted afterwards
     * @param deleteSubdirectories If true, sub directories are deleted after being cleaned
     * @param deleteFiles          If true, contained files are deleted
     * @return The result of deleting the directory itself, false if it is kept
     */
    public static boolean deleteRecursive(File dir, boolean deleteSelf, boolean deleteSubdirectories, boolean deleteFiles) {
        // Children are removed first because File.delete() only succeeds on an empty directory.
        if (dir.exists()) {
            File[] files = dir.listFiles();
            // A null listing means the path is a plain file or could not be read. It is then
            // deleted directly when deleteSelf is set.
            if (files == null) {
                return deleteSelf && dir.delete();
            }

            for (File objectToDelete : files) {
                if (objectToDelete.isDirectory()) {
                    // A subdirectory is removed itself only when deleteSubdirectories is true.
                    // With deleteFiles false, non-empty subdirectories cannot be deleted and
                    // simply remain. The child results are not collected.
                    deleteRecursive(objectToDelete, deleteSubdirectories, deleteSubdirectories, deleteFiles);
                } else if (deleteFiles) {
                    boolean isDeleted = objectToDelete.delete();
                    Log.i("FilesUtility", objectToDelete.getName() + " isDeleted = " + isDeleted);
                }
            }
        }

        // The result reflects only the top-level directory. It is false whenever deleteSelf is
        // false or any content remains.
        return deleteSelf && dir.delete();
    }

    public static boolean fileExists(String filePath) {
        // A null or empty path counts as not existing, so File is never built from it.
        return filePath != null && !filePath.isEmpty() && new File(filePath).exists();
    }

    /**
     * Copies the file contents from the source file to the target. Optionally deletes the source files afterwards.
     * If the parent directory of the target does not exist, it will be created.
     *
     * @param sourceFile   The file to copy from.
     * @param targetFile   File to copy to. May not be a directory.
     * @param deleteSource If true, the source file will be deleted after copying
     */
    public static void copyFileContents(File sourceFile, File targetFile, boolean deleteSource) {
        // ensure the target directory exists
        File targetDir = targetFile.getParentFile();
        // getParentFile() is null for a bare relative name; in that case the file is written to
        // the working directory.
        if ((targetDir != null) && !targetDir.exists()) {
            if (!targetDir.mkdirs()) {
                LogUtility.log("FilesUtility", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "Failed to copy: " + sourceFile.getAbsolutePath() + ". Could not create target directory: " + targetDir.getAbsolutePath());
                // Returns before opening any stream, so the source is kept even when deleteSource
                // is true.
                return;
            }
        }

        try (InputStream in = new FileInputStream(sourceFile);
             OutputStream out = new FileOutputStream(targetFile)) {

            byte[] buf = new byte[1024];
            int len;

            // read() returns -1 at end of stream. It returns 0 only for a zero-length buffer,
            // which cannot happen with this 1024-byte buffer.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        } catch (IOException e) {
            // A failed copy is only logged, and the target may be left partly written.
            Log.e("FilesUtility", "IOException", e);
            return;
        }

        // Runs only after a successful copy, so a failed move keeps the source.
        deleteFileIf(sourceFile, deleteSource);
    }

    public static Uri getUriForFile(File file) {
        try {
            // The authority must match the provider declared in the manifest; otherwise
            // getUriForFile throws and null is returned.
            return FileProvider.getUriForFile(FlexApplication.getAppContext(),
                    "com.galdavik.txflexapp.solo.android.fileprovider", file);
        } catch (Exception exception) {
            return null;
        }
    }

    /**
     * Retrieves picture name
     *
     * @param imagePath The entire image path
     * @return Extracted image name
     */
    public static String getPictureName(String imagePath) {
        String extension = ".jpg";
        // The offset 9 is the length of "Pictures" plus one separator. For ".../Pictures/abc.jpg"
        // this gives "abc". Without "Pictures", indexOf returns -1 and the cut starts at offset 8.
        // Without ".jpg", the second substring throws.
        imagePath = imagePath.substring(imagePath.indexOf("Pictures") + 9);
        return imagePath.substring(0, imagePath.indexOf(extension));
    }

    public static void deleteFileIf(File file, boolean condition) {
        if (condition) {
            // The result of delete() is ignored, so a failed deletion cannot be detected here.
            file.delete();
        }
    }

    public static boolean isGzip(String fileName) {
        // The comparison uses the default locale, so a locale with special case rules can change
        // the result for non-ASCII names.
        String lowerCaseFileName = fileName.toLowerCase();
        return lowerCaseFileName.endsWith(".gz");
    }

    public static boolean isZip(String fileName) {
        String lowerCaseFileName = fileName.toLowerCase();
        return lowerCaseFileName.endsWith(".zip");
    }

    /**
     * Move files.
     *
     * @param sourceFile Source path
     * @param targetFile Target path
     */
    public static void movePath(File sourceFile, File targetFile) {
        // Because copyPath deletes the source once the copy succeeds, this is a copy
        // followed by a delete, not a rename.
        copyPath(sourceFile, targetFile, true);
    }

    /**
     * Load a file using its mapped content.
     *
     * @param file Path of the file to be used
     * @return File content or null in case of error
     */
    public static String readFileMapped(File file) {
        try (FileInputStream stream = new FileInputStream(file)) {
            FileChannel channel = stream.getChannel();
            // The whole file is mapped at once, so the file must be smaller than 2 GB. Larger
            // sizes make map() throw, and the method then returns null.
            MappedByteBuffer buffer = channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size());
            return CompressionUtility.encodeBufferToBase64(buffer);
        } catch (Exception e) {
            Log.e("FilesUtility", "Exception while reading data", e);
        }
        return null;
    }

    public static String readFileText(File file) {
        try (FileInputStream stream = new FileInputStream(file)) {
            FileChannel channel = stream.getChannel();
            MappedByteBuffer buffer = channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size());
            // Bytes are decoded with the platform default charset, so text saved in another
            // encoding may decode wrongly.
            return Charset.defaultCharset().decode(buffer).toString();
        } catch (Exception e) {
            Log.e("FilesUtility", "Exception while reading data", e);
        }
        return null;
    }

    /* Delete a file and log the process.
     * @param file File to be deleted.
     * @return The success of the operation.
     */
    public static boolean deleteLogged(File file) {
        try {
            boolean isDeleted = file.delete();
            Log.i("FilesUtility", file.getName() + " isDeleted = " + isDeleted);
            // Returns true even when delete() reported false. Only an exception thrown by delete()
            // produces false.
            return true;
        } catch (Exception exception) {
            Log.e("can't delete file:" + file.getName(), exception.getMessage());
            return false;
        }
    }

    /* Delete all owned files. Traverse the list of files and trigger their individual priority
     * delete if previous operations where successful. Some files might be skipped in case earlier
     * deletion was unsuccessful.
     * @return The success of the operation for all files.
     */
    public static boolean deleteAll(File[] files) {
        boolean result = true;
        // The short-circuit && skips deleteLogged for every file after the first failure, so those
        // files stay on disk. A null array throws.
        for (File file : files) {
            // In case all previous deletions were successful, proceed.
            // If any deletion was unsuccessful, deleteAll must return a failure.
            result = result && deleteLogged(file);
        }
        return result;
    }

    /**
     * Saves the bitmap as a JPEG at quality 100, replacing any existing file with the same name.
     * Errors are logged only, and the caller gets no result.
     */
    public static void saveBitmap(Bitmap finalBitmap, String fileName, File directory){
        OutputStream fileOutputStream = null;
        File file = null;
        String path = directory.getPath();
        try {
            File dir = new File(path);
            if (!dir.exists())
                dir.mkdirs();
            file = new File(path, fileName);
            boolean isDeleted = false;
            if (file.exists()) {
                isDeleted = file.delete();
                LogUtility.log(LogLevel.LOGLEVEL_NORMAL, isDeleted ? "File deleted successfully" : "File is not deleted");
            }
            boolean created = file.createNewFile();
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, created ? "File created successfully" : "File is not created");
            fileOutputStream = new FileOutputStream(file);
            // The return value of compress() is ignored, so an encoding failure can leave an empty
            // or partial file.
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
        } catch (Exception e) {
            Log.e("saveToExternalStorage()", e.getMessage());
        } finally {
            if(fileOutputStream != null) {
                try {
                    // Flush and close happen in finally so the stream is released even when
                    // compression throws.
                    fileOutputStream.flush();
                    fileOutputStream.close();
                } catch (IOException e) {
                    Log.e("saveToExternalStorage() fileOutputStream", e.getMessage());
                }
            }
        }
    }

    /**
     * Writes the given text to the provided file.
     *
     * @param text The text to write.
     * @param file The file to write.
     * @return If the data has been written to the file.
     */
    public static boolean writeText(String text, File file) {
        // try to write to file
        try (FileOutputStream outputStream = new FileOutputStream(file);
             BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream))) {

            // Uses the platform default charset, matching readFileText.
            writer.write(text);
            writer.flush();

            return true;
        } catch (Exception e) {
            LogUtility.logException("FilesUtility", LogType.FLEX, String.format("Failed to save file '%s'.", file.getAbsolutePath()), e);
            // A partly written file is removed so no truncated content is left behind.
            deleteLogged(file);
        }
        return false;
    }

    /**
     * Given a directory and a file name return a file with the given name
     *
     * @param directory The parent directory
     * @param name The name of the file
     * @param level The current search depth
     */
    public static File findFileByName(File directory, String name, int level) {
        // Searches the tree depth first. If several files share the name, the last match in
        // listing order wins, and a match in a later subdirectory replaces an earlier one. level
        // is only passed down, never checked, so depth is unlimited.
        File fileToSend = null;
        if (directory == null || !directory.isDirectory())
            return null;
        // listFiles() can return null on an I/O error; the directory is then treated as empty.
        File[] files = directory.listFiles();
        if (files == null)
            return null;

        for (File file : files) {
            if (file.exists() && file.isFile() && file.getName().equals(name)) {
                fileToSend = file;
            } else if (file.exists() && file.isDirectory()) {
                File found = findFileByName(file, name, level + 1);
                if (found != null) {
                    fileToSend = found;
                }
            }
        }
        return fileToSend;
    }
}

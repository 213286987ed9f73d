/*
 * Packs files into archives and turns single files into gzip-compressed byte arrays. compressFile
 * hands a path to compressToTarGz, which opens a gzip-wrapped tar stream next to the source and
 * lets addToArchive walk the tree recursively. zipDirectory walks a directory and adds every
 * non-directory through addZipEntry with names relative to the root. readFileBytes compresses one
 * file into memory through GzipStream and can empty the file afterward with clearFileContent. Most
 * failures are logged and swallowed; addToArchive and zipDirectory declare IOException.
 */
package app.files;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;

import org.apache.commons.io.IOUtils;

import android.util.Log;

import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

import app.core.GzipStream;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class FileArchiver {
  public static void addToArchive(String sourceFilePath, String prefix, TarArchiveOutputStream archiveStream) throws IOException {
    File archiveFile = new File(sourceFilePath);
    // The top call passes an empty prefix, so a folder "logs" holding "a.txt" yields entries
    // "logs" and then "logs/a.txt".
    String entryName = prefix + archiveFile.getName();
    Log.d(FileArchiver.class.getSimpleName(), "entryName " + entryName);

    // The GNU long-name mode stores names beyond the 100-character tar header field instead of
    // rejecting them.
    archiveStream.setLongFileMode(TarArchiveOutputStream.LONGFILE_GNU);
    archiveStream.putArchiveEntry(new TarArchiveEntry(archiveFile, entryName));

    if (archiveFile.isFile()) {
      try (FileInputStream fileInputStream = new FileInputStream(archiveFile);
           BufferedInputStream bufferedInputStream = new BufferedInputStream(fileInputStream)) {
        IOUtils.copy(bufferedInputStream, archiveStream);
        archiveStream.closeArchiveEntry();
      } catch (IOException e) {
        LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "error occured" + e.getMessage());
      }
    } else if (archiveFile.isDirectory()) {
      // A directory entry has no content, so it is closed before its children are added, because
      // tar entries must be written one after another.
      archiveStream.closeArchiveEntry();
      File[] children = archiveFile.listFiles();
      for (File child : children) {
        addToArchive(child.getAbsolutePath(), entryName + File.separator, archiveStream);
      }
    }
  }

  public static void compressToTarGz(File sourceFile, String folder) {
    // Closing the tar stream finishes the archive and closes the gzip and file streams under it.
    // The output path is the source path plus ".tar.gz".
    try (FileOutputStream logFileFos = new FileOutputStream(sourceFile.getAbsolutePath() + ".tar.gz");
         GZIPOutputStream gzipOut = new GZIPOutputStream(new BufferedOutputStream(logFileFos));
         TarArchiveOutputStream archiveStream = new TarArchiveOutputStream(gzipOut)) {

      addToArchive(folder, "", archiveStream);

    } catch (IOException e) {
      Log.e(FileArchiver.class.getSimpleName(), Log.getStackTraceString(e));
    }
  }

  public static void compressFile(String filePath) {
    File fileToCompress = new File(filePath);
    compressToTarGz(fileToCompress, filePath);
  }

  public static void zipDirectory(String dirPath, String zipPath) throws IOException {
    Path sourceDir = Paths.get(dirPath);
    try (ZipOutputStream outputStream = new ZipOutputStream(new FileOutputStream(zipPath))) {
      Files.walk(sourceDir)
              .filter(path -> isRegularFile(path))
              .forEach(path -> addZipEntry(sourceDir, outputStream, path));
    }
  }

  /**
   * Anything that is not a directory passes, so this is looser than Files.isRegularFile: special
   * files also qualify.
   */
  public static boolean isRegularFile(Path path) {
    return !Files.isDirectory(path);
  }

  public static void addZipEntry(Path sourceDir, ZipOutputStream outputStream, Path path) {
    // Names are relative to the walked root, so /x/a/b.txt under /x becomes "a/b.txt"; empty
    // directories produce no entries.
    ZipEntry zipEntry = new ZipEntry(sourceDir.relativize(path).toString());
    try {
      outputStream.putNextEntry(zipEntry);
      Files.copy(path, outputStream);
      outputStream.closeEntry();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  public static File findFileByName(File dir, String fileName) {
    // An exact, case-sensitive match among the direct children only; listFiles gives null when dir
    // cannot be listed, which yields null here.
    File[] matchingFiles = dir.listFiles((d, name) -> name.equals(fileName));
    if (matchingFiles != null && matchingFiles.length > 0) {
      return matchingFiles[0];
    } else {
      return null;
    }
  }

  public static byte[] readFileBytes(File file, boolean isDeleteAfterRead) {

    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    byte[] bytes = new byte[0];
    try {
      String fileName = file.getName();
      // Missing and empty files return the empty array without compressing.
      if (!file.exists() || fileName == null || file.length() == 0) {
        return bytes;
      }
      // Files that FilesUtility already classes as gzip or zip are skipped rather than compressed
      // again, also returning the empty array.
      if (FilesUtility.isGzip(fileName) || FilesUtility.isZip(fileName)) {
        return bytes;
      }

      try (BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file));
           GzipStream gzipOutputStream = new GzipStream(baos, file.getName())) {
        byte[] buffer = new byte[8192];
        int readBytes;
        while ((readBytes = bis.read(buffer)) != -1) {
          gzipOutputStream.write(buffer, 0, readBytes);
        }
        gzipOutputStream.flush();
      }
      // The bytes are read only after the try block has closed the GzipStream.
      bytes = baos.toByteArray();

      // Clearing happens only after a successful read; any exception jumps past it and keeps the
      // file's content.
      if (isDeleteAfterRead) {
        clearFileContent(file);
      }

    } catch (Exception e) {
      Log.e(FileArchiver.class.getSimpleName(), Log.getStackTraceString(e));
    }

    return bytes;
  }

  public static void clearFileContent(File logFile) {
    try {
      // Opening a PrintWriter on a file truncates it to zero length, so the file stays in place
      // but becomes empty.
      PrintWriter pw = new PrintWriter(logFile);
      pw.close();
    } catch (Exception ex) {
      Log.e("", "can't delete file content", ex);
    }
  }

}

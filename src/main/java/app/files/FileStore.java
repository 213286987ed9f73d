/*
 * Reads, writes and deletes byte files named "<name>.<extension>" in one directory, either the
 * app's external files directory or a subdirectory of its internal files directory. fileFor and
 * getDirectory resolve paths from the same directory and external pair, and read, write and delete
 * all go through fileFor. Read and write failures are logged, not thrown, so callers get back a
 * zero-filled or partly filled array, or a file that was not written.
 */
package app.files;

import app.context.FlexApplication;

import androidx.annotation.NonNull;

import com.galdavik.txflexapp.logging.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class FileStore {

  public final String directory;

  public final String extension;

  /**
   * When true, paths resolve under getExternalFilesDir(directory); when false, under
   * getFilesDir()/directory. The two-argument constructor sets true.
   */
  public final boolean external;

  public FileStore(String directory, String extension) {
    this.directory = directory;
    this.extension = extension;
    this.external = true;
  }

  public FileStore(String directory, String extension, boolean external) {
    this.directory = directory;
    this.extension = extension;
    this.external = external;
  }

  public boolean delete(String name) {
    File file = fileFor(name);
    // Returns false both when the file is absent and when deletion fails.
    return file.exists() ? file.delete() : false;
  }

  public void clearFiles() {
    // The filter checks only the name suffix and does not require a dot, so with extension "txt"
    // both "a.txt" and "atxt" match. listFiles gives null when the directory is missing, hence the
    // null check.
    File[] files = getDirectory().listFiles((dir, name) -> matchesExtension(dir, name));
    if (files != null) {
      for (File file : files) {
        // Matching subdirectories are skipped.
        if (file.isFile()) {
          FilesUtility.deleteLogged(file);
        }
      }
    }
  }

  public final File fileFor(String name) {
    if (external) {
      return new File(FlexApplication.getAppContext().getExternalFilesDir(this.directory), name + "." + extension);
    } else {
      return new File(FlexApplication.getAppContext().getFilesDir() + File.separator + directory, name + "." + extension);
    }
  }

  public final File getDirectory() {
    if (external) {
      return FlexApplication.getInstance().getApplicationContext().getExternalFilesDir(this.directory);
    } else {
      return new File(FlexApplication.getInstance().getApplicationContext().getFilesDir() + File.separator + this.directory);
    }
  }

  public final boolean matchesExtension(File dir, String name) {
    return name.endsWith(extension);
  }

  public final byte[] readFile(@NonNull File file) {
    // The array is sized before the existence check; length() is 0 for a missing file, so a
    // missing file yields an empty array.
    byte[] bytes = new byte[(int) file.length()];

    if (!file.exists()) {
      return bytes;
    }

    FileInputStream in = null;
    BufferedInputStream bin = null;
    try {
      in = new FileInputStream(file);
      bin = new BufferedInputStream(in);
      // A single read call fills the array; the count is only logged, so any bytes it did not read
      // stay zero.
      int bytesRead = bin.read(bytes, 0, bytes.length);
      Log.v("FilesHandler", "Read " + bytesRead + " bytes.");

    } catch (FileNotFoundException e) {
      Log.e("FilesHandler", "FileNotFoundException while reading file: " + file.getName(), e);
    } catch (IOException e) {
      Log.e("FilesHandler", "IOException while reading file: " + file.getName(), e);
    } finally {
      if (bin != null) {
        try {
          bin.close();
        } catch (IOException e) {
          Log.e("FilesHandler", "IOException while closing buffered input stream for file: " + file.getName(), e);
        }
      }
      if (in != null) {
        try {
          in.close();
        } catch (IOException e) {
          Log.e("FilesHandler", "IOException while closing file input stream for file: " + file.getName(), e);
        }
      }
    }

    return bytes;
  }

  public byte[] read(String name) {
    return readFile(fileFor(name));
  }

  public final void writeFile(@NonNull File file, byte[] content) {
    FileOutputStream out = null;
    BufferedOutputStream bout = null;
    try {
      File parentFile = file.getParentFile();

      // With no parent directory, nothing is written and nothing is logged.
      if (parentFile == null) {
        return;
      }

      // The result of mkdirs is ignored; if the directories cannot be made, opening the stream
      // below fails with FileNotFoundException, which is logged.
      parentFile.mkdirs();
      // createNewFile only reports whether a file was created; opening FileOutputStream truncates
      // an existing file, so its old content is replaced.
      if (file.createNewFile()) {
        Log.v("FilesHandler", "Created new file: " + file.getName());
      }

      out = new FileOutputStream(file);
      bout = new BufferedOutputStream(out);
      bout.write(content);
      bout.flush();
    } catch (FileNotFoundException e) {
      Log.e("FilesHandler", "FileNotFoundException while writing file: " + file.getName(), e);
    } catch (IOException e) {
      Log.e("FilesHandler", "IOException while writing file: " + file.getName(), e);
    } finally {
      if (bout != null) {
        try {
          bout.close();
        } catch (IOException e) {
          Log.e("FilesHandler", "IOException while closing buffered output stream for file: " + file.getName(), e);
        }
      }
      if (out != null) {
        try {
          out.close();
        } catch (IOException e) {
          Log.e("FilesHandler", "IOException while closing file output stream for file: " + file.getName(), e);
        }
      }
    }
  }

  public void write(String name, byte[] content) {
    writeFile(fileFor(name), content);
  }
}

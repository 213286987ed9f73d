/*
 * Downloads a URL into the app's external Downloads directory and opens local files with a viewer
 * app. startDownload runs a DownloadTask's progress observable on an IO thread and observes it on
 * the main thread. The observer from createDownloadObserver forwards progress and the final result
 * to a weakly held listener. The static downloadDisposable is shared by all downloads: each new
 * subscription disposes the previous one, cancelling it and deleting its partial file.
 * openOrDownload opens a file that is already present instead of fetching it again.
 */
package app.helpers;

import app.files.FilesUtility;
import app.request.DownloadTask;
import app.request.RequestError;
import app.util.ToastUtility;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.concurrent.CancellationException;

public final class FileDownloadHelper {

    /**
     * Cancel handle of the latest download; disposing it runs the cleanup action built in
     * onSubscribe.
     */
    public static Disposable downloadDisposable;

    public static Disposable getDownloadDisposable() {
        return downloadDisposable;
    }

    public static void setDownloadDisposable(Disposable value) {
        downloadDisposable = value;
    }

    public static Observer<Integer> createDownloadObserver(Activity activity, String url, String path, DownloadTask.DownloadListener _listener) {
        // Held weakly, so each callback is skipped once the listener has been collected.
        WeakReference<DownloadTask.DownloadListener> listener = new WeakReference<>(_listener);
        return new Observer<Integer>() {
            // Set by onError, onComplete or a first cancellation, so a later dispose neither
            // deletes a finished file nor reports a second result.
            boolean finished;

            @Override
            public void onSubscribe(final Disposable d) {
                // Starting a new download cancels the previous one. If A is still running when B
                // subscribes, A's action disposes A, deletes A's file and reports a
                // CancellationException; if A already completed, only the dispose runs and A's
                // file stays.
                if(getDownloadDisposable() != null && !getDownloadDisposable().isDisposed()) {
                    getDownloadDisposable().dispose();
                }
                // The stored handle wraps the upstream disposable, so cancelling from outside also
                // deletes the file and notifies the listener.
                setDownloadDisposable(Disposables.fromAction(new Action() {
                    @Override
                    public void run() {
                        d.dispose();
                        if (!finished) {
                            finished = true;
                            File file = new File(path);
                            if (!file.delete()) {
                                Log.e("FileDownloadHelper", "Could not delete file: " + path);
                            }
                            if (listener != null && listener.get() != null) {
                                listener.get().onFinished(url, file, path, new RequestError(new CancellationException()));
                            }
                        }
                    }
                }));
            }

            @Override
            public void onNext(Integer i) {
                LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.FLEX, "DownloadTask : Download percentage = " + i);
                if (listener != null && listener.get() != null) {
                    listener.get().onProgress(url, i);
                }
            }

            @Override
            public void onError(Throwable e) {
                finished = true;
                File file = new File(path);
                // On failure the user sees a toast, the partial file is deleted and the listener
                // receives the error.
                ToastUtility.showToastText(activity, activity.getString(R.string.file_download_failed));
                if (!file.delete()) {
                    Log.e("FileDownloadHelper", "Could not delete file: " + path);
                }

                if (listener != null && listener.get() != null) {
                    listener.get().onFinished(url, file, path, new RequestError(e));
                }
            }

            @Override
            public void onComplete() {
                // Success passes a null error, which separates it from failure and cancellation in
                // onFinished.
                finished = true;
                File file = new File(path);
                if (listener != null && listener.get() != null) {
                    listener.get().onFinished(url, file, path, null);
                }
            }
        };
    }

    public static void startDownload(Activity activity, String url, DownloadTask.DownloadListener listener) {
        File file = null;
        try {
            File downloadsDir = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            //noinspection ResultOfMethodCallIgnored
            downloadsDir.mkdirs();
            // The file name is everything after the last '/'. For example, docs/manual.pdf gives
            // manual.pdf, and a URL with no '/' is used whole, since lastIndexOf returns -1.
            String fileName = url.substring(url.lastIndexOf('/') + 1);

            file = new File(downloadsDir.getAbsolutePath(), File.separator + fileName);
            // An existing file is only logged; the download still goes ahead into it.
            if (!file.createNewFile()) {
                Log.e("FileDownloadHelper", "File already exists: " + fileName);
            }

            DownloadTask downloadTask = new DownloadTask(activity.getApplicationContext(), url, file.getAbsolutePath());
            downloadTask.setListener(listener);
            Observer<Integer> observer = createDownloadObserver(activity, url, file.getAbsolutePath(), listener);
            // The download runs on an IO thread, while the observer's callbacks, including its
            // toast, run on the main thread.
            downloadTask.observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer);
        } catch (Exception e) {
            // A failure during setup, such as a null downloads directory, deletes the file if one
            // was made, logs the error and shows a toast. No listener callback is made here.
            if (file != null && !file.delete())
                Log.e("FileDownloadHelper", "Could not delete file: " + file.getName());
            LogUtility.log(LogLevel.LOGLEVEL_CRITICAL, LogType.FLEX, Log.getStackTraceString(e));
            ToastUtility.showToastText(activity, activity.getString(R.string.file_download_failed));
        }
    }

    public static void openOrDownload(Activity activity, String url, DownloadTask.DownloadListener listener) {
        File downloadsDir = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        String fileName = url.substring(url.lastIndexOf('/') + 1);
        File file = new File(downloadsDir.getAbsolutePath(), File.separator + fileName);

        try {
            // An existing file with that name is opened instead of downloaded. If the check
            // throws, the error is logged and the download starts.
            if (file.exists()) {
                openFile(activity, file);
                return;
            }
        } catch (Exception e) {
            LogUtility.log(LogLevel.LOGLEVEL_CRITICAL, LogType.FLEX, Log.getStackTraceString(e));
        }

        startDownload(activity, url, listener);
    }

    // Opens a local file in an app that can view its mime type
    public static void openFile(Activity activity, File file) {
        // The MIME type comes from the path's extension and is null when the extension is unknown.
        String extension = MimeTypeMap.getFileExtensionFromUrl(file.getAbsolutePath());
        String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        try {
            Uri uri = FilesUtility.getUriForFile(file);
            // The read grant lets the viewer app open the URI from FilesUtility. If the URI can't
            // be built or no app takes the intent, a toast says no app is available.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, mimetype);
            activity.startActivity(intent);
        } catch (Exception e) {
            LogUtility.log(LogLevel.LOGLEVEL_CRITICAL, LogType.FLEX, Log.getStackTraceString(e));
            ToastUtility.showToastText(activity, activity.getString(R.string.error_no_app_available));
        }
    }


}

/*
 * Downloads one URL into a local file as a cold RxJava Observable of whole-number percent
 * progress. Each subscription runs downloadSafely, which calls download on the subscribing thread
 * to stream the response body into the file and then signals completion. The terminal event
 * triggers deleteFileAndNotify, which reads the error field that download set on failure to choose
 * between a failure toast with file deletion and a success toast. All tasks share one static
 * OkHttpClient.
 */
package app.request;

import app.util.NetworkUtility;
import app.util.ToastUtility;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import android.content.Context;
import android.text.TextUtils;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadTask {

    public interface DownloadListener {
        void onProgress(String url, int progress);

        void onFinished(final String url, final File filePath, Object extra, RequestError error);
    }

    private static final String TAG = "DownloadTask";

    public static final OkHttpClient client;
    public final Observable observable;
    public final Context context;
    public final String url;
    public final String filenameWithPath;

    /**
     * Null unless download met a non-2xx response or an exception. It is assigned before onError
     * because doOnTerminate runs synchronously on that signal and reads it.
     */
    public RequestError error;

    public WeakReference<DownloadListener> listenerRef;

    /**
     * Fields are assigned before validation. TextUtils.isEmpty treats null as empty, so a null or
     * empty URL or path throws, as does a null context; nothing is downloaded here.
     */
    public DownloadTask(Context context, String downloadUrl, String filenameWithPath) throws IllegalArgumentException {
        this.url = downloadUrl;
        this.context = context;
        this.filenameWithPath = filenameWithPath;

        if (context == null) {
            throw new IllegalArgumentException("Invalid application context");
        }
        if (TextUtils.isEmpty(downloadUrl) || TextUtils.isEmpty(filenameWithPath)) {
            throw new IllegalArgumentException("Invalid download URL");
        }
        if (TextUtils.isEmpty(filenameWithPath)) {
            throw new IllegalArgumentException("Invalid download URL");
        }

        // doOnTerminate fires on onComplete or onError but not after the subscriber disposes,
        // which is why download deletes the partial file itself when cancelled.
        observable = Observable.<Integer>create(emitter -> downloadSafely(emitter))
                .doOnTerminate(() -> deleteFileAndNotify(filenameWithPath, context));

    }

    static {
        // Uses the shared DNS resolver, with connect, read and write timeouts of 30 seconds each.
        OkHttpClient.Builder builder = new OkHttpClient.Builder().dns(NetworkUtility.getHttpClient());

        builder.connectTimeout(30L, TimeUnit.SECONDS);
        builder.writeTimeout(30L, TimeUnit.SECONDS);
        builder.readTimeout(30L, TimeUnit.SECONDS);
        client = builder.build();
    }

    /**
     * Blocking. Opening the FileOutputStream creates or truncates the target before the request is
     * sent, so a later failure leaves a file behind that deleteFileAndNotify removes.
     */
    public final void download(ObservableEmitter<Integer> emitter) {
        long contentLength;
        int progress;
        FileOutputStream fileOutput;
        InputStream inputStream;

        long downloadedSize = 0;
        long previousProgress = 0;
        byte[] buffer = new byte[1024];
        File file = new File(filenameWithPath);
        int bufferLength;

        try {
            try (FileOutputStream stream = new FileOutputStream(file)) {
                fileOutput = stream;
                Request request = new Request.Builder().url(url).build();
                Response response = FirebasePerfOkHttpClient.execute(client.newCall(request));

                if (!response.isSuccessful()) {
                    error = new RequestError(response.code(), response.message(), null);
                    emitter.onError(new IOException("HTTP " + response.code() + " " + response.message()));
                    return;
                }
                inputStream = response.body().byteStream();
                contentLength = response.body().contentLength();

                while ((bufferLength = inputStream.read(buffer)) != -1) {
                    // Checked once per chunk, so cancellation takes effect after the current read
                    // returns; error stays null on this path.
                    if (emitter.isDisposed()) {
                        LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, TAG + " : Download cancelled = " + url);
                        if (!file.delete()) {
                            Log.e(TAG, "Could not delete file: " + filenameWithPath);
                        }
                        return;
                    }

                    fileOutput.write(buffer, 0, bufferLength);

                    downloadedSize += bufferLength;
                    // With a 4096-byte body and full 1024-byte reads, progress is 25, 50, 75, then
                    // 100.
                    progress = (int) (downloadedSize * 100L / contentLength);
                    // The first non-zero percent is stored without being emitted, and later values
                    // are emitted only when they change; the 4096-byte body emits 50, 75 and 100.
                    if (previousProgress == 0) {
                        previousProgress = progress;
                    }
                    if (previousProgress != progress) {
                        emitter.onNext(progress);
                        previousProgress = progress;
                    }
                }
            }
        } catch (Exception ex) {
            LogUtility.log(LogLevel.LOGLEVEL_CRITICAL, LogType.FLEX, Log.getStackTraceString(ex));
            error = new RequestError(ex);
            emitter.onError(ex);
        }
    }

    /**
     * RxJava's create emitter drops terminal signals after the first one and after disposal, so
     * when download already signalled onError the following onComplete is ignored and
     * doOnTerminate runs once.
     */
    public final void downloadSafely(ObservableEmitter<Integer> emitter) throws Exception {
        try {
            download(emitter);
        } catch (Exception e) {
            emitter.onError(e);
        }
        // Always emit complete event so cleanup method can be triggered
        emitter.onComplete();
    }

    /**
     * An empty body ends the read loop at once, so error stays null and the empty file is kept
     * with a success toast.
     */
    public final void deleteFileAndNotify(String filenameWithPath, Context context) throws Exception {
        File file = new File(filenameWithPath);
        if (error != null) {
            // Show error message if download failed
            ToastUtility.showToastText(context, context.getString(R.string.read_failed));
            // Delete incomplete file
            if (!file.delete()) {
                Log.e(TAG, "Could not delete file: " + filenameWithPath);
            }
        } else {
            // Show completion message
            ToastUtility.showToastText(context, context.getString(R.string.read_succeeded));
        }
    }

    /**
     * Only a weak reference is kept, so the caller must hold the listener strongly or it can be
     * garbage collected; null clears it.
     */
    public void setListener(DownloadListener listener) {
        if (listener == null) {
            listenerRef = null;
        } else {
            listenerRef = new WeakReference<>(listener);
        }
    }
}

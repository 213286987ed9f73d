/*
 * Runs as a WorkManager background job that deletes old files from the app's "Logs" directory and
 * then asks RestControl to clear old stored requests. doWork runs the two steps in order and
 * reports success only when both return true. If the file step fails, the request step is skipped.
 * The RestControl dependency is injected in the constructor and held as a Lazy, so it is created
 * only if the second step runs. Each step catches its own exceptions, logs them and returns false.
 */
package com.galdavik.txflexapp.logging.deleteExpired;

import android.Manifest;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.core.content.PermissionChecker;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.context.FlexApplication;
import app.files.AppDirectories;
import app.files.FilesUtility;
import app.request.RestControl;
import app.util.TimeUtility;

import com.galdavik.txflexapp.logging.Log;

import dagger.Lazy;

import javax.inject.Inject;

public class DeleteExpiredDataWorker extends Worker {
    public static final String TAG = "DeleteExpiredDataWorker";
    public static final String DELETE_EXPIRED_DATA_WORKER_ID = "clear_flex_app_debug_data_worker_id";

    @Inject
    protected Lazy<RestControl> restCommunicationControl;

    public DeleteExpiredDataWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        // The field must be filled here, before WorkManager calls doWork, or
        // restCommunicationControl stays null.
        FlexApplication.getInstance().getAppComponent().inject(this);
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        boolean isLogFilesDeleted = deleteExpiredLogFiles();
        // The old rest calls are only cleaned up after the log files were cleaned up.
        boolean isRestCallsDeleted = isLogFilesDeleted && deleteExpiredRestCalls();

        if (isLogFilesDeleted && isRestCallsDeleted) {
            return ListenableWorker.Result.success();
        }

        // This returns failure, not retry, so WorkManager does not rerun this attempt on its own.
        return ListenableWorker.Result.failure();
    }

    private boolean deleteExpiredLogFiles() {
        try {
            final int checkResult = PermissionChecker.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);

            // Without the storage permission nothing is deleted, and false makes the whole job
            // fail.
            if (checkResult != PermissionChecker.PERMISSION_GRANTED) {
                return false;
            }

            // Subtract 58 days (about 2 months) in milliseconds => deadline date.
            long deadlineDate = System.currentTimeMillis() - 5011200000L;
            String dateInUTC = TimeUtility.formatIsoUtcFromSeconds(deadlineDate);

            java.io.File deleteDebugData = AppDirectories.getAppFilesDir("Logs");

            // Delete files older than the deadline date.
            java.io.File[] olderLogFiles = deleteDebugData.listFiles((file, s) -> {
                if (!s.contains("_logs_")) {
                    return false;
                }

                // Extract the date part in front of the log marker from the file name.
                String actualDate = s.substring(0, s.indexOf("_logs_"));

                // This is a plain String comparison, so it follows time order only when the
                // file-name prefix and the deadline share one fixed-width layout; names whose
                // prefix sorts before the deadline are selected.
                return actualDate.compareTo(dateInUTC) < 0;
            });

            if (olderLogFiles.length > 0) {
                Log.i(TAG, String.format("deleteExpiredLogFiles() - Try cleanup logs older than 2 months - " +
                        "found %d files.", olderLogFiles.length));

                FilesUtility.deleteAll(olderLogFiles);
            }
            return true;
        } catch (Exception exception) {
            Log.e(TAG, "deleteExpiredLogFiles() - Exception occurred: ", exception);
        }

        return false;
    }

    private boolean deleteExpiredRestCalls() {
        try {
            Log.i(TAG, "deleteExpiredRestCalls() - Try cleanup old data.");
            // Waits until the old requests are cleared, so a failure is thrown here.
            restCommunicationControl.get().clearOldRequests().blockingAwait();

            return true;
        } catch (Exception exception) {
            Log.e(TAG, "deleteExpiredRestCalls() - Exception occurred: ", exception);
        }

        return false;
    }
}

/*
 * Prepares application logs for sharing. On opening, a background thread copies the log directory
 * into a share directory and writes a text export of the databases there, then hands off to the
 * main thread. The main thread zips that directory into ShareLogs.zip beside it and opens the
 * system share chooser. The worker thread, the main-thread Handler and the Runnable onZipComplete
 * link the two halves, and cancelling or destroying the activity interrupts the worker and removes
 * the pending Runnable. The share button stays disabled until a zip exists, and onDestroy removes
 * the export file, the archive and the share directory.
 */
package com.galdavik.txflexapp.settings;

import app.util.ToastUtility;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import app.files.FilesUtility;
import app.files.AppDirectories;
import app.files.FileArchiver;
import app.context.FlexApplication;
import app.bluetooth.messages.BluetoothMessageDatabase;
import database.AppDatabaseHelper;
import app.ui.binding.ScreenBindingBase;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.core.views.activities.BaseActivity;
import com.galdavik.txflexapp.dataaccess.logging.LoggingRoomDatabase;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

public class ShareLogsActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = ShareLogsActivity.class.getSimpleName();
    public Button closeButton;
    public Button shareButton;
    public TextView headerText;
    public TextView descriptionText;
    public TextView hintText;
    public TextView detailText;
    public ProgressBar progressBar;
    public TextView percentText;
    public View topBar;
    public File shareLogsDir;
    public File zipFile;
    /**
     * Created in onCreate on the main thread, so posted Runnables, including onZipComplete and
     * therefore the zipping itself, run on the main thread.
     */
    public Handler handler;
    /**
     * Runs copyLogsAndExport; its interrupt flag is the cancellation signal checked between steps.
     */
    public Thread worker;
    public File dbExportFile;
    public long delayMillis = 500;
    public LoggingRoomDatabase database = null;
    public Runnable onZipComplete;


    public ShareLogsActivity() {
        // Held in a field so the exact instance posted in copyLogsAndExport is the one
        // removeCallbacks finds later; a fresh method reference each time would not match.
        this.onZipComplete = this::finishZipping;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ScreenBindingBase binding = DataBindingUtil.setContentView(this, R.layout.activity_share_logs);

        headerText = binding.valueText;
        descriptionText = binding.titleText;
        hintText = binding.subtitleText;
        detailText = binding.footerText;
        progressBar = binding.progressBar;
        percentText = binding.messageText;

        closeButton = binding.actionButton;
        closeButton.setOnClickListener(this);

        shareButton = binding.confirmButton;
        shareButton.setOnClickListener(this);
        // Enabled only once the zip is made and the share directory holds files.
        shareButton.setEnabled(false);
        topBar = binding.includedLayout.rootLayout;
        handler = new Handler();
        shareLogsDir = AppDirectories.getShareFilesDir();
        database = LoggingRoomDatabase.getInstance(FlexApplication.getAppContext());
        // Made before the worker starts so the copy has a target directory.
        createShareDirectory();

        // Only the progress bar, percentage text and buttons stay visible while the work runs.
        headerText.setVisibility(View.GONE);
        descriptionText.setVisibility(View.GONE);
        hintText.setVisibility(View.GONE);
        detailText.setVisibility(View.GONE);
        // Started last, after the views and handler are assigned, because the worker posts to
        // handler and may reach shareButton through the failure path.
        startWorkerThread();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Re-enables sharing on return, for example from the chooser, since a tap disables the
        // button; listFiles returns null if the directory cannot be read, hence the null check
        // before the length test.
        if (this.zipFile != null && this.shareLogsDir != null && this.shareLogsDir.exists() && this.shareLogsDir.listFiles() != null && this.shareLogsDir.listFiles().length > 0) {
            shareButton.setEnabled(true);
        }
    }

    @Override
    public void onDestroy() {
        // Interrupt and drop any pending onZipComplete first so no zipping starts on a destroyed
        // activity, then delete what was created for sharing.
        if (worker != null) {
            worker.interrupt();
        }
        handler.removeCallbacks(this.onZipComplete);
        deleteTempFiles();
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Any other view id gets no action here beyond the base class handling.
        switch (v.getId()) {
            case R.id.ButtonShareLogs:
                // Disabled against repeated taps while the chooser opens; onResume enables it
                // again.
                shareButton.setEnabled(false);
                shareLogs();
                break;
            case R.id.ButtonLoggingActivityClose:
                cancelSharing();
                break;
        }

    }

    public final void cancelSharing() {
        if (worker != null) {
            worker.interrupt();
        }
        handler.removeCallbacks(this.onZipComplete);
        // finish leads to onDestroy, which deletes the temporary files.
        this.finish();
    }

    public final void shareLogs() {
        startShareIntent();
    }

    public final void finishZipping() {
        // Progress jumps straight to 100 before zipping; no intermediate values are set anywhere.
        progressBar.setProgress(100);
        percentText.setText(100 + "%");
        // The archive sits in the parent of the share directory, outside the directory being
        // zipped; deleteShareDirectory looks for it there by the same name.
        zipFile = new File(this.shareLogsDir.getParent() + "/ShareLogs.zip");
        try {
            FileArchiver.zipDirectory(this.shareLogsDir.getAbsolutePath(), this.zipFile.getAbsolutePath());
        } catch (IOException e) {
            LogUtility.logException(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.CRASH, "Exception while zipping share logs dir", e);
            zipFile = null;
        }

        // zipFile is cleared when zipping fails, so that case takes the failure branch.
        if (this.zipFile != null) {
            updateZipResult(true);
            // On success the chooser opens at once, without waiting for a tap.
            startShareIntent();
        } else {
            updateZipResult(false);
        }
    }

    public final void showZipResult(boolean success) {
        // The toast text and the share button both follow success, so a failed zip leaves sharing
        // disabled.
        ToastUtility.showToastText(FlexApplication.getAppContext(), getString(success ? R.string.shareLogZipSuccess : R.string.shareLogZipException));
        shareButton.setEnabled(success);
    }

    public final void copyLogsAndExport() {
        // Short pause before the log files are copied.
        try {
            Thread.sleep(15); // Sleep for 15 milliseconds
        } catch (Exception e) {
            LogUtility.logException(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.CRASH, "Exception occurred while adding delay", e);
            // A sleep that throws clears the interrupt flag, so it is set again here; the check
            // below then sees it and the worker returns.
            Thread.currentThread()
                    .interrupt();
        }
        if (worker.isInterrupted()) return;
        try {
            File source = getLogsDirectory();
            // If the log directory cannot be resolved or is missing, nothing is copied or posted,
            // so progress never reaches 100 and sharing stays disabled.
            if (source != null && source.exists()) {
                FilesUtility.copyPathOptionally(source, shareLogsDir, false);
                LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "All Logs has been copied to share logs dir.");
                // The export is written into the share directory after the copy, so it ends up in
                // the zip too.
                exportDatabaseToFile();
                if (!worker.isInterrupted()) {
                    // Skipped when cancelled during the export, so no zip is made after an
                    // interrupt.
                    handler.post(this.onZipComplete);
                }
            }
        } catch (Exception exception) {
            // A failure while copying or exporting shows the failure toast through the UI thread
            // and removes partial files.
            updateZipResult(false);
            LogUtility.logException(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.CRASH, "Exception while writing log file", exception);
            deleteTempFiles();
        }
    }

    public final void startShareIntent() {
        // zipFile is only set in finishZipping; the share button is enabled only after that.
        Uri URI = FilesUtility.getUriForFile(this.zipFile);
        Intent intent = new Intent(Intent.ACTION_SEND);
        // Gives the receiving app temporary read access to the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_STREAM, URI);
        intent.setType("application/zip");
        startActivity(Intent.createChooser(intent, null));
    }

    public final void updateZipResult(boolean success) {
        // Called from the worker and from finishZipping on the main thread; runOnUiThread posts in
        // the first case and runs immediately in the second.
        runOnUiThread(() -> showZipResult(success));
    }

    public final void startWorkerThread() {
        worker = new Thread(this::copyLogsAndExport);
        worker.start();
    }

    public final void createShareDirectory() {
        try {
            // mkdirs returns false when the directory already exists; that result is ignored and
            // only exceptions are logged.
            this.shareLogsDir.mkdirs();
        } catch (Exception exception) {
            LogUtility.logException(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.CRASH, "Exception while creating sharing log directory", exception);
        }
    }

    public final void deleteShareDirectory() {
        try {
            if (shareLogsDir.exists()) {
                File zipFile = FileArchiver.findFileByName(shareLogsDir.getParentFile(), "ShareLogs.zip");
                if (zipFile != null && zipFile.exists()) {
                    Files.delete(zipFile.toPath());
                }
                // Contents and directory are removed only when it holds entries; an empty share
                // directory is left in place.
                if (shareLogsDir.listFiles() != null && shareLogsDir.listFiles().length > 0) {
                    FilesUtility.deleteAll(shareLogsDir.listFiles());
                    Files.delete(shareLogsDir.toPath());
                }
            }
        } catch (Exception exception) {
            LogUtility.logException(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.CRASH, "Exception occurred during deleting directory", exception);
        }
    }

    public final void deleteTempFiles() {
        try {
            if (dbExportFile != null && dbExportFile.exists()) {
                Files.delete(dbExportFile.toPath());
            }
            if (zipFile != null && zipFile.exists()) {
                Files.delete(zipFile.toPath());
            }
            deleteShareDirectory();
        } catch (Exception exception) {
            LogUtility.logException(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.CRASH, "Exception occurred while deleting directory", exception);
        }
    }

    public final void exportDatabaseToFile() {
        try {
            // Recreated in case the directory was removed; a stale export from an earlier run is
            // deleted so createNewFile below can succeed, since it returns false for an existing
            // file.
            this.shareLogsDir.mkdirs();
            dbExportFile = new File(this.shareLogsDir, "txflexlogs-db.txt");
            if (dbExportFile.exists()) {
                Files.delete(dbExportFile.toPath());
            }
        } catch (Exception exception) {
            LogUtility.logException(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.CRASH, "Unhandled exception DB export: ", exception);
            return;
        }
        boolean isExists = false;
        try {
            try {
                isExists = dbExportFile.createNewFile();
                if (!isExists) {
                    Log.e(TAG, "Could not create file: " + dbExportFile.getName());
                }
            } catch (IOException ioException) {
                LogUtility.logException(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.CRASH, "Exception while creating new file", ioException);
            }
            // Without a freshly created file nothing is written.
            if (!isExists) return;

            // Append mode on a just-created empty file, so the two writes below land in order.
            try (FileOutputStream writer = new FileOutputStream(dbExportFile.toString(), true)) {
                StringBuilder stringBuilder = new StringBuilder();
                BluetoothMessageDatabase.getInstance(FlexApplication.getAppContext()).describeTable(stringBuilder);
                // The Bluetooth message table description goes first, and the builder is cleared
                // afterwards so the second export does not repeat it.
                if (stringBuilder.length() > 0) {
                    writer.write(stringBuilder.toString().getBytes());
                    writer.flush();
                    stringBuilder.setLength(0);
                }
                AppDatabaseHelper.getInstance(FlexApplication.getAppContext()).exportDatabase(stringBuilder);
                // The app database export is written even when it is empty.
                writer.write(stringBuilder.toString().getBytes());
                writer.flush();
            } catch (IOException ioException) {
                LogUtility.logException(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.CRASH, "File write failed: ", ioException);
            }
        } catch (Exception exception) {
            LogUtility.logException(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.CRASH, "Unhandled exception DB export: ", exception);
        }
    }

    public final File getLogsDirectory() {
        File logsDirectory = null;
        try {
            // Null on failure, which copyLogsAndExport treats as nothing to copy.
            logsDirectory = AppDirectories.getAppFilesDir("Logs");
        } catch (Exception exception) {
            LogUtility.logException(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.CRASH, "Failed to get dir for logFiles", exception);
        }
        return logsDirectory;
    }

    @Override
    public void updateUi() {

        // Only the header and hint texts get a text colour; the description, detail and percentage
        // texts keep their defaults.
        clearBackgrounds();

        // set theme colors
        setTopBarColor(topBar);
        setTextColor(this.headerText);
        setTextColor(this.hintText);

        setButtonColor(this.closeButton);
        setButtonColor(this.shareButton);
        setProgressBarColor(this.progressBar);

    }

    /**
     * Left empty on this screen, as is the location permission popup below.
     */
    @Override
    public void onGoToTechnicalConfigurationPopup() {

    }

    @Override
    public void launchLocationSystemPermissionPopup() {

    }

    public void clearBackgrounds() {

        // Each view is null-checked, so this does nothing for views not yet bound by onCreate.
        if (this.topBar != null) {
            this.topBar.setBackground(null);
        }
        if (this.headerText != null) {
            this.headerText.setBackground(null);
        }

        if (this.hintText != null) {
            this.hintText.setBackground(null);
        }
        if (this.progressBar != null) {
            this.progressBar.setBackground(null);
        }

        if (this.closeButton != null) {
            this.closeButton.setBackground(null);
        }

        if (this.shareButton != null) {
            this.shareButton.setBackground(null);
        }
    }


}

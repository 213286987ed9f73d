package com.galdavik.txflexapp.core.pojo

import app.context.FlexApplication

import app.files.FileArchiver
import app.files.FilesUtility

import app.util.TimeUtility

import com.galdavik.txflexapp.R
import com.galdavik.txflexapp.logging.Log
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper

import android.content.Context
import android.app.Activity
import android.text.TextUtils

import java.io.File
import java.util.Date

/**
 * Base for wiping app data, with an optional backup copy; subclasses supply the user, vehicle and
 * exit behaviour.
 */
abstract class BaseClearApplicationData(
    val context: Context
) {
    companion object {

        @JvmField
        val BACKUP_FOLDER = "Raw"
        const val LIB_DIR_PREFIX: String = "lib"
        const val TAR_GZ_EXT = ".tar.gz"
        const val WORK_DB_NAME_PREFIX = "androidx.work.workdb"
    }
    private val TAG: String? = Companion.javaClass::class.simpleName

    abstract fun isUserLogin(): Boolean

    abstract fun getDriverName(): String?

    abstract fun getVehicleCode(): String

    abstract fun handleExitFromApp(activity: Activity?)

    fun compressFolderData(file: File) {
        FileArchiver.compressFile(file.absolutePath)
    }

    fun createBackupDataFolder(): File {
        // An empty driver name or vehicle code becomes the "n/a" string, so the folder name never
        // has empty segments.
        var driverName = getDriverName()
        if (TextUtils.isEmpty(driverName)) {
            driverName = FlexApplication.getAppContext().getResources().getString(R.string.n_a)
        }
        var vehicleCode = getVehicleCode()
        if (TextUtils.isEmpty(vehicleCode)) {
            vehicleCode = FlexApplication.getAppContext().getResources().getString(R.string.n_a)
        }

        // Folder name is driver_vehicle_timestamp, with dashes in the timestamp turned into
        // underscores.
        val backupFolderName =
            driverName + "_" + vehicleCode + "_" + TimeUtility.formatIsoUtc(Date()).replace(
                "-",
                "_",
            )
        val rawFolder = File(context.getExternalFilesDir(null), BACKUP_FOLDER)
        rawFolder.mkdirs()
        // The backup ends up under Raw/<galdavik folder name>/<backup name> in app external files.
        val galdavikRawFolder = File(rawFolder, context.getString(R.string.galdavik_folder_name))
        // Spaces are removed and colons and dots become underscores, so the timestamp's time part
        // gives a usable file name.
        val backupFolder =
            File(
                galdavikRawFolder,
                backupFolderName
                    .replace(" ", "")
                    .replace(':', '_')
                    .replace('.', '_'),
            )
        // mkdirs creates the galdavik folder too; its result is not checked.
        backupFolder.mkdirs()
        Log.d(TAG, "createBackupDataFolder(), BackupFolder = ${backupFolder.absolutePath}")
        return backupFolder
    }

    fun expediteCleanUp(preserveGS: Boolean) {
        // The parent of filesDir is the app's data root, so every sibling folder there is removed.
        val dataDir: File? = context.filesDir.parentFile
        // Only the folder's name is compared, case-insensitively, so the whole database folder
        // survives.
        val dbDirName: String = context.getDatabasePath("database_galdavik").parentFile.name
        //Delete app data, keep only the database folder
        dataDir?.listFiles()?.filter { file -> !file.name.equals(dbDirName, true) }
            ?.forEach { FilesUtility.deleteFile(it) }
        //Clear Shared Pref
        SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext())
            .resetPreservingConfig(preserveGS)
        // With null, external media folders are deleted and nothing is moved.
        moveExternalStorageAppData(null)

    }

    /**
     * Move application context folder app content
     * @param backupFolder Folder to backup data
     */
    fun moveAppStandBoxStorage(backupFolder: File) {
        // The whole data root is copied first; the deletions below act on the copy or the original
        // only after that.
        val dataDir: File? = context.filesDir.parentFile
        FilesUtility.copyFile(dataDir, backupFolder)
        // This listing is taken once and reused, so entries deleted from it are not re-read.
        val backupFiles = backupFolder.listFiles()
        //Delete backup lib folder
        backupFiles
            ?.filter { file -> file.name.startsWith(LIB_DIR_PREFIX, true) }
            ?.forEach { file -> FilesUtility.deleteFile(file) }
        // first throws if the copied backup has no database folder; it does not return null.
        val dbDirName: String = context.getDatabasePath("database_galdavik").parentFile.name
        //Delete the WorkManager databases from the backed up database folder
        backupFiles
            ?.first { file -> file.name.equals(dbDirName, true) }
            ?.let { file ->
                file
                    .listFiles()
                    ?.filter { file -> file.name.startsWith(WORK_DB_NAME_PREFIX, true) }
                    ?.forEach { file -> FilesUtility.deleteLogged(file) }
            }
        //Delete app data, keep only db.
        dataDir?.listFiles()?.filter { file -> !file.name.equals(dbDirName, true) }
            ?.forEach { FilesUtility.deleteFile(it) }
        //Clear Shared Pref
        SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext()).resetPreservingConfig(false)
    }

    /**
     * Method to clean unused storage folder on the Client external storage
     * @param backupFolder Folder to backup data
     */
    fun moveExternalStorageAppData(backupFolder: File?) {
        // Throws if external cache storage is unavailable.
        val externalCacheFolder: File = context.externalCacheDir!!
        // Files is built as a sibling of the external cache folder; the name's case must match the
        // folder on disk.
        val externalFilesFolder = File(
            externalCacheFolder
                .getParentFile()
                .toString() + File.separator + "Files",
        )
        val appDataFoldersToDelete = listOf(
            "Pictures",
            "PrecomputedRoutes",
            "DocScans",
            "Documents",
            "Signatures",
            "EditPictures",
        )
        //Move Pictures folder to backup folder
        if (backupFolder != null) {
            // Runs before the delete, so the folders listed above are moved into the backup too.
            FilesUtility.movePath(externalFilesFolder, backupFolder)
        }

        //Delete Pictures folder under External Apps Android Data
        externalFilesFolder
            .listFiles()
            ?.filter { file -> appDataFoldersToDelete.contains(file.name) }
            ?.forEach { file -> FilesUtility.deleteFile(file) }
    }

}

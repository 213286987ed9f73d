package app.cache

import android.content.Context
import android.util.Log
import app.files.FilesUtility
import app.util.ComponentHelper
import com.galdavik.txflexapp.receivers.SessionDataCleanReceiver
import java.io.File

/**
 * Clears all pending data:
 * - All database files whose name contains one of [DATABASE_FILE_NAMES]
 * - All other files and folders (except those whose name contains one of
 *   [KEEP_DIRECTORY_NAMES]) in the app files, cache and shared_prefs directories
 */
object PendingDataCleaner {

    private val KEEP_DIRECTORY_NAMES = listOf(
        "google",
        "firebase",
        "crashlytics",
        "TX-FLEX SETTINGS"
    )

    private val DATABASE_FILE_NAMES = listOf(
        "question_path",
        "question_path_buffer",
        "BluetoothMessages",
        "logging_database",
        "database_galdavik",
        "room_database_galdavik",
        "instructionset"
    )

    @JvmStatic
    fun clearPendingData(context: Context) {
        // The named database need not exist: only its parent (the databases directory) and
        // grandparent (the app data root) are used.
        val databaseDirectory = context.getDatabasePath("database_galdavik")?.parentFile
        val appRootDirectory = databaseDirectory?.parentFile

        // Substring match, ignoring case, so siblings such as "database_galdavik-journal" are
        // deleted along with the main file.
        deleteFilesWhere(databaseDirectory, ::shouldDeleteDatabaseFile)
        // Here everything goes except entries whose name contains a keep name, e.g.
        // "firebase_prefs.xml" stays.
        deleteFilesWhere(appRootDirectory?.resolve("files"), ::shouldDeleteOtherFile)
        deleteFilesWhere(appRootDirectory?.resolve("cache"), ::shouldDeleteOtherFile)
        deleteFilesWhere(appRootDirectory?.resolve("shared_prefs"), ::shouldDeleteOtherFile)

        // Disable the session data clean receiver.
        ComponentHelper.setComponentEnabled(context, SessionDataCleanReceiver::class.java, false)
    }

    private fun deleteFilesWhere(directory: File?, shouldDelete: (File) -> Boolean) {
        if (directory == null) return
        // listFiles gives null for a missing or unreadable directory, and then nothing is deleted.
        // Every entry is checked and logged before the first deletion.
        val filesToDelete = directory.listFiles()?.filter { file ->
            shouldDelete(file).also { deleteFile ->
                Log.d("ClearPendingData", "${if (deleteFile) "To Delete" else "Skipping"}: $file")
            }
        }
        filesToDelete?.forEach { file ->
            if (file.isDirectory) FilesUtility.deleteFile(file) else FilesUtility.deleteLogged(file)
        }
    }

    private fun shouldDeleteDatabaseFile(file: File): Boolean =
        DATABASE_FILE_NAMES.any { file.name.contains(it, ignoreCase = true) }

    private fun shouldDeleteOtherFile(file: File): Boolean =
        KEEP_DIRECTORY_NAMES.none { file.name.contains(it, ignoreCase = true) }
}

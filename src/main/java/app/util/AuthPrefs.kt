/*
 * Keeps app secrets in one EncryptedSharedPreferences file, with keys encrypted by AES256-SIV and
 * values by AES256-GCM under a master key held in the Android keystore. The file is opened lazily
 * on the first getter, setter or clear call, and later calls reuse that instance. If opening fails
 * with a security error, the old contents, the file and the master key are removed, and an empty
 * file is created, so stored values are lost rather than left unreadable. Writes use apply, so
 * they return before the data reaches disk.
 */
package app.util

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import app.context.FlexApplication
import com.galdavik.txflexapp.logging.LogLevel
import com.galdavik.txflexapp.logging.LogType
import com.galdavik.txflexapp.logging.LogUtility
import java.io.File
import java.security.GeneralSecurityException
import java.security.KeyStore

object AuthPrefs {

    private const val SECRET_PREFS_NAME: String = "secret_shared_prefs"

    /**
     * Kotlin's lazy runs openEncryptedPreferences under a lock on first access only; if it throws,
     * nothing is cached and the next access tries again.
     */
    private val preferences: SharedPreferences by lazy {
        openEncryptedPreferences()
    }

    fun getCachedPreferences(): SharedPreferences {
        return preferences
    }

    private fun createEncryptedPreferences(): SharedPreferences {
        return EncryptedSharedPreferences.create(
            FlexApplication.appContext,
            SECRET_PREFS_NAME,
            createMasterKey(),
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
    }

    /**
     * Tries once, and on a GeneralSecurityException wipes the old data and key and then creates
     * the file again; an exception from that second create is not caught here.
     */
    private fun openEncryptedPreferences(): SharedPreferences {
        try {
            val preferences = createEncryptedPreferences()
            LogUtility.log(
                "GaldavikEncryptedSharedPreference",
                LogLevel.LOGLEVEL_NORMAL,
                LogType.FLEX,
                "Encrypted shared preference created"
            )
            return preferences
        } catch (exception: GeneralSecurityException) {
            LogUtility.logException(
                "GaldavikEncryptedSharedPreference",
                LogLevel.LOGLEVEL_NORMAL,
                LogType.FLEX,
                "Error when creating encrypted shared preferences",
                exception
            )
            deleteEncryptedPreferences()
            Thread.sleep(50)
            val preferences = createEncryptedPreferences()
            LogUtility.log(
                "GaldavikEncryptedSharedPreference",
                LogLevel.LOGLEVEL_NORMAL,
                LogType.FLEX,
                "Encrypted shared preference created from exception"
            )
            return preferences
        }
    }

    /**
     * This matches the default alias that MasterKey.Builder uses when no alias is set, as in
     * createMasterKey, so deleting it discards the key that encrypted the old file.
     */
    private const val MASTER_KEY_ALIAS = "_androidx_security_master_key_"

    private fun deleteEncryptedPreferences() {
        try {
            // Builds the standard shared_prefs path for SECRET_PREFS_NAME, which sits beside
            // filesDir under the app's data directory.
            val file = File(FlexApplication.appContext.filesDir.parent + "/shared_prefs/" + SECRET_PREFS_NAME + ".xml")
            clearSecurePreferences()
            if (file.exists()) {
                val deleted = file.delete()
                LogUtility.log(
                    "GaldavikEncryptedSharedPreference",
                    LogLevel.LOGLEVEL_NORMAL,
                    LogType.FLEX,
                    if (deleted) "Encrypted shared preferences file deleted" else "Failed to delete encrypted shared preferences file"
                )
            }
            // Any exception in this block is only logged, and the steps after it are skipped.
            val keyStore = KeyStore.getInstance("AndroidKeyStore")
            keyStore.load(null)
            keyStore.deleteEntry(MASTER_KEY_ALIAS)
        } catch (e: Exception) {
            LogUtility.logException(
                "GaldavikEncryptedSharedPreference",
                LogLevel.LOGLEVEL_NORMAL,
                LogType.FLEX,
                "Error deleting encrypted shared preferences",
                e
            )
        }
    }



    /**
     * The keystore entry is generated on the first build and reused by later builds under the same
     * alias.
     */
    fun createMasterKey(): MasterKey {
        return MasterKey.Builder(FlexApplication.appContext)
            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
            .build()
    }

    @JvmStatic
    fun clearAllPreferences() {
        val preferences = getCachedPreferences()
        preferences.edit()
            .clear()
            .apply()
    }

    fun clearSecurePreferences() {
        FlexApplication.appContext
            .getSharedPreferences(
                SECRET_PREFS_NAME,
                Context.MODE_PRIVATE
            )
            .edit()
            .clear()
            .apply()
    }

    /**
     * Returns an empty string both when the key is absent and when the stored value is null.
     */
    @JvmStatic
    fun getSecureString(key:String):String{
        return getCachedPreferences().getString(key,"") ?: ""
    }

    @JvmStatic
    fun removeSecureValue(key: String){
        getCachedPreferences().edit().remove(key).apply()
    }

    @JvmStatic
    fun putSecureString(key:String,value:String){
        getCachedPreferences().edit().putString(key,value).apply()
    }
}

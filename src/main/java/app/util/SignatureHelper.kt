package app.util

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import com.galdavik.txflexapp.logging.LogLevel
import com.galdavik.txflexapp.logging.LogType
import com.galdavik.txflexapp.logging.LogUtility
import java.security.MessageDigest

class SignatureHelper {

    companion object {

        /**
         * Given a package, return the MD5 hash of the certificate used for signing.
         *
         * @param packageName the name of the package to identify
         * @param context the context in which this operation takes place
         * @return a MD5 hash as a colon-separated set of uppercase hex values (99:0D:ED:35:6A:F6:...)
         */
        @JvmStatic
        fun getSignatureMd5(packageName: String, context: Context): String {
            try {
                // Android 9 (API 28) and later expose signers through signingInfo. Older versions
                // only have the deprecated GET_SIGNATURES flag.
                val signatures = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    val pkgInfo = context.packageManager
                        .getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES)
                    pkgInfo?.signingInfo?.apkContentsSigners
                } else {
                    @Suppress("deprecation")
                    val pkgInfo = context.packageManager
                        .getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
                    pkgInfo?.signatures
                }
                // Only the first certificate is hashed. If no signer is found, an empty array is
                // hashed instead of throwing.
                val certBytes = signatures?.get(0)?.toByteArray() ?: byteArrayOf()
                val md5 = MessageDigest.getInstance("MD5")
                // MD5 yields 16 bytes, so the result is 16 hex pairs joined by 15 colons, 47
                // characters in all.
                val digest = md5.digest(certBytes)

                // format as colon-separated uppercase hex string
                return digest.joinToString(":") { "%02X".format(it) }

            } catch (e: Exception) {

                LogUtility.logException(
                    "SignatureHelper",
                    LogLevel.LOGLEVEL_NORMAL,
                    LogType.FLEX,
                    "Could not retrieve MD5 signature for $packageName",
                    e
                )

                // An empty string is the failure value, e.g. when the package is not installed.
                return ""
            }
        }

    }

}

/*
 * Builds a Context whose resources use a chosen language, taken either from an explicit language
 * code or from the one held by LanguageRegistry.
 */
package app.util

import android.annotation.TargetApi
import android.content.Context
import app.control.LanguageRegistry
import java.util.Locale

class LocaleHelper {

    companion object {

        fun createLanguageContext(context: Context, language: String): Context {
            val myLocale = Locale(language)
            // This also changes the process-wide default Locale, so locale-dependent formatting
            // elsewhere follows the new language.
            Locale.setDefault(myLocale)

            return createLocalizedContext(context, myLocale)
        }

        @JvmStatic
        fun wrapWithSavedLanguage(context: Context): Context {
            // A null language code throws here.
            val language =  LanguageRegistry.getInstance().languageCode!!
            return createLanguageContext(context, language)
        }

        @TargetApi(24)
        private fun createLocalizedContext(context: Context, locale: Locale): Context {
            val config = context.resources.configuration
            config.setLocale(locale)
            return context.createConfigurationContext(config)
        }
    }
}

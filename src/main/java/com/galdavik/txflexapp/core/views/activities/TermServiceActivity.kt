/*
 * Gates the login screen behind acceptance of the terms of service. If acceptance is already
 * stored, onCreate forwards straight to login; otherwise the button stores acceptance and then
 * forwards. Each path finishes this activity, so it leaves the back stack. onResume reapplies any
 * stored app locales and resets the texts, so they follow the current language.
 */
package com.galdavik.txflexapp.core.views.activities

import app.context.FlexApplication

import app.control.ColorController

import app.util.SharedPreferencesUtility
import app.util.ViewUtils

import androidx.appcompat.app.AppCompatDelegate

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Layout
import android.widget.TextView

import com.galdavik.txflexapp.R
import com.galdavik.txflexapp.core.ui.CustomButton
import com.galdavik.txflexapp.login.views.activities.LoginActivity

class TermServiceActivity : Activity() {

    public fun openLoginActivity() {
        // Started without flags; callers finish this activity right afterwards.
        val loginIntent = Intent(FlexApplication.getAppContext(), LoginActivity::class.java)

        startActivity(loginIntent)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.term_service)

        // Returning here skips the view setup, since the screen is already finishing.
        if (SharedPreferencesUtility.isTermsOfServiceAccepted()) {
            openLoginActivity()
            finish()
            return
        }
        //Accepting the terms opens the login screen
        findViewById<CustomButton>(R.id.btn_idea_understand)
            .setOnClickListener {
                SharedPreferencesUtility.acceptTermsOfService()
                openLoginActivity()
                finish()
            }
        val termServiceHeadline = findViewById<TextView>(R.id.term_service_dialog_text)
        // The full-fast hyphenation constant exists only from API 33.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            termServiceHeadline.setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_FULL_FAST);
        }

        ViewUtils.tintText(termServiceHeadline, ColorController.getInstance().getThemeResId())
    }

    public override fun onResume() {
        super.onResume()
        AppCompatDelegate.getApplicationLocales().also {
            // An empty list means there is no app-specific locale, so nothing is reapplied.
            if (!it.isEmpty()) AppCompatDelegate.setApplicationLocales(it)
            findViewById<TextView>(R.id.term_service_dialog_text).setText(R.string.term_service_headline)
            findViewById<TextView>(R.id.term_service_button_text).setText(R.string.term_service_btn_text)
        }

    }



}

/*
 * Shows a single non-cancelable progress dialog and keeps it in dialog, so a later dismiss or
 * lifecycle destroy can release it. A second show while one is visible is ignored.
 */
package com.galdavik.txflexapp.core.ui

import android.app.Dialog
import android.content.Context

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.LifecycleOwner

import com.galdavik.txflexapp.R

import app.ui.SettingsRemote

class ProgressBarDialogHelper : SettingsRemote {
    @JvmField
    var dialog: Dialog? = null

    override fun showProgressBarDialog(context: Context) {
        if (isDialogShowing()) {
            return
        }

        val builder: AlertDialog.Builder = AlertDialog.Builder(context)
        builder.setView(R.layout.progress_bar_dialog_layout_xml)

        val progressBarDialog: AlertDialog = builder.create()

        val window = progressBarDialog.window
        if (window != null) {
            // A transparent window background leaves only the custom layout visible.
            window.setBackgroundDrawableResource(android.R.color.transparent)
        }
        progressBarDialog.setCancelable(false)
        progressBarDialog.show()

        dialog = progressBarDialog
    }

    fun isDialogShowing(): Boolean = dialog?.isShowing ?: false

    override fun dismissProgressBarDialog() {
        try {
            if (dialog != null) {
                if (dialog!!.isShowing) {
                    dialog!!.dismiss()
                }
            }
        } catch (ex: IllegalArgumentException) {
            ex.printStackTrace()
        }

        // Cleared even when dismiss threw, so the next show builds a new dialog.
        dialog = null
    }

    override fun onDestroy(owner: LifecycleOwner) {
        // Only drops the reference; the dialog itself is not dismissed here.
        dialog = null
    }
}

package com.galdavik.txflexapp.login.views.fragments

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import app.context.FlexApplication
import app.ui.binding.ImagePairBinding
import com.galdavik.txflexapp.R
import com.galdavik.txflexapp.activities.SettingActivity
import com.galdavik.txflexapp.core.ui.CustomNestedScrollView
import app.control.ColorController
import app.util.ViewUtils

/**
 * Helper class for managing UI components in the login view.
 */
object LoginComponentsHelper {

    // Index constants for EditText fields
    const val USER_CODE = 0
    /**
     * Indexes of the login form's EditText fields; the six values from 0 to 5 must stay distinct.
     */
    const val PASSWORD = 1
    const val VEHICLE_CODE = 2
    const val NEW_PASSWORD = 3
    const val CONFIRM_PASSWORD = 4
    const val COMPANY_CODE = 5

    /**
     * Updates the UI components with themed colors and backgrounds.
     *
     * @param topBar The top bar view to be updated.
     * @param scrollView The scroll view whose scroll bar is to be updated.
     */
    @JvmStatic
    fun updateUI(topBar: View?, scrollView: CustomNestedScrollView?) {
        // The color is resolved once for the scroll bar, while the background helper gets the
        // theme resource id itself.
        val themeColor = getThemeColorCompat()
        ViewUtils.setThemedBackground(topBar, ColorController.getInstance().getThemeResId()) // Set themed background
        scrollView?.setScrollBarColor(themeColor) // Set themed scroll bar
    }

    /**
     * Highlights the selected EditText by adding a border around it.
     *
     * @param editText The EditText to be highlighted.
     */
    @JvmStatic
    fun selectTextBox(editText: EditText?) {
        // GradientDrawable.setStroke takes pixels, so this border is 3 px on every screen density.
        adjustSelectionBorder(editText, 3) // Add border
    }

    /**
     * Removes the border from the deselected EditText.
     *
     * @param editText The EditText to be deselected.
     */
    @JvmStatic
    fun deSelectTextBox(editText: EditText?) {
        // A width of 0 keeps the rounded background but draws no border, so the field keeps its
        // shape when deselected.
        adjustSelectionBorder(editText, 0) // Remove border
    }

    /**
     * Hides the top bar and shows the app logo.
     *
     * @param topBarBinding The binding for the top bar.
     * @param logo The logo ImageView.
     */
    @JvmStatic
    fun hideTopBarAndShowLogo(topBarBinding: ImagePairBinding?, logo: ImageView?) {
        // A null binding leaves the top bar alone, but the logo is still shown.
        topBarBinding?.apply {
            messageText.visibility = View.GONE
            rightIcon.visibility = View.GONE
        }
        logo?.visibility = View.VISIBLE
    }

    /**
     * Retrieves the theme color in a compatible way.
     *
     * @return The theme color as an integer.
     */
    @ColorInt
    @JvmStatic
    fun getThemeColorCompat(): Int {
        // Reads whichever theme ColorController holds at call time, against the application
        // context.
        return ContextCompat.getColor(FlexApplication.getAppContext(), ColorController.getInstance().getThemeResId())
    }

    /**
     * Adds a themed border around the EditText to indicate selection.
     *
     * @param editText The EditText to adjust.
     * @param strokeWidth The width of the stroke (border).
     */
    private fun adjustSelectionBorder(editText: EditText?, strokeWidth: Int) {
        // If the resource is not a GradientDrawable, no border is set, but the background is still
        // replaced.
        val drawable = ContextCompat.getDrawable(FlexApplication.getAppContext(), R.drawable.rounded_bg)?.mutate()
        (drawable as? GradientDrawable)?.setStroke(strokeWidth, getThemeColorCompat()) // Adjust border
        editText?.background = drawable // Set background
    }

    /**
     * Opens the settings activity.
     *
     * @param activity The current activity from which to open settings.
     */
    @JvmStatic
    fun openSettings(activity: Activity?) {
        // A null activity opens nothing. The activity is the Intent's context, so the settings
        // screen starts in its task.
        activity?.startActivity(Intent(activity, SettingActivity::class.java))
    }
}

/*
 * Supplies the login-dependent parts the base clear-data class needs: driver name, vehicle code, a
 * login check and exit handling. Its collaborators are injected in init and wrapped in Lazy, so
 * the login interactor is resolved only on the first get(). A null or empty name or code comes
 * back as an empty string, which the base class then replaces with its n/a text.
 */
package com.galdavik.txflexapp.core.pojo

import dagger.Lazy

import app.context.FlexApplication

import app.util.SharedPreferencesUtility
import app.util.ToastUtility

import app.control.DriverController

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils

import com.galdavik.txflexapp.R
import com.galdavik.txflexapp.login.models.ILoginInteractor
import com.galdavik.txflexapp.login.models.pojo.User
import com.galdavik.txflexapp.login.views.activities.LoginActivity

import javax.inject.Inject

class ClearApplicationData

    (context: Context)
    : BaseClearApplicationData(context) {
    @Inject
    lateinit var loginInteractor: Lazy<ILoginInteractor>

    @Inject
    lateinit var driverController: Lazy<DriverController>

    init {
        // Must run before any getter, because the lateinit fields throw if they are read before
        // injection.
        FlexApplication.getInstance().getAppComponent().inject(this)
    }

    override fun getDriverName(): String? {
        return isNullOrEmpty(loginInteractor.get().user.name)
    }

    override fun getVehicleCode(): String {
       return isNullOrEmpty(loginInteractor.get().vehicle.vehicleCode)
    }

    override fun handleExitFromApp(activity: Activity?) {
        if (activity == null) {
            return
        }
        // Pre-launch tool users only see a toast and stay on the current screen.
        if (SharedPreferencesUtility.isPreLaunchToolUser(activity.applicationContext)) {
            ToastUtility.showToastText(
                activity.applicationContext,
                activity.applicationContext.getString(R.string.pre_launch_tool_exit_msg),
            )
            return
        }
        val loginIntent = Intent(activity.applicationContext, LoginActivity::class.java)
        loginIntent.putExtra("KEY_LOGOUT", "LOGOUT_AND_EXIT")
        loginIntent.putExtra(
            "KEY_LOGOUT_REASON",
            5,
        )
        // CLEAR_TASK with NEW_TASK drops the task's existing activities, so login starts alone.
        loginIntent.setFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK,
        )
        activity.startActivity(loginIntent)
        activity.finish()
    }

    // Null becomes an empty string, so callers always get a non-null String.
    fun isNullOrEmpty(str: String?): String {
        return if (str.isNullOrEmpty()) "" else str
    }

    override fun isUserLogin(): Boolean {
        val loginPOJO: User? = loginInteractor.get().user
        return (loginPOJO != null
                && !TextUtils.isEmpty(loginPOJO.username))
    }
}

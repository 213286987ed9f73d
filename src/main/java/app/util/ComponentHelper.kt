/*
 * Reads and toggles the enabled state of one of the app's own manifest components through
 * PackageManager.
 */
package app.util

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager

class ComponentHelper {

    companion object {

        /**
         * Returns true only for an explicit ENABLED state, so a component still in its manifest
         * default state reports false; a null class throws.
         */
        @JvmStatic
        fun isComponentEnabled(context: Context, component: Class<*>?): Boolean {
            val componentName = ComponentName(context, component!!)
            val enabledState = context.packageManager.getComponentEnabledSetting(componentName)
            return enabledState == PackageManager.COMPONENT_ENABLED_STATE_ENABLED
        }

        @JvmStatic
        fun setComponentEnabled(context: Context, component: Class<*>?, enable: Boolean) {
            val componentName = ComponentName(context, component!!)
            // DONT_KILL_APP applies the change without stopping the app's process.
            context.packageManager.setComponentEnabledSetting(
                componentName,
                if (enable) {
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                } else {
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                },
                PackageManager.DONT_KILL_APP
            )
        }

    }
}

package app.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import app.context.FlexApplication;

import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

public final class ForegroundServiceUtility {
    /**
     * Helper method to check if a particular service is running in the foreground.
     * @param context       the context
     * @param serviceClass  the class of the service to check
     * @return true if a service of the given type is running in the foreground, otherwise false
     */
    public static boolean isForegroundServiceRunning(@NonNull final Context context, @NonNull final Class<?> serviceClass) {
        final ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service, so a match is not missed by a limit.
        for (ActivityManager.RunningServiceInfo serviceInfo : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(serviceInfo.service.getClassName())) {
                LogUtility.log("ServiceUtil",
                        LogLevel.LOGLEVEL_NORMAL,
                        LogType.FLEX,
                        String.format("isForegroundServiceRunning - compare service '%s' with '%s', foreground: %b",
                                serviceClass.getName(),
                                serviceInfo.service.getClassName(),
                                serviceInfo.foreground));
                // The first service with the same class name decides the result, even when it is
                // not in the foreground.
                return serviceInfo.foreground;
            }
        }
        return false;
    }

    /**
     * Checks if the service is already running as a foreground service. If not, starts the {@link FlexApplication}'s
     * main '{@code Service}' ({@link FlexApplication#getMainServiceClass() mainServiceClass}) in the foreground.
     * @param context The context used to check if the service is running, and used to start it, if it's not running.
     */
    public static void startForegroundServiceIfNeeded(@NonNull final Context context) {
        // The service is started only when it is not already running in the foreground.
        if (!isForegroundServiceRunning(context, FlexApplication.getInstance().getMainServiceClass())) {
            final Intent intent = FlexApplication.getInstance().createServiceIntent();
            // The action tells the service that it was started through startForegroundService.
            intent.setAction("com.galdavik.txflexapp.mainservice.action.startforeground");
            context.startForegroundService(intent);
        }
    }
}

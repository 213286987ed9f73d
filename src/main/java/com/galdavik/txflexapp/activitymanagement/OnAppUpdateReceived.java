/*
 * Receives package broadcasts and acts only on ACTION_MY_PACKAGE_REPLACED. There it compares the
 * stored "APP_VERSION_NAME" and "APP_VERSION_CODE" with the build values fixed in the code. When
 * either differs, clearApplicationData runs on the io scheduler and its result is observed on the
 * main thread. onNext enables SessionDataCleanReceiver, exits the current activity and resets
 * preferences, and onComplete ends the process with System.exit(2).
 */
package com.galdavik.txflexapp.activitymanagement;

import app.util.ComponentHelper;

import app.context.FlexApplication;

import io.reactivex.Emitter;
import io.reactivex.Observable;
import io.reactivex.Observer;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;

import io.reactivex.schedulers.Schedulers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.galdavik.txflexapp.core.pojo.BaseClearApplicationData;
import com.galdavik.txflexapp.core.pojo.ClearApplicationData;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.receivers.SessionDataCleanReceiver;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

public class OnAppUpdateReceived extends BroadcastReceiver {

    public OnAppUpdateReceived() {
        // Asks the application component to inject this receiver; this runs every time the system
        // creates an instance.
        FlexApplication.getInstance().getAppComponent().inject(this);
    }

    /**
     * Emits the cleaned-up object and then completes. If the cleanup throws, onError is delivered,
     * and RxJava's create emitter, now disposed, drops the later onComplete, so the process is not
     * exited.
     */
    public static void clearApplicationData(Emitter<BaseClearApplicationData> emitter) throws Exception {
        try {
            BaseClearApplicationData clearApplicationData = new ClearApplicationData(FlexApplication.getAppContext());
            clearApplicationData.expediteCleanUp(false);
            emitter.onNext(clearApplicationData);
        } catch (Exception ex) {
            emitter.onError(ex);
        }
        emitter.onComplete();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtility.log(OnAppUpdateReceived.class.getSimpleName(), LogLevel.LOGLEVEL_ALWAYS, LogType.UI, "FlexApplication " + OnAppUpdateReceived.class.getSimpleName() + " " + intent.getAction());
        if (Intent.ACTION_MY_PACKAGE_REPLACED.equals(intent.getAction())) {
            Toast.makeText(context, OnAppUpdateReceived.class.getSimpleName(), Toast.LENGTH_LONG).show();
            SharedPreferencesWrapper sharedPreferences = SharedPreferencesWrapper.getInstance(context);
            // Missing values default to "" and -1, which never match the build values, so a device
            // with no stored version info always goes through the cleanup.
            String appVersionName = sharedPreferences.getString("APP_VERSION_NAME", "");
            int appVersionCode = sharedPreferences.getInt("APP_VERSION_CODE", -1);
            LogUtility.log(LogLevel.LOGLEVEL_ALWAYS, LogType.FLEX, "OnAppUpdateReceived current app info: app version: " + appVersionName + " - app code: " + appVersionCode + " - build version: 2.20.06.2025032812 - build code: 2025032812");
            if (appVersionCode != 2025032812 || !appVersionName.equals("2.20.06.2025032812")) {
                Toast.makeText(context, OnAppUpdateReceived.class.getSimpleName(), Toast.LENGTH_LONG).show();
                Observer<BaseClearApplicationData> clearObserver = new Observer<BaseClearApplicationData>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseClearApplicationData baseClearApplicationData) {
                        // The session cleanup receiver is enabled first, then the foreground
                        // activity is closed and the preferences are reset while keeping
                        // configuration.
                        ComponentHelper.setComponentEnabled(FlexApplication.getAppContext(), SessionDataCleanReceiver.class, true);
                        LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.UI, "OnAppUpdateReceived clear FlexApplication data");
                        baseClearApplicationData.handleExitFromApp(FlexApplication.getInstance().getCurrentActivity());
                        sharedPreferences.resetPreservingConfig(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                        LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.UI, "OnAppUpdateReceived completed, exit from system");
                        // Exit code 2 ends the process once cleanup has completed; a failed
                        // cleanup reaches the empty onError and the process keeps running.
                        System.exit(2);
                    }
                };
                Observable.create(OnAppUpdateReceived::clearApplicationData)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(clearObserver);
            }
        }
    }
}

/*
 * Registers a connectivity-change receiver while a JobScheduler job runs and unregisters it when
 * the system stops the job. The receiver is created once in onCreate, so both callbacks use the
 * same instance.
 */
package com.galdavik.txflexapp.core.services;

import static com.galdavik.txflexapp.logging.LogLevel.LOGLEVEL_MAXIMUM;
import static com.galdavik.txflexapp.logging.LogType.FLEX;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.receivers.NetworkChangeReceiver;

/**
 * Monitors network-connection changes via a receiver that is registered while the job runs.
 */
public class NetworkSchedulerService extends JobService {

  private static final String TAG = "NetworkSchedulerService";

  public NetworkChangeReceiver networkChangeReceiver;

  @Override
  public void onCreate() {
    super.onCreate();
    LogUtility.log(TAG, LOGLEVEL_MAXIMUM, FLEX, "onCreate");
    networkChangeReceiver = new NetworkChangeReceiver();
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // A plain start command does nothing, and START_NOT_STICKY keeps the system from recreating
    // the service after it is killed.
    return START_NOT_STICKY;
  }

  @Override
  public boolean onStartJob(JobParameters params) {
    LogUtility.log(TAG, LOGLEVEL_MAXIMUM, FLEX, "onStartJob");
    registerReceiver(networkChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    // Returning true tells JobScheduler the job keeps running after this method returns, so the
    // receiver stays registered until onStopJob.
    return true;
  }

  @Override
  public boolean onStopJob(JobParameters params) {
    LogUtility.log(TAG, LOGLEVEL_MAXIMUM, FLEX, "onStopJob");
    unregisterReceiver(networkChangeReceiver);
    // Returning true asks JobScheduler to reschedule the job, which registers the receiver again.
    return true;
  }
}

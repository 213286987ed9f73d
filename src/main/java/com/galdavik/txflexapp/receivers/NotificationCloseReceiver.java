/*
 * Stops the notification sound whenever this broadcast arrives, whatever the intent's action or
 * extras.
 */
package com.galdavik.txflexapp.receivers;

import app.util.NotificationSoundPlayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationCloseReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationSoundPlayer.stopNotificationSound();
    }
}

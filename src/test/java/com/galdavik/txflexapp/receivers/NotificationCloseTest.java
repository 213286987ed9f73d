/*
 * These tests drive the app from outside and read its static or shadowed state. One feeds raw
 * on-board computer bytes through the parser and follows the notification's sound until its delete
 * intent fires. The other sends screen broadcasts. Broadcasts and pending intents are only
 * delivered when the main looper is idled.
 */
package com.galdavik.txflexapp.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import app.connection.ObcCommDataParser;
import app.receivers.ScreenOnOffReceiver;

import com.galdavik.txflexapp.DeviceHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A critical message from the on-board computer, with the app in the background, comes as a
 * notification with an alarm sound that repeats; closing (swiping away) the notification stops it.
 * The screen's off and on broadcasts reach the manifest's screen receiver.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationCloseTest {

    @Test
    public void closingTheNotificationStopsItsSound() throws Exception {
        DeviceHost.start();
        List<ShadowMediaPlayer> sounds = new ArrayList<>();
        // Every data source gets empty media info, so the shadow player accepts whatever sound the
        // app sets.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // Collects the shadow of each player the app creates, so the test can count the sounds and
        // read their states.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(shadow));

        // The checks below run without idling the looper, so the notification and its sound
        // already exist once parseData returns.
        ObcCommDataParser.getInstance().parseData(("<TxFlex><GenericAlarm><Importance>3</Importance>"
                + "<Text>Tyre pressure low</Text></GenericAlarm></TxFlex>").getBytes(StandardCharsets.UTF_8), 1);
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Takes the first posted notification, which the test expects to be the alarm's.
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        // Exactly one player is expected, and it is already playing.
        assertEquals(1, sounds.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, sounds.get(0).getState());

        assertNotNull(notification.deleteIntent);
        // Sending the delete intent is what swiping the notification away does.
        notification.deleteIntent.send();
        // The broadcast from the delete intent only runs when the looper is idled, so the END
        // check must come after this.
        shadowOf(Looper.getMainLooper()).idle();
        // END means the player was released, not merely paused or stopped.
        assertEquals(ShadowMediaPlayer.State.END, sounds.get(0).getState());
    }

    @Test
    public void theScreenTurnedOnAgainIsOn() {
        Context app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // Idling delivers both queued broadcasts in order, so the later screen-on broadcast sets
        // the final state.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ScreenOnOffReceiver.isScreenOn());
    }
}

/*
 * Keeps at most one MediaPlayer in a static field. playNotificationSound first stops and releases
 * the current one, then prepares, starts and stores a new one. A one-shot sound releases itself
 * through its completion listener; a looping alarm plays until stopNotificationSound or stop
 * releases it. The methods that touch the field are synchronized on the class.
 */
package app.util;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;

import app.context.FlexApplication;

import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

/**
 * Plays the sound that goes with a notification, a popup or an alarm. Tone (priority) 0 plays the
 * device's notification sound once; a higher tone, given to critical messages, plays the alarm
 * sound over and over until stopNotificationSound is called (the notification or popup is closed).
 * One sound plays at a time: a new one stops the one before.
 */
public final class NotificationSoundPlayer {

    private static MediaPlayer player;

    private NotificationSoundPlayer() {
    }

    public static synchronized void playNotificationSound(Context context, int tone) {
        stopNotificationSound();
        boolean alarm = tone > 0;
        // Any tone above 0 counts as alarm, so tones 1 and 2 sound alike, and a negative tone acts
        // like 0.
        Uri uri = RingtoneManager.getDefaultUri(alarm ? RingtoneManager.TYPE_ALARM : RingtoneManager.TYPE_NOTIFICATION);
        if (uri == null) {
            // Falls back to the notification sound when the device has no default alarm sound.
            uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        }
        if (uri == null) {
            return;
        }
        try {
            MediaPlayer mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(alarm ? AudioAttributes.USAGE_ALARM : AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build());
            mediaPlayer.setDataSource(context, uri);
            mediaPlayer.setLooping(alarm);
            mediaPlayer.setOnCompletionListener(NotificationSoundPlayer::release);
            // prepare() blocks the calling thread until the sound is ready.
            mediaPlayer.prepare();
            mediaPlayer.start();
            // Stored only after start, so a failed setup leaves the field null, as the stop at the
            // top left it.
            player = mediaPlayer;
        } catch (java.io.IOException e) {
            LogUtility.logException("NotificationSoundPlayer", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
                    "Could not play notification sound: " + e.getMessage(), e);
        }
    }

    /** Plays the notification sound once. */
    public static void playDefaultSound() {
        playNotificationSound(FlexApplication.getAppContext(), 0);
    }

    public static synchronized void stopNotificationSound() {
        if (player != null) {
            MediaPlayer mediaPlayer = player;
            // Cleared before stop and release, so a second stop finds nothing to release.
            player = null;
            mediaPlayer.stop();
            mediaPlayer.release();
        }
    }

    public static void stop() {
        stopNotificationSound();
    }

    private static synchronized void release(MediaPlayer mediaPlayer) {
        // Clears the field only if it still holds this player; a newer sound started meanwhile
        // stays stored.
        if (player == mediaPlayer) {
            player = null;
        }
        mediaPlayer.release();
    }
}

/*
 * Plays scan feedback beeps from two preloaded MediaPlayer instances and vibrates the device,
 * through one shared instance obtained from getInstance. The constructor registers a ringer-mode
 * receiver, whose broadcasts set shouldBeep, and then builds the players. playBeepAndVibrate
 * checks shouldBeep before calling playBeep, and it vibrates according to its own flag. playBeep
 * stops whichever player is busy before starting the requested one, and onBeepCompleted restarts
 * the primary player to repeat a type 2 beep.
 */
package app.helpers;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.VibrationEffect;
import android.os.Vibrator;

import app.context.FlexApplication;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

import java.util.Objects;

public final class BeepManager {

    /**
     * Stays false, so no beep plays, until the receiver has handled a ringer-mode broadcast.
     */
    public boolean shouldBeep;
    public MediaPlayer primaryPlayer;
    public MediaPlayer secondaryPlayer;
    public Vibrator vibrator = (Vibrator) FlexApplication.getAppContext().getSystemService(Context.VIBRATOR_SERVICE);
    public VibrationEffect vibrationEffect = VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE);
    /**
     * Counts the restarts of a repeating beep; it is reset to 0 once the repeat ends.
     */
    public int beepCount = 0;
    public boolean vibrateEnabled = true;

    public BeepManager() {
        IntentFilter filter = new IntentFilter(AudioManager.RINGER_MODE_CHANGED_ACTION);
        Context context = FlexApplication.getAppContext();
        // The receiver field is initialised before this constructor body runs, so it is non-null
        // here.
        context.registerReceiver(ringerModeReceiver, filter);
        prepareMediaPlayers();
    }

    public static BeepManager getInstance() {
        return BeepManager.InstanceHolder.getInstance();
    }

    public BroadcastReceiver ringerModeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(Objects.equals(intent.getAction(), AudioManager.RINGER_MODE_CHANGED_ACTION)) {
                int intentMode = intent.getIntExtra(AudioManager.EXTRA_RINGER_MODE, AudioManager.RINGER_MODE_NORMAL);
                // Only normal mode enables beeping; silent and vibrate modes both turn it off.
                // Vibration is controlled separately by vibrateEnabled.
                shouldBeep = intentMode == AudioManager.RINGER_MODE_NORMAL;
                LogUtility.log(LogLevel.LOGLEVEL_ALWAYS, LogType.FLEX, "BeepManager, Detected Profile mode - " + intentMode
                            + ", (0 = Silent, 1 = Vibrate, 2 = Normal), ShouldBeep for barcode - " + shouldBeep);
            }
        }
    };

    public void routeVolumeToMediaStream(Activity activity) {
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    // Beep types: 1 = single primary beep, 2 = repeated primary beep, 3 = secondary beep
    public final void playBeep(boolean hasBarcodeMatched, int beepType) {
        try {
            if (beepType == 1 || beepType == 2) {
                if (primaryPlayer.isPlaying()) {
                    primaryPlayer.stop();
                    // A stopped MediaPlayer must be prepared again before start. The synchronous
                    // prepare makes the player about to start ready at once, while the other
                    // player is re-prepared asynchronously because it is not needed now.
                    primaryPlayer.prepare();
                }
                if (secondaryPlayer.isPlaying()) {
                    secondaryPlayer.stop();
                    secondaryPlayer.prepareAsync();
                }
                // Clearing the listener first keeps a type 1 beep from inheriting the repeat
                // listener left by an earlier type 2 beep.
                primaryPlayer.setOnCompletionListener(null);
                if (beepType == 2) {
                    primaryPlayer.setOnCompletionListener(this::onBeepCompleted);
                }
                primaryPlayer.start();
            } else if (beepType == 3) {
                if (secondaryPlayer.isPlaying()) {
                    secondaryPlayer.stop();
                    secondaryPlayer.prepare();
                }
                if (primaryPlayer.isPlaying()) {
                    primaryPlayer.stop();
                    primaryPlayer.prepareAsync();
                }
                secondaryPlayer.setOnCompletionListener(null);
                secondaryPlayer.start();
            }
            // Any other beepType plays nothing but is still logged.
            LogUtility.log(LogLevel.LOGLEVEL_ALWAYS, LogType.FLEX,"getBeepCount, hasBarcodeMatched " + hasBarcodeMatched + ", Beep Type - " + beepType);
        } catch (Exception ex) {
            // On any failure both players are discarded and rebuilt; the beep that failed is not
            // replayed.
            primaryPlayer = null;
            secondaryPlayer = null;
            LogUtility.log(LogLevel.LOGLEVEL_ALWAYS, LogType.FLEX,"BeepManagergetBeepCount exception occurred " + Log.getStackTraceString(ex));
            prepareMediaPlayers();
        }
    }

    public final void onBeepCompleted(MediaPlayer mediaPlayer) {
        // Each completion restarts the player while fewer than 3 restarts have happened. Starting
        // with beepCount at 0, the sound plays 4 times in all: the start, then restarts at counts
        // 0, 1 and 2. The fourth completion resets the count without restarting.
        if (beepCount < 3) {
            primaryPlayer.start();
            beepCount ++;
        } else {
            beepCount = 0;
        }
    }

    public void playBeepAndVibrate(boolean hasBarcodeMatched, int beepType) {
        Log.i("BeepManager", "playBeepSoundAndVibrate hasBarcodeMatched " + hasBarcodeMatched + " beepType " + beepType);
        try {
            if (shouldBeep) {
                playBeep(hasBarcodeMatched, beepType);
            }
        } catch (IllegalStateException ex){
            Log.e("BeepManager", "IllegalStateException while checking media player isPlaying state: " + ex.getMessage(), ex);
        }
        // Vibration runs whether a beep played, was skipped or failed.
        if (!vibrateEnabled) {
            return;
        }
        if (vibrator != null) {
            vibrator.vibrate(vibrationEffect);
        }
    }

    public static MediaPlayer createPlayer(int beepType) {
        return createPlayerFromResource(beepType);
    }

    public final void prepareMediaPlayers() {
        primaryPlayer = createPlayer(1);
        secondaryPlayer = createPlayer(3);
        LogUtility.log(LogLevel.LOGLEVEL_ALWAYS, LogType.FLEX, "BeepManagerprepareMediaPlayer completed ");
    }

    public static MediaPlayer createPlayerFromResource(int beepType) {
        MediaPlayer mp = new MediaPlayer();
        mp.setAudioAttributes(
                new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build());
        try {
            AssetFileDescriptor afd;
            // Type 1 loads beep1; every other value loads beep2.
            if (beepType == 1) {
                afd = FlexApplication.getAppContext().getResources().openRawResourceFd(R.raw.beep1);
            } else{
                afd = FlexApplication.getAppContext().getResources().openRawResourceFd(R.raw.beep2);
            }
            mp.setVolume(1.0f, 1.0f);
            mp.reset();
            mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
        } catch (Exception e) {
            Log.e("BeepManager", Log.getStackTraceString(e));
        }
        // Preparation finishes in the background, so the returned player becomes playable only
        // after it completes.
        mp.prepareAsync();
        return mp;
    }

    public static class InstanceHolder {
        /**
         * Built on the first getInstance call, when the holder class is initialised; the JVM runs
         * that initialisation once even with concurrent callers.
         */
        public static final BeepManager instance = new BeepManager();

        public static BeepManager getInstance() {return instance;}
    }
}

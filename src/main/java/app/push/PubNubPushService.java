/*
 * Implements PushConnectionController on top of PubNubManager. start wraps the PushCredential in a
 * PushConfig and, when that is valid, creates the manager once and subscribes unless already
 * connected. stop unsubscribes through disconnect. The connected flag records that subscribe
 * returned without throwing, and it decides whether disconnect does anything.
 */
package app.push;

import android.content.Context;

import com.galdavik.txflexapp.core.communication.push.PushCredential;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

import app.connection.PushClient;

/*
 * Push service implementation using Pubnub
 */
public final class PubNubPushService implements PushConnectionController
{
    /**
     * Static flag shared by all instances, written by setEnabled.
     */
    public static boolean enabled = true;

    public String tag = "PubNubPush";

    /**
     * Created on the first startService call and reused after that.
     */
    public PubNubManager pubNubThread = null;
    public PushClient statusListener = null;
    /**
     * Set after subscribe returns and cleared by disconnect. Because PubNubManager.subscribe
     * catches its own setup errors, this can be true even when setup failed.
     */
    public boolean connected = false;
    public PushConfig credentials = null;

    public static void setEnabled(final boolean enabled)
    {
        PubNubPushService.enabled = enabled;
    }


    //////////////////
    //// Public API
    //////////////////
    public PubNubPushService()
    {}

    @Override
    public boolean isRunning()
    {
        return connected;
    }

    /**
     * Set everything up for push.
     */
    @Override
    public int start(PushCredential credentials, PushClient statusListener, Context context)
    {
        if (!tag.contains("["))
        {
            tag =
                    String.format("[%s] %s",
                            statusListener.isPersistent() ? "Persistent" : "Default", tag);
        }
        Log.d(tag, "setup");
        LogUtility.log(
                tag, LogLevel.LOGLEVEL_MAXIMUM, LogType.SERVER, "setup.");

        this.statusListener = statusListener;

        // Invalid credentials are logged and nothing is started. The method returns 0 in both
        // cases.
        if (storeCredentials(credentials)) {
            startService();
        } else {
            LogUtility.log(
                    tag,
                    LogLevel.LOGLEVEL_ALWAYS,
                    LogType.SERVER,
                    String.format(
                            "the push credentials %s are not valid.", credentials));
        }
        return 0;
    }

    @Override
    public void cleanUp()
    {
        // Does nothing if the service was never started, because pubNubThread is created only
        // in startService.
        android.util.Log.e(tag, "forceUnsubscribe: ");
        if (pubNubThread != null)
        {
            pubNubThread.release();
        }
    }

    /**
     * Returns -1 if subscribe throws, otherwise the value from subscribe. startService must have
     * created pubNubThread first.
     */
    public int connect()
    {
        Log.d(tag, "connect");
        LogUtility.log(tag,
                LogLevel.LOGLEVEL_MAXIMUM, LogType.SERVER, "connect.");
        int result = -1;
        try
        {
            result = pubNubThread.subscribe(credentials, statusListener);
            connected = true;
        }
        catch (Exception e)
        {
            LogUtility.logException(tag, LogType.SERVER,
                    "Exception while subscribing", e);

        }
        return result;
    }

    public final boolean storeCredentials(PushCredential credentials)
    {
        Log.d(tag, "credentialsAreReceived");
        LogUtility.log(
                tag,
                LogLevel.LOGLEVEL_MAXIMUM, LogType.SERVER,
                "credentialsAreReceived.");
        // The stored config is replaced even when the new credentials are invalid.
        this.credentials = new PushConfig(credentials);
        if (this.credentials.isValid())
        {

            return true;
        }
        return false;
    }

    public int disconnect()
    {
        Log.d(tag, "disconnect");
        LogUtility.log(tag,
                LogLevel.LOGLEVEL_MAXIMUM, LogType.SERVER, "disconnect.");
        int result = -1;
        // Does nothing and returns -1 unless connected is set. connected is cleared even if
        // unsubscribe throws.
        if (connected)
        {
            try
            {
                result = pubNubThread.unsubscribe();
            }
            catch (Exception e)
            {
                LogUtility.logException(tag, LogType.SERVER,
                        "Exception while unsubscribing", e);
            }
            connected = false;
        }
        return result;
    }

    @Override
    public int stop()
    {
        Log.d(tag, "stop");
        LogUtility.log(tag,
                LogLevel.LOGLEVEL_MAXIMUM, LogType.SERVER, "stop.");
        disconnect();
        return 0;
    }

    public final void onServiceConnected()
    {
        Log.d(tag, "onServiceConnected");
        LogUtility.log(
                tag,
                LogLevel.LOGLEVEL_MAXIMUM,
                LogType.SERVER,
                "serviceConnection onServiceConnected.");
        // An instance that is already connected is not subscribed again, so a second start with
        // new credentials keeps the old subscription.
        if (!isRunning())
        {
            connect();
        }
        // Called whether or not connect ran.
        statusListener.notifyStop();
    }

    public final void startService()
    {
        Log.d(tag, "startService");

        if (pubNubThread == null)
        {
            Log.d(tag, "start pubnubclass");
            pubNubThread = new PubNubManager();
        }
        else
        {
            Log.d(tag, "thread exists");
        }

        onServiceConnected();
    }
}

/*
 * Sets out how a push connection is started with a credential, client and context, stopped,
 * cleaned up, and checked for running state.
 */
package app.push;

import android.content.Context;

import app.connection.PushClient;

import com.galdavik.txflexapp.core.communication.push.PushCredential;

public interface PushConnectionController {

    boolean isRunning();

    int start(PushCredential credential, PushClient client, Context context);

    void cleanUp();

    int stop();
}

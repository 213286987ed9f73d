/*
 * Assigns DebugActivity's two injected fields from outside; both must be set before onCreate,
 * which reads messageQueue and, through updateDebugInfo, channelManager.
 */
package debug;

import app.connection.ConnectionControl;
import app.request.RestControl;

public final class DebugActivityInjector {
  public static void injectChannelManager(DebugActivity instance, ConnectionControl channelManager) {
    instance.channelManager = channelManager;
  }

  public static void injectMessageQueue(DebugActivity instance, RestControl messageQueue) {
    instance.messageQueue = messageQueue;
  }
}

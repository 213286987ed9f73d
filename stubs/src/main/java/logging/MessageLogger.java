// Stand-in for the message logger of the Brilabex navigation app's remote SDK (not served by any
// registry); it receives the JSON of the navigation app's log events (event type 2000).
package logging;

import android.util.Log;

public class MessageLogger {

    private static final MessageLogger instance = new MessageLogger();

    public static MessageLogger getInstance() {
        return instance;
    }

    public void log(String jsonData) {
        Log.d("MessageLogger", jsonData);
    }
}

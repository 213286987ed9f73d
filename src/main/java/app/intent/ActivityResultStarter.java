/*
 * Starts an activity with a request code so that its result can be delivered back.
 */
package app.intent;

import android.content.Intent;

public interface ActivityResultStarter {
    void startActivityForResult(Intent intent, int requstCode);
}

/*
 * Declares a single initialization call that receives an Android Context.
 */
package app.control;

import android.content.Context;

public interface AppInitializer {

    void initialize(Context context);
}

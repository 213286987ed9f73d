/*
 * Base service that injects its own members before the framework's onCreate runs.
 */
package app.injection;

import android.app.Service;

public abstract class InjectingService extends Service {

    @Override
    public void onCreate() {
        InjectionHelper.injectService(this);
        super.onCreate();
    }
}

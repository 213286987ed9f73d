/*
 * Makes the application inject itself on first need, so its dispatching injector is ready whenever
 * it is requested. Both androidInjector() and onCreate() go through ensureInjected(), which
 * double-checks under a lock on this instance, runs applicationInjector() on the application, and
 * throws if the field is still null.
 */
package app.injection;

import android.app.Application;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;

public abstract class InjectingApplication extends Application implements AndroidInjectorProvider {


    /**
     * Volatile, so the unlocked null check sees the value written inside the lock.
     */
    public volatile DispatchingAndroidInjector<Object> injector;

    @Override
    public AndroidInjector<Object> androidInjector() {
        ensureInjected();
        return injector;
    }

    public final void ensureInjected(){
        if (injector == null) {
            synchronized (this) {
                if (injector == null) {
                    ((AndroidInjector) applicationInjector()).inject(this);
                    if (injector == null) {
                        throw new IllegalStateException(
                                "The AndroidInjector returned from applicationInjector() did not inject the "
                                        + "DaggerApplication");
                    }
                }
            }
        }
    }


    @Override public void onCreate() {
        super.onCreate();
        ensureInjected();
    }


    public abstract AndroidInjector<? extends InjectingApplication> applicationInjector();

}

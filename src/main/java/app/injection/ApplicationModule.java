/*
 * Builds the app-wide services by constructing concrete implementations behind their interfaces:
 * document result callbacks, an error reporter, a Crashlytics logger, a clock and a repository
 * adapter. Each method creates a new object from its parameters on every call, and the class holds
 * no state of its own. Generated factories such as ClockFactory and CrashlyticsLoggerFactory
 * invoke these methods and throw if one returns null.
 */
package app.injection;

import android.app.Application;
import app.timing.Clock;
import app.timing.SystemClock;
import com.galdavik.txflexapp.logging.CrashlyticsLogger;
import com.galdavik.txflexapp.logging.ICrashlyticsLogger;
import app.firebase.FirebaseWrapper;
import tracking.DocumentResultCallbacks;
import database.DocumentResultCallbacksImpl;
import reporting.ErrorReporter;
import reporting.ErrorReporterImpl;
import adapter.RepositoryAdapter;
import adapter.RepositoryAdapterImpl;
import preferences.PreferencesWrapper;

public class ApplicationModule {

    public DocumentResultCallbacks provideDocumentResultCallbacks(Application application, FirebaseWrapper databaseSettings) {
        return new DocumentResultCallbacksImpl(application, databaseSettings);
    }

    public ErrorReporter provideErrorReporter(FirebaseWrapper databaseSettings , PreferencesWrapper sharedPrefs){
        return new ErrorReporterImpl(databaseSettings, sharedPrefs);
    }

    public ICrashlyticsLogger provideCrashlyticsLogger (FirebaseWrapper databaseSettings, PreferencesWrapper sharedPreferencesWrapper){
        return new CrashlyticsLogger(databaseSettings, sharedPreferencesWrapper);
    }

    /**
     * Takes no parameters, which is why ClockFactory can call it with nothing but the module.
     */
    public Clock provideClock(){
        return new SystemClock();
    }

    /**
     * The adapter takes the DocumentResultCallbacks from provideDocumentResultCallbacks and a Clock, so both must
     * be bound.
     */
    public RepositoryAdapter provideRepositoryAdapter(DocumentResultCallbacks dbl, Clock clock){
        return new RepositoryAdapterImpl(dbl,clock);
    }

}

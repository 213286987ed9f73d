/*
 * Counts the rows of one table in the logging Room database and sends the name and that count to
 * each subscriber. The subscriber is stored so that completeEmitter can end it later.
 */
package app.logging.observables;

import io.reactivex.Observer;

import android.text.TextUtils;
import android.util.Pair;

import com.galdavik.txflexapp.dataaccess.logging.LoggingRoomDatabase;

public class RowCountObservable extends NamedPairObservable {

    public LoggingRoomDatabase loggingRoomDatabase;
    public String openHelperName;
    public String tableName;

    public Observer emitter;

    public RowCountObservable(LoggingRoomDatabase loggingRoomDatabase, String openHelperName, String name, String tableName) {
        super(name);
        this.loggingRoomDatabase = loggingRoomDatabase;
        this.openHelperName = openHelperName;
        this.tableName = tableName;
    }

    @Override
    public void subscribeActual(Observer<? super Pair<String, Long>> o) {
        emitter = o;

        // Only the database and openHelperName are checked here; tableName goes to countRows
        // without a check.
        if(loggingRoomDatabase == null || TextUtils.isEmpty(openHelperName)) {
            o.onError(new IllegalArgumentException("Invalid parameter open helper or table name"));
            o.onComplete();
            return;
        }

        try {
            // The query runs synchronously on the subscribing thread. Any exception it throws is
            // caught and delivered through onError instead of propagating to the caller.
            long value = loggingRoomDatabase.loggingDao().countRows(tableName);
            o.onNext(new Pair<>(name, value));
        }
        catch (Exception e) {
            o.onError(e);
            o.onComplete();
        }
    }

    @Override
    public void completeEmitter() {
        // Has no effect before the first subscription.
        if (emitter != null) {
            emitter.onComplete();
        }
    }
}

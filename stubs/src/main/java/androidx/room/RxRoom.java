// Stand-in for a class of androidx.room:room-rxjava2, which no registry reachable here serves at any
// version tried. Only the two factories the app's DAOs call: a Single that runs the query on
// subscription, and a Flowable that runs it on subscription and again whenever one of its tables
// changes (through the database's InvalidationTracker).
package androidx.room;

import java.util.Set;
import java.util.concurrent.Callable;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

public class RxRoom {

    /** Emitted once per change of the observed tables (and once at the start). */
    private static final Object CHANGED = new Object();

    private RxRoom() {
    }

    /** Runs callable on each subscription; an exception it throws becomes the Single's error. */
    public static <T> Single<T> createSingle(final Callable<T> callable) {
        return Single.fromCallable(callable);
    }

    /**
     * Emits callable's result now and after every change of tableNames, running it on the
     * database's query executor (inside a transaction when inTransaction); a null result is skipped.
     */
    public static <T> Flowable<T> createFlowable(final RoomDatabase database, final boolean inTransaction,
            final String[] tableNames, final Callable<T> callable) {
        // This is always the query executor, whereas the library runs on the database's
        // transaction executor when inTransaction is set.
        Scheduler scheduler = Schedulers.from(database.getQueryExecutor());
        final Maybe<T> query = Maybe.fromCallable(new Callable<T>() {
            @Override
            public T call() throws Exception {
                return inTransaction ? database.runInTransaction(callable) : callable.call();
            }
        });
        Flowable<Object> changes = Flowable.create(emitter -> {
            final InvalidationTracker.Observer observer = new InvalidationTracker.Observer(tableNames) {
                @Override
                public void onInvalidated(Set<String> tables) {
                    if (!emitter.isCancelled()) {
                        emitter.onNext(CHANGED);
                    }
                }
            };
            database.getInvalidationTracker().addObserver(observer);
            emitter.setCancellable(() -> database.getInvalidationTracker().removeObserver(observer));
            if (!emitter.isCancelled()) {
                emitter.onNext(CHANGED);
            }
        }, BackpressureStrategy.LATEST);
        return changes
                .subscribeOn(scheduler)
                .unsubscribeOn(scheduler)
                .observeOn(scheduler)
                .flatMapMaybe(change -> query);
    }
}

/*
 * Logs each name and size pair emitted by an RxJava stream, logs any error, and disposes its
 * subscription on completion. The Disposable stored in onSubscribe has to be set before
 * onComplete, which dereferences it.
 */
package ui.recording;

import io.reactivex.Observer;

import io.reactivex.disposables.Disposable;

import android.util.Log;
import android.util.Pair;

public class RecordObserver implements Observer<Pair<String, Long>> {
    public Disposable disposable;
    @Override
    public void onSubscribe(Disposable d) {
        disposable = d;
    }
    @Override
    public void onNext(Pair<String, Long> pair) {
        // A null pair is skipped, so nothing is logged for it.
        if (pair != null) {
            Log.d("RecordObserver", String.format("onNext() %s size = %d", pair.first, pair.second));
        }
    }
    @Override
    public void onError(Throwable e) {
        Log.e("RecordObserver", "onError: ", e);
    }

    @Override
    public void onComplete() {
        if (!disposable.isDisposed()) {
            disposable.dispose();
        }
    }

}

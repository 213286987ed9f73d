package ui.recording;

import Oa.s_2;

import Sa.c_2;

import android.util.Log;
import android.util.Pair;

/**
 * Logs each (name, size) pair that is emitted and disposes of the subscription when the stream
 * completes.
 */
public class RecordObserver implements s_2<Pair<String, Long>> {
    public c_2 disposable;
    @Override
    public void onSubscribe(c_2 d) {
        disposable = d;
    }
    @Override
    public void onNext(Pair<String, Long> pair) {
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
        // Relies on onSubscribe having run before completion, since disposable is null until then.
        if (!disposable.isDisposed()) {
            disposable.dispose();
        }
    }

}

package app.core;

/**
 * Observer whose onSubscribe and onComplete are both empty.
 */
public class EmptyObserver implements Oa.d_2 {
    @Override
    public void onSubscribe(Sa.c_2 disposable) {

    }

    @Override
    public void onComplete() {

    }
}

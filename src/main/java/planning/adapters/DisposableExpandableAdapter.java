package planning.adapters;

import android.widget.BaseExpandableListAdapter;

/**
 * Base class that collects subscriptions made while binding so they can be released together.
 */
public abstract class DisposableExpandableAdapter extends BaseExpandableListAdapter {

    public Sa.b_2 disposables = new Sa.b_2();

    public void addDisposable(Sa.c_2 disposable) {
        disposables.b(disposable);
    }

    public void clearDisposables() {
        // The disposables field is set to null after disposing, so addDisposable must not be
        // called after clear.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
            disposables = null;
        }
    }
}

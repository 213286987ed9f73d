/*
 * Base for expandable-list adapters that gather Rx subscriptions in one CompositeDisposable, so a
 * subclass can release them all with a single clearDisposables call.
 */
package planning.adapters;

import android.widget.BaseExpandableListAdapter;

public abstract class DisposableExpandableAdapter extends BaseExpandableListAdapter {

    public io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    public void addDisposable(io.reactivex.disposables.Disposable disposable) {
        disposables.add(disposable);
    }

    public void clearDisposables() {
        // Disposing and then nulling the field makes a repeated call do nothing.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
            disposables = null;
        }
    }
}

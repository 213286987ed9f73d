package app.core;

import android.content.Context;

/**
 * Attaches the held presenter through deliverResult and detaches it in onReset before the superclass
 * cleanup runs.
 */
public class PresenterViewModel extends androidx.loader.content.Loader<BasePresenter> {

    public BasePresenter<?> presenter;

    public PresenterViewModel(Context context, BasePresenter<?> presenter){
        super(context);
        this.presenter = presenter;
    }

    @Override
    public void onStartLoading() {
        deliverResult(presenter);
    }

    @Override
    public void onReset() {
        presenter.detachView();
        super.onReset();
    }
}

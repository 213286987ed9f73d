package app.core;

import android.content.Context;

/**
 * Attaches the held presenter through d and detaches it in h before the superclass cleanup runs.
 */
public class PresenterViewModel extends E0.a_2<BasePresenter> {

    public BasePresenter<?> presenter;

    public PresenterViewModel(Context context, BasePresenter<?> presenter){
        super(context);
        this.presenter = presenter;
    }

    @Override
    public void i() {
        d(presenter);
    }

    @Override
    public void h() {
        presenter.detachView();
        super.h();
    }
}

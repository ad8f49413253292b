package com.yandex.suggest.mvp;

/**
 * Keeps the most recently attached view so that subclasses can reach it through getView().
 */
public abstract class MvpPresenter<View extends MvpView> {
    private View mViewState;
    private boolean mFirstAttach = true;

    public final void attachView(View view) {
        mViewState = view;
        if (mFirstAttach) {
            mFirstAttach = false;
        }
    }

    protected final View getView() {
        // Returns null until attachView has been called.
        return mViewState;
    }
}

package com.yandex.suggest.mvp;

/**
 * A view an MvpPresenter drives.
 */
public interface MvpView {
}

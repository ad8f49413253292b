package com.yandex.suggest.mvp;

/**
 * Lets a presenter show or hide both the suggest list and the keyboard.
 */
public interface OmniboxMvpView extends MvpView {
    void showSuggests();
    void hideSuggests();
    void showKeyboard();
    void hideKeyboard();
}

package com.yandex.suggest.mvp;

/**
 * The suggest list as RichViewPresenter sees it: it shows the suggests and hears about loading and
 * the keyboard. The refresh calls concern views that keep the query or default rows themselves;
 * the others ignore them.
 */
public interface RichMvpView extends SuggestMvpView {
    void onSuggestsLoading();

    void onSuggestsHidden();

    void onKeyboardShown();

    void onKeyboardHidden();

    default void refreshQuery() {
    }

    default void refreshDefaultSuggest() {
    }

    default void refreshBlueLinkSuggest() {
    }

    default void clear() {
    }
}

/*
 * Declares the view contract that receives a query together with its suggests, where a null
 * container means none.
 */
package com.yandex.suggest.mvp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yandex.suggest.SuggestsContainer;

public interface SuggestMvpView extends MvpView {
    void showSuggests(@NonNull final String query, @Nullable final SuggestsContainer suggests);
}

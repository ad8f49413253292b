package com.yandex.suggest.model;

import androidx.annotation.NonNull;

/**
 * A suggest whose shown text differs from the text it inserts.
 */
public interface ShowTextProvider {
    @NonNull
    String getShownText();
}

package com.yandex.suggest;

import android.net.Uri;

import androidx.annotation.Nullable;

/**
 * Turns typed text into the address it names, when it names one.
 */
public interface UrlConverter {
    @Nullable
    Uri convert(@Nullable String text);
}

package com.yandex.suggest;

import androidx.annotation.NonNull;

/**
 * Hears the suggest rows that could not be inflated (the row is hidden or left empty).
 */
public interface InflateExceptionLogger {
    void onInflateException(@NonNull SsdkInflateException exception);
}

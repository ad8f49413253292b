package com.yandex.suggest.helpers;

import androidx.annotation.NonNull;

/**
 * Makes the ids of the typing sessions.
 */
public interface IdGenerator {
    @NonNull
    String generate();
}

/*
 * Supplies a non-null user agent string whenever it is asked for one.
 */
package com.yandex.suggest;

import androidx.annotation.NonNull;

public interface UserAgentProvider {
    @NonNull
    String getUserAgent();
}

package com.yandex.suggest.helpers;

import androidx.annotation.NonNull;

/**
 * A referer provider that names its own URL parameter.
 */
public interface ParametrizedRefererProvider extends RefererProvider {
    @NonNull
    String getRefererParamName();
}

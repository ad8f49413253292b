/*
 * Builds the statistics sender of a suggest provider from that provider's parameters.
 */
package com.yandex.suggest.statistics;

import androidx.annotation.NonNull;

import com.yandex.suggest.SuggestProviderInternal;

public interface SessionStatisticsSenderFactory {
    @NonNull
    SessionStatisticsSender create(@NonNull SuggestProviderInternal.Parameters parameters);
}

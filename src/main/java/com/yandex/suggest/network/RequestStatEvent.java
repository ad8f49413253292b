/*
 * Carries the source type and number of one request as public final fields. toString prints them
 * under the runtime class name, so subclasses log under their own names.
 */
package com.yandex.suggest.network;

import androidx.annotation.NonNull;

/**
 * A request of a source started or was dropped.
 */
public class RequestStatEvent {
    @NonNull
    public final String sourceType;
    public final int requestId;

    public RequestStatEvent(@NonNull final String sourceType, final int requestId) {
        this.sourceType = sourceType;
        this.requestId = requestId;
    }

    @NonNull
    @Override
    public String toString() {
        return getClass().getSimpleName() + "{sourceType='" + sourceType + "', requestId=" + requestId + '}';
    }
}

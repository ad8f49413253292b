package com.yandex.suggest.network;

import androidx.annotation.NonNull;

import com.yandex.searchlib.network2.RequestStat;

/**
 * A request of a source finished; its code and times are in the stat.
 */
public class RequestFinishedStatEvent extends RequestStatEvent {
    @NonNull
    public final RequestStat requestStat;

    public RequestFinishedStatEvent(@NonNull final String sourceType, final int requestId,
                                    @NonNull final RequestStat requestStat) {
        super(sourceType, requestId);
        this.requestStat = requestStat;
    }
}

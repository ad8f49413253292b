package com.yandex.suggest.network;

import androidx.annotation.NonNull;

/**
 * Tells listeners (the session statistics) about the server requests of a session.
 */
public interface RequestStatManager {

    void addListener(@NonNull RequestStatListener listener);

    void removeListener(@NonNull RequestStatListener listener);

    interface RequestStatListener {
        void onRequestStarted(@NonNull RequestStatEvent event);

        void onRequestFinished(@NonNull RequestFinishedStatEvent event);

        void onRequestUnsubscribed(@NonNull RequestStatEvent event);
    }
}

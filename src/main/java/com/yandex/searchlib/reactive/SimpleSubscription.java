package com.yandex.searchlib.reactive;

/**
 * Handle of one subscription. After unsubscribe the subscriber hears nothing more.
 */
public class SimpleSubscription {

    private volatile boolean unsubscribed;

    public void unsubscribe() {
        unsubscribed = true;
    }

    public boolean isUnsubscribed() {
        return unsubscribed;
    }
}

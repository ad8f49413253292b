package com.yandex.searchlib.reactive;

import android.util.Log;

/**
 * A subscriber whose errors are logged before the subclass handles them.
 */
public abstract class SuggestsErrorSubscriber<T> implements Subscriber<T> {

    @Override
    public void onError(Exception error) {
        Log.w("[SSDK:Reactive]", "Subscription failed", error);
    }
}

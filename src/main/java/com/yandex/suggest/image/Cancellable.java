package com.yandex.suggest.image;

/**
 * A running load that can be stopped.
 */
public interface Cancellable {
    void cancel();
}

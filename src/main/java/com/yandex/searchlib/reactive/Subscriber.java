package com.yandex.searchlib.reactive;

/**
 * Receives the result or the error of one Observable, on its observe executor.
 */
public interface Subscriber<T> {

    void onResult(T result);

    void onError(Exception error);
}

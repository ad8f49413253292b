package com.yandex.searchlib.network2;

/**
 * Hands out the executors that run the library's requests.
 */
public interface RequestExecutorFactory {
}

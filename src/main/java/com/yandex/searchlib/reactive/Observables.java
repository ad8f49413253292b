package com.yandex.searchlib.reactive;

/**
 * Shapes of work that Observables run.
 */
public final class Observables {

    private Observables() {
    }

    /**
     * A task without result that may throw.
     */
    public interface UnsafeRunnable {
        void run() throws Exception;
    }
}

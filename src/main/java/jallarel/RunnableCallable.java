/*
 * Adapts an UnsafeRunnable to the Callable interface: call runs it once and returns null, since
 * the runnable has no result.
 */
package jallarel;

import com.yandex.searchlib.reactive.Observables;

import java.util.concurrent.Callable;

public final class RunnableCallable implements Callable {
    public final Observables.UnsafeRunnable runnable;

    public RunnableCallable(Observables.UnsafeRunnable unsafeRunnable) {
        this.runnable = unsafeRunnable;
    }

    public final Object call() throws Exception {
        this.runnable.run();
        return null;
    }
}

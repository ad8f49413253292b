package jallarel;

import com.yandex.searchlib.reactive.Observables;
import com.yandex.suggest.composite.IllegalSuggestException;
import com.yandex.suggest.composite.SuggestsSourceException;

import java.util.concurrent.Callable;

/**
 * Adapts an UnsafeRunnable to Callable. call always returns null, and exceptions from run
 * propagate unchanged.
 */
public final class RunnableCallable implements Callable {
    public final Observables.UnsafeRunnable runnable;

    public RunnableCallable(Observables.UnsafeRunnable unsafeRunnable) {
        this.runnable = unsafeRunnable;
    }

    public final Object call() throws IllegalSuggestException, SuggestsSourceException {
        this.runnable.run();
        return null;
    }
}

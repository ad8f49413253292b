/*
 * Wraps one callable whose run starts only when subscribe is called. Each subscribe call runs the
 * callable again, on subscribeExecutor (by default a shared cached thread pool). It then posts the
 * outcome to observeExecutor (by default the main thread). The returned SimpleSubscription is
 * checked twice: before the work starts and again just before delivery. Both executor fields are
 * public and can be replaced before subscribing, for instance with direct executors.
 */
package com.yandex.searchlib.reactive;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One deferred computation: the callable runs on subscribeExecutor when subscribed, and its result
 * or error reaches the subscriber on observeExecutor, unless the subscription was cancelled.
 */
public class Observable<T> {

    @NonNull
    private final Callable<T> callable;

    public Executor subscribeExecutor = SubscribeScheduler.INSTANCE;
    public Executor observeExecutor = ObserveScheduler.INSTANCE;

    public Observable(@NonNull Callable<T> callable) {
        this.callable = callable;
    }

    @NonNull
    public SimpleSubscription subscribe(@NonNull final Subscriber<T> subscriber) {
        final SimpleSubscription subscription = new SimpleSubscription();
        // The observe executor is read once here, so reassigning the field later does not move a
        // subscription that is already running.
        final Executor observeOn = observeExecutor;
        subscribeExecutor.execute(() -> {
            // A subscription cancelled before its task starts skips the callable entirely.
            if (subscription.isUnsubscribed()) {
                return;
            }
            T result = null;
            Exception error = null;
            try {
                result = callable.call();
            } catch (Exception e) {
                error = e;
            }
            final T finalResult = result;
            final Exception finalError = error;
            observeOn.execute(() -> {
                // Checked again on the delivery thread, because unsubscribe may have happened
                // while the callable ran.
                if (subscription.isUnsubscribed()) {
                    return;
                }
                if (finalError != null) {
                    subscriber.onError(finalError);
                } else {
                    subscriber.onResult(finalResult);
                }
            });
        });
        return subscription;
    }

    /**
     * Background threads for the work.
     */
    public static final class SubscribeScheduler implements Executor {
        public static final SubscribeScheduler INSTANCE = new SubscribeScheduler();

        private final ExecutorService service = Executors.newCachedThreadPool();

        private SubscribeScheduler() {
        }

        @Override
        public void execute(@NonNull Runnable command) {
            service.execute(command);
        }
    }

    /**
     * The main thread for the results.
     */
    public static final class ObserveScheduler implements Executor {
        public static final ObserveScheduler INSTANCE = new ObserveScheduler();

        private ObserveScheduler() {
        }

        @Override
        public void execute(@NonNull Runnable command) {
            // A new Handler is built for each post. Commands run in posting order on the main
            // looper.
            new Handler(Looper.getMainLooper()).post(command);
        }
    }
}

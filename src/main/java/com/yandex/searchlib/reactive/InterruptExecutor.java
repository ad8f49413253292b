package com.yandex.searchlib.reactive;

import androidx.annotation.NonNull;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

/**
 * Runs tasks on the given executor and can interrupt the ones running now.
 */
public class InterruptExecutor implements Executor {

    private final Executor executor;
    private final Set<Thread> running = ConcurrentHashMap.newKeySet();

    public InterruptExecutor(@NonNull Executor executor) {
        this.executor = executor;
    }

    @Override
    public void execute(@NonNull final Runnable command) {
        executor.execute(() -> {
            final Thread thread = Thread.currentThread();
            running.add(thread);
            try {
                command.run();
            } finally {
                synchronized (running) {
                    running.remove(thread);
                }
                // A pending interrupt must not leak into the next task of a pooled thread.
                Thread.interrupted();
            }
        });
    }

    /**
     * @return whether any task was running and got interrupted
     */
    public boolean interrupt() {
        boolean any = false;
        synchronized (running) {
            for (Thread thread : running) {
                thread.interrupt();
                any = true;
            }
        }
        return any;
    }
}

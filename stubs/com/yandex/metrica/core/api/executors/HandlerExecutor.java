// Stand-in for the metrics SDK's shared handler executor: one background HandlerThread.
package com.yandex.metrica.core.api.executors;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Runs tasks on one HandlerThread started per instance; getDefault lazily creates a single shared
 * instance under the class lock.
 */
public final class HandlerExecutor implements IHandlerExecutor {

    private static HandlerExecutor defaultExecutor;

    private final Handler handler;

    public HandlerExecutor(String name) {
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static synchronized HandlerExecutor getDefault() {
        if (defaultExecutor == null) {
            defaultExecutor = new HandlerExecutor("metrica-standin");
        }
        return defaultExecutor;
    }

    @Override
    public void execute(Runnable runnable) {
        handler.post(runnable);
    }

    @Override
    public void executeDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    @Override
    public void remove(Runnable runnable) {
        handler.removeCallbacks(runnable);
    }
}

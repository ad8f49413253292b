/*
 * Holds the single published library instance and the latches around it. getInstance() returns the
 * instance. If none is published and an Initializer is registered, it first runs that initializer
 * on the UI thread while the caller blocks, and throws if still nothing is published.
 * setInstance() publishes once and releases initLatch.
 */
package ru.yandex.searchlib;

import android.annotation.SuppressLint;

import java.util.concurrent.CountDownLatch;

import api.Initializer;
import app.util2.AppUtils;

public class LannoVoHolder {
    protected static final CountDownLatch initLatch = new CountDownLatch(1);
    @SuppressLint(value = "StaticFieldLeak")
    private static volatile BaseLannoVo2 instance = null;
    /**
     * Counted down by LannoVo.initWithTimeout().
     */
    protected static final CountDownLatch readyLatch = new CountDownLatch(1);
    static Initializer initializer;
    private static final Object lock = new Object();

    /**
     * The check is repeated under the lock, so only one caller starts the pending initializer
     * while the others wait on the lock.
     */
    protected static BaseLannoVo2 getInstance() {
        BaseLannoVo2 instance = LannoVoHolder.instance;
        if (instance == null) {
            synchronized (lock) {
                instance = LannoVoHolder.instance;
                if (instance == null) {
                    final Initializer pending = initializer;
                    if (pending != null) {
                        CountDownLatch latch = new CountDownLatch(1);
                        AppUtils.runOnUiThread(new LatchedInitTask(pending, latch));
                        try {
                            latch.await();
                        } catch (InterruptedException e) {
                            // An interrupt restores the thread's flag and falls through to the
                            // null check below, which throws if nothing was published.
                            Thread.currentThread().interrupt();
                        }
                    }
                }
            }
        }
        // Read again after the wait so that an instance published by the initializer is seen; null
        // here means the initializer published nothing.
        instance = LannoVoHolder.instance;
        if (instance == null) {
            throw new IllegalStateException("Not initialized, call LannoVo.init() in Application.onCreate");
        }
        return instance;
    }

    /**
     * A second call throws, so the first published instance is never replaced.
     */
    static void setInstance(final LannoVoImpl instance) {
        if (LannoVoHolder.instance != null) {
            throw new IllegalStateException("init called twice");
        }
        LannoVoHolder.instance = instance;
        initLatch.countDown();
    }

    protected static boolean isInitialized() {
        return instance != null;
    }

    static boolean isInitializing() {
        return (instance != null) || (initializer != null);
    }
}

/*
 * Runs a registered Initializer on the UI thread, clears the holder's pending initializer so it
 * runs once, then releases the latch that getInstance() waits on.
 */
package ru.yandex.searchlib;

import java.util.concurrent.CountDownLatch;

import api.Initializer;

final class LatchedInitTask implements Runnable {
    final Initializer shutdownTarget;
    final CountDownLatch latch;

    LatchedInitTask(Initializer shutdownTarget, CountDownLatch latch) {
        this.shutdownTarget = shutdownTarget;
        this.latch = latch;
    }

    @Override
    public final void run() {
        shutdownTarget.initLannoVo();
        LannoVoHolder.initializer = null;
        latch.countDown();
    }
}

/*
 * Posted with a delay by initWithTimeout; run() forces getInstance(), which runs any pending
 * initializer.
 */
package ru.yandex.searchlib;

final class InitWaiter implements Runnable {
    @Override
    public final void run() {
        LannoVoHolder.getInstance();
    }
}

/*
 * Public entry points that start the library. init() builds a LannoVoImpl from a config and
 * publishes it. initWithTimeout() registers an Initializer that getInstance() runs on demand, and
 * posts a main-thread task that forces it after the timeout.
 */
package ru.yandex.searchlib;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import api.ErrorHandler;
import api.InitOptions;
import api.Initializer;
import app.util2.AppUtils;

public final class LannoVo extends LannoVoHolder {

    public static void init(Application app, InitOptions stats, LannoVoConfig config) {
        // When the config is enabled, init does nothing outside the main process; a disabled
        // config initializes in any process.
        if (config.isEnabled() && !AppUtils.isMainProcess(app)) {
            return;
        }
        // A repeated init returns here quietly, before setInstance could throw "init called
        // twice".
        if (isInitialized()) {
            return;
        }
        // The instance is published before start() and attach() run.
        setInstance(new LannoVoImpl(app, config));
        ((LannoVoImpl) LannoVoHolder.getInstance()).start();
        ((LannoVoImpl) LannoVoHolder.getInstance()).attach(stats);
    }

    public static void initWithTimeout(Initializer initializer, long timeout) {
        LannoVoHolder.initializer = initializer;
        // Counting down readyLatch releases threads blocked in awaitInit().
        readyLatch.countDown();
        new Handler(Looper.getMainLooper()).postDelayed(new ru.yandex.searchlib.InitWaiter(), timeout);
    }

    public static void setErrorHandler(ErrorHandler errorHandler) {
        LannoVoFacade.updateErrorHandler(errorHandler);
    }

    static {
        // Runs when LannoVo is first used.
        LannoVoFacade.jobHandler.prepare();
    }
}

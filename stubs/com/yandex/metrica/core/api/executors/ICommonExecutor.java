// Stand-in for the metrics SDK's executor interface (used by core/throttle, report/bridge).
package com.yandex.metrica.core.api.executors;

public interface ICommonExecutor {
    void execute(Runnable runnable);

    void executeDelayed(Runnable runnable, long delayMillis);

    void remove(Runnable runnable);
}

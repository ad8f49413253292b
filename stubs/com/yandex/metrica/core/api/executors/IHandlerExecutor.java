// Stand-in for the metrics SDK's handler-backed executor interface.
package com.yandex.metrica.core.api.executors;

public interface IHandlerExecutor extends ICommonExecutor {
}

// Stand-in for the metrics SDK's named reporter (see YandexMetrica): session calls only.
package com.yandex.metrica;

public interface IReporter {
    void resumeSession();

    void pauseSession();
}

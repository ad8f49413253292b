package ru.yandex.lannovo.widget.standalone;

import com.yandex.metrica.YandexMetrica;

import api.ErrorHandler;

/**
 * Sends every LannoVo error to metrics under the name "Non fatal".
 */
final class NonFatalErrorReporter implements ErrorHandler {
    @Override
    public void reportError(Throwable error) {
        YandexMetrica.reportError("Non fatal", error);
    }
}

/*
 * What a splash presenter asks of its screen: store opt-in, close, or move on.
 */
package ru.yandex.lannovo.splash;

import app.prefs.SearchEntryPoint;

public interface SplashCallback {
    void setOptIn(boolean optInAll, SearchEntryPoint forwardingPolicy);

    void close();

    void proceed(final SearchEntryPoint forwardingPolicy);
}

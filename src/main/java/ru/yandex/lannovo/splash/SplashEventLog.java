package ru.yandex.lannovo.splash;

/**
 * Log of the bar splash answers; SplashPresenter writes each answer with the opt-in mode.
 */
public interface SplashEventLog {

    void yes(boolean optInMode);

    void no(boolean optInMode);

    void ok(boolean optInMode);

    void back(boolean optInMode);

    void settings(boolean optInMode);

    void info(boolean optInMode);
}

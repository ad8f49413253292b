package ru.yandex.lannovo.splash;

import widget.events.EventReporter;

/**
 * The bar splash answer log that SplashPresenter writes to: each answer goes to the app's event
 * reporter as one "lannovo_bar_splash_answer" event with the answer and the opt-in mode.
 */
final class BarSplashEventLog implements SplashEventLog {
    private final EventReporter reporter;

    BarSplashEventLog(EventReporter reporter) {
        this.reporter = reporter;
    }

    private void log(String answer, boolean optInMode) {
        reporter.report("lannovo_bar_splash_answer",
                EventReporter.createParams(2).put("answer", answer).put("optIn", optInMode));
    }

    @Override
    public void yes(boolean optInMode) {
        log("yes", optInMode);
    }

    @Override
    public void no(boolean optInMode) {
        log("no", optInMode);
    }

    @Override
    public void ok(boolean optInMode) {
        log("ok", optInMode);
    }

    @Override
    public void back(boolean optInMode) {
        log("back", optInMode);
    }

    @Override
    public void settings(boolean optInMode) {
        log("settings", optInMode);
    }

    @Override
    public void info(boolean optInMode) {
        log("info", optInMode);
    }
}

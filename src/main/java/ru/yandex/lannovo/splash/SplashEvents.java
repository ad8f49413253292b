package ru.yandex.lannovo.splash;

/**
 * What a splash screen hears from its dialog presenter: shown, back, answers, settings and
 * dismissal. The widget (WidgetSplashPresenter), the bar (SplashPresenter) and both together
 * (CompositeSplashCallback) implement it.
 */
interface SplashEvents {

    void onShow();

    void onBackPressed();

    void reportAction(String action);

    void onBackButton();

    void onSkip();

    void onDecline();

    void onSettingsClicked();

    void onImpression();

    void onOpenSettings();

    void onDismissed();
}

/*
 * Splash screen driven by a dialog presenter. onCreate wraps a SplashPresenter in a
 * SplashDialogPresenter and shows it. A SplashController runs only while the window has focus: it
 * starts when focus is gained and is cancelled when focus is lost or the activity pauses. As the
 * SplashCallback, the activity either just finishes, or finishes and starts the screen that the
 * SearchEntryPoint builds.
 */
package ru.yandex.lannovo.splash;

import android.os.Bundle;

import com.yandex.widget.R;

import app.util.IntentHelper;
import app.prefs.SearchEntryPoint;
import ru.yandex.searchlib.LannoVoFacade;
import app.splash.SplashViewFactory;
import app.util2.ViewUtils2;

public class NewSplashActivity extends SplashActivityBase implements SplashCallback {
    private SplashViewFactory renderer;

    private SplashController controller;

    private SplashPresenter2 presenter;

    @Override
    protected final boolean isWidgetAvailable() {
        return false;
    }

    @Override
    protected final boolean isSettingsAllowed() {
        return true;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ViewUtils2.lockPortraitIfNeeded(this);

        setContentView(R.layout.lannovo_splashscreen_new);

        controller = new SplashController(this);

        renderer = IntentHelper.createSquaredProvider();

        boolean optInMode = isOptInMode();
        // The same optInMode goes to both presenters, so the dialog and the status codes
        // SplashPresenter writes agree on the mode.
        SplashDialogPresenter dialogPresenter = new SplashDialogPresenter(LannoVoFacade.getConfigurator(),
                new SplashPresenter(
                LannoVoFacade.getClidPrefixTable(), LannoVoFacade.getNotifications(), new SplashNotifier(this),
                LannoVoFacade.getStatistics(), new BarSplashEventLog(LannoVoFacade.getStatistics()), optInMode),
                optInMode
        );
        presenter = dialogPresenter;

        // The second argument tells the presenter whether the activity is being recreated from
        // saved state.
        dialogPresenter.show(this, savedInstanceState != null);
    }

    @Override
    protected final void onPause() {
        super.onPause();
        // cancel is called here and on focus loss, so it can run twice in a row.
        controller.cancel();
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            controller.start();
        } else {
            controller.cancel();
        }
    }

    @Override
    protected final SplashPresenter2 getPresenter() {
        return presenter;
    }

    @Override
    protected final SplashContentBinder getRenderer() {
        return renderer;
    }

    @Override
    public final void setOptIn(boolean optIn, SearchEntryPoint forwardingPolicy) {
        super.setOptIn(optIn, forwardingPolicy);
    }

    @Override
    public final void close() {
        finish();
    }

    @Override
    public final void proceed(SearchEntryPoint forwardingPolicy) {
        // The next screen comes from the forwarding policy.
        finish();
        // Calling finish() first still lets the next screen start: finish only schedules the end
        // of this activity.
        startActivity(forwardingPolicy.
                createIntent(NewSplashActivity.this));
    }
}

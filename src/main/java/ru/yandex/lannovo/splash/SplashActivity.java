/*
 * Splash activity that, in onCreate, decides from the launch state which onboarding parts apply,
 * builds their event handlers and a preview binder, and wraps them in a SplashDialogPresenter that
 * onPostCreate shows. A widget module gives a WidgetSplashPresenter and an enabled bar gives a
 * SplashPresenter; with both, they are joined in a CompositeSplashCallback. The activity finishes
 * at once when nothing applies. As the presenter's SplashCallback, it finishes on close and on
 * proceed.
 */
package ru.yandex.lannovo.splash;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import org.jetbrains.annotations.NotNull;

import app.prefs.ResultListener;
import app.prefs.SearchEntryPoint;
import app.util.IntentHelper;
import ru.yandex.searchlib.LannoVoFacade;
import widget.events.EventReporter;
import widget.standalone.WidgetModule;

public abstract class SplashActivity extends SplashActivityBase implements SplashCallback {

    private SplashContentBinder previewRenderer;

    @Nullable
    private SplashPresenter2 presenter;

    @NonNull
    private SplashComponents launchState;

    private EventReporter statistics;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        statistics = LannoVoFacade.getStatistics();

        launchState = new SplashComponents(this, LannoVoFacade.getNotifications(),
                LannoVoFacade.getPreferences(), getIntent());
        // Neither part applies: return before a layout or presenter exists, so presenter stays
        // null and the later null checks skip all presenter work.
        if (!launchState.hasBar() && !launchState.hasWidget()) {
            finish();
            return;
        }

        final boolean optIn = isOptInMode();

        Pair<SplashContentBinder, SplashEvents> menuResolverPair = null;
        WidgetModule module = null;
        // The widget flag alone is not enough: a null module is treated below like having no
        // widget.
        if (launchState.hasWidget()) {
            module = LannoVoFacade.getWidgetModule();
        }
        if (module != null || launchState.hasBar()) {
            SplashContentBinder binder;
            SplashEvents splashEvents;
            if (module != null) {
                binder = module.getWidgetInfo().getSplashScreen();
                // the returned value is not needed here
                LannoVoFacade.getClidInfo();
                final ResultListener router = module.create(this,
                        LannoVoFacade.getNotifications(),
                        LannoVoFacade.getPreferences(),
                        statistics);
                splashEvents = new WidgetSplashPresenter(LannoVoFacade.getNotifications(), optIn, router, statistics);
            } else {
                // No widget module: clear the widget flag, so isWidgetAvailable reports false and
                // setOptIn picks texts without the widget.
                binder = null;
                splashEvents = null;
                // none widgets available, so we can skip its onboarding screen
                final SplashComponents.Builder builder = new SplashComponents.Builder(launchState);
                builder.disableWidget();
                launchState = builder.build();
            }

            SplashPresenter barPresenter = null;
            if (launchState.hasBar()) {
                // Without a widget binder, the bar uses the binder from
                // IntentHelper.createSquaredProvider for its preview.
                if (binder == null) {
                    binder = IntentHelper.createSquaredProvider();
                }
                final SplashNotifier notifier = new SplashNotifier(this);
                barPresenter = new SplashPresenter(LannoVoFacade.getClidPrefixTable(), LannoVoFacade.getNotifications(),
                        notifier, statistics, new BarSplashEventLog(statistics), optIn);
            }

            // With both, each event reaches the widget presenter first and then the bar presenter;
            // with only one, that one is used alone.
            if (splashEvents != null && barPresenter != null) {
                splashEvents = new CompositeSplashCallback(statistics, optIn, splashEvents, barPresenter);
            } else if (splashEvents == null) {
                splashEvents = barPresenter;
            }

            menuResolverPair = new Pair<>(binder, splashEvents);
        }

        // Reached only when the bar is off and the widget module was null, as in a widget-only
        // launch without a module.
        if (menuResolverPair == null) {
            finish();
            return;
        }

        setContentView(getLayoutResId());
        previewRenderer = menuResolverPair.first;
        presenter = new SplashDialogPresenter(LannoVoFacade.getConfigurator(), menuResolverPair.second, optIn);
    }

    @Override
    protected final void onPostCreate(final Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        final SplashPresenter2 presenter = this.presenter;
        if (presenter != null) {
            ((SplashDialogPresenter) presenter).show(this, savedInstanceState != null);
        }
    }

    @Override
    public final void proceed(@NotNull final SearchEntryPoint entryPoint) {
        // finish only marks the activity to close, so the entry point's intent can still be
        // started from it afterwards.
        finish();
        final Intent intent = entryPoint.createIntent(this);
        startActivity(intent);
    }

    @Override
    public final void setOptIn(final boolean optIn, @NotNull final SearchEntryPoint entryPoint) {
        // Widens the base method to public for SplashCallback and seals it; the work is done in
        // SplashActivityBase.setOptIn.
        super.setOptIn(optIn, entryPoint);
    }

    @Override
    public final void close() {
        finish();
    }

    final EventReporter getStatistics() {
        return statistics;
    }

    @Override
    protected final SplashPresenter2 getPresenter() {
        return presenter;
    }

    @Override
    protected final SplashContentBinder getRenderer() {
        return previewRenderer;
    }

    @LayoutRes
    abstract int getLayoutResId();

    /**
     * setOptIn offers the settings buttons and texts only while the bar part is active.
     */
    @Override
    protected final boolean isSettingsAllowed() {
        return launchState.hasBar();
    }

    @Override
    protected final boolean isWidgetAvailable() {
        return launchState.hasWidget();
    }
}

/*
 * Splash screen that builds its presenter from LannoVo's config, preferences, clid manager, stat
 * counter and splash params, then attaches itself as the presenter's view. The presenter drives
 * the screen back through showPrefsButton, onSplashData and finishScreen. The base class reaches
 * the presenter and the state holder through the two overridden getters.
 */
package ru.yandex.searchlib.splash;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import ru.yandex.searchlib.BarSettings;
import ru.yandex.searchlib.LannoVo;
import ru.yandex.searchlib.core.R;
import ru.yandex.searchlib.util.ViewFinder;

public class SplashActivity extends BaseSplashActivity implements SplashView {
    /**
     * Set in onCreate; it stays null only before then, which is why the click handler checks it.
     */
    @Nullable
    SplashPresenter presenter;
    private StateHolder stateHolder;

    /** Launches the splash activity. */
    static void launch(@NonNull final Context context) {
        start(context, createIntent(context, SplashActivity.class));
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lannovo_splashscreen);
        // A non-null bundle means the activity is being recreated, so the layout animation is
        // cleared and the bar container's children are not animated a second time.
        if (savedInstanceState != null) {
            ((ViewGroup) ViewFinder.findView(this, R.id.bar_animation_container))
                    .setLayoutAnimation(null);
        }
        stateHolder = new BaseSplashActivity.DefaultStateHolder();
        // getSplashParams() is called twice, so the interactor and the presenter each get their
        // own result of that call.
        presenter = new SplashPresenterImpl(
                LannoVo.getSplashConfig(),
                new SplashInteractor(LannoVo.getPreferencesManager(), LannoVo.getClidManager(),
                        new SplashNavigator(this),
                        LannoVo.getStatCounter(), LannoVo.getLocalPreferences(), getSplashParams()),
                getSplashParams()
        );
        // The flag tells the presenter whether this is a restore from saved state rather than a
        // first launch.
        presenter.attachView(this, savedInstanceState != null);
    }

    @Override
    public final void showPrefsButton(final boolean showTempLayout, final BarSettings barSettings) {
        super.showPrefsButton(showTempLayout, barSettings);
        final View prefsButton = ViewFinder
                .findView(SplashActivity.this, R.id.splash_prefs_button);
        // The button is hidden while the temporary layout is shown or when the settings disable
        // it; otherwise it is shown and its clicks go to the presenter.
        if (showTempLayout || !barSettings.isPrefsButtonEnabled()) {
            prefsButton.setVisibility(View.GONE);
        } else {
            prefsButton.setVisibility(View.VISIBLE);
            prefsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(final View v) {
                    if (presenter != null) {
                        presenter.onPrefsButtonClicked();
                    }
                }
            });
        }
    }

    @Override
    public final void finishScreen() {
        finish();
    }

    @Override
    public final void onSplashData(final BarSettings barSettings) {
        super.onSplashData(barSettings);
    }

    @Nullable
    @Override
    protected final StateHolder getStateHolder() {
        return stateHolder;
    }

    @Nullable
    @Override
    protected final SplashPresenter getPresenter() {
        return presenter;
    }
}

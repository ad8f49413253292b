/*
 * Shared base for splash activities. It decides opt-in mode from preferences and the launch
 * intent. In setOptIn it fills the screen for a chosen mode: it binds the preview, inflates one of
 * three button layouts with matching click listeners, and picks the head and sub texts. Subclasses
 * supply the presenter, the preview binder and the bar and widget flags. Back press and
 * destruction are passed to the presenter, which must be a SplashDialogPresenter for the casts to
 * hold.
 */
package ru.yandex.lannovo.splash;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.yandex.widget.R;

import app.prefs.SearchEntryPoint;
import app.util2.ViewUtils2;
import ru.yandex.searchlib.LannoVoFacade;
import lannovo.trends.PreviewDataProvider;

abstract class SplashActivityBase extends AppCompatActivity {

    /**
     * Opt-in mode holds only when the user has not opted out and the launch intent carries
     * opt_in_mode set to true; a missing extra counts as false.
     */
    protected final boolean isOptInMode() {
        if (!LannoVoFacade.getPreferences().getPreferences().isOptedOut()) {
            return getIntent().getBooleanExtra("opt_in_mode", false);
        } else {
            return false;
        }
    }

    protected abstract boolean isWidgetAvailable();

    protected abstract boolean isSettingsAllowed();

    protected abstract SplashPresenter2 getPresenter();

    protected abstract SplashContentBinder getRenderer();

    @LayoutRes
    int getOptInLayout() {
        return R.layout.lannovo_splashscreen_opt_in_buttons;
    }

    @LayoutRes
    int getOptOutLayout() {
        return R.layout.lannovo_splashscreen_opt_out_buttons;
    }

    /**
     * Returns the same layout as getOptInLayout; setOptIn then relabels its buttons and gives them
     * settings-mode listeners.
     */
    @LayoutRes
    int getOptOutSettingsLayout() {
        return R.layout.lannovo_splashscreen_opt_in_buttons;
    }

    protected void setOptIn(final boolean optedIn, @NonNull final SearchEntryPoint entryPoint) {
        // With no binder from the subclass, the preview is skipped, but the buttons and texts
        // below are still set.
        final SplashContentBinder renderer = getRenderer();
        if (renderer != null) {
            final ViewGroup previewRoot = ViewUtils2.findActivityView(this, R.id.preview_container);
            renderer.bind(this, previewRoot, LannoVoFacade.getClidChecker(),
                    LannoVoFacade.getTrendToggle(),
                    new PreviewDataProvider(this, LannoVoFacade.getExtraInformers()).getItems(),
                    entryPoint, LannoVoFacade.isEnabledNow());
        }

        // A ViewStub is replaced by its layout when inflated, so a later lookup no longer finds
        // it; setOptIn can fill the buttons only once per screen.
        final ViewStub stub = ViewUtils2.findActivityView(this, R.id.opt_mode_buttons);
        // There are three button sets. Opt-in gets confirm and decline. Opt-out with settings
        // allowed and a supported entry point gets a settings-style pair. Any other opt-out gets a
        // single OK that accepts.
        if (optedIn) {
            stub.setLayoutResource(getOptInLayout());
            final View buttons = stub.inflate();
            ViewUtils2.<Button>findChildView(buttons, R.id.button_positive).setOnClickListener(new PositiveOptInClickListener(this));
            ViewUtils2.<Button>findChildView(buttons, R.id.button_not_interested).setOnClickListener(new NegativeOptInClickListener(this));
            ((Button) ViewUtils2.findChildView(buttons, R.id.button_positive)).setText(R.string.lannovo_splashscreen_opt_in_btn_positive);
            ((Button) ViewUtils2.findChildView(buttons, R.id.button_not_interested)).setText(R.string.lannovo_splashscreen_opt_in_btn_negative);
        } else {
            if (isSettingsAllowed() && entryPoint.isSupported()) {
                stub.setLayoutResource(getOptOutSettingsLayout());
                final View buttons = stub.inflate();
                final Button positive = ViewUtils2.findChildView(buttons, R.id.button_positive);
                positive.setOnClickListener(new SplashButtonClickListener(this));
                final Button negative = ViewUtils2.findChildView(buttons, R.id.button_not_interested);
                negative.setOnClickListener(new SettingsOptOutClickListener(this));
                positive.setText(R.string.lannovo_splashscreen_opt_out_settings_btn_positive);
                negative.setText(R.string.lannovo_splashscreen_opt_out_btn_settings);
            } else {
                stub.setLayoutResource(getOptOutLayout());
                final View buttons = stub.inflate();
                ViewUtils2.<Button>findChildView(buttons, R.id.button_ok).setOnClickListener(new OkOptOutClickListener(this));
                ((Button) ViewUtils2.findChildView(buttons, R.id.button_ok)).setText(R.string.lannovo_splashscreen_opt_out_btn_positive);
            }
        }

        final TextView head = ViewUtils2.findActivityView(this, R.id.head_text);
        final TextView sub = ViewUtils2.findActivityView(this, R.id.sub_text);
        final int headStringId;
        final int subStringId;
        final boolean mayManageSearchBar = isSettingsAllowed();
        final boolean mayManageWidget = isWidgetAvailable();
        // Opt-in texts cover both parts, bar only or widget only, and fall back to the combined
        // texts when neither flag is set.
        if (optedIn) {
            if (mayManageSearchBar && mayManageWidget) {
                headStringId = R.string.lannovo_splashscreen_bar_and_widget_opt_in_head;
                subStringId = R.string.lannovo_splashscreen_bar_and_widget_opt_in_description;
            } else if (mayManageSearchBar) {
                headStringId = R.string.lannovo_splashscreen_opt_in_head;
                subStringId = R.string.lannovo_splashscreen_opt_in_description;
            } else if (mayManageWidget) {
                headStringId = R.string.lannovo_splashscreen_widget_opt_in_head;
                subStringId = R.string.lannovo_splashscreen_widget_opt_in_description;
            } else {
                headStringId = R.string.lannovo_splashscreen_bar_and_widget_opt_in_head;
                subStringId = R.string.lannovo_splashscreen_bar_and_widget_opt_in_description;
            }
        } else {
            // The settings case is checked first and uses the same condition as the settings
            // buttons above, so settings texts always come with settings buttons. Example: bar on,
            // widget on and entry point supported gives the opt_out_settings texts, not
            // bar_and_widget_opt_out.
            if (mayManageSearchBar && entryPoint.isSupported()) {
                headStringId = R.string.lannovo_splashscreen_opt_out_settings_head;
                subStringId = R.string.lannovo_splashscreen_opt_out_settings_description;
            } else if (mayManageSearchBar && mayManageWidget) {
                headStringId = R.string.lannovo_splashscreen_bar_and_widget_opt_out_head;
                subStringId = R.string.lannovo_splashscreen_bar_and_widget_opt_out_description;
            } else if (mayManageSearchBar) {
                headStringId = R.string.lannovo_splashscreen_opt_out_head;
                subStringId = R.string.lannovo_splashscreen_opt_out_description;
            } else if (mayManageWidget) {
                headStringId = R.string.lannovo_splashscreen_widget_opt_out_head;
                subStringId = R.string.lannovo_splashscreen_widget_opt_out_description;
            } else { // shouldn't happen
                headStringId = R.string.lannovo_splashscreen_bar_and_widget_opt_in_head;
                subStringId = R.string.lannovo_splashscreen_bar_and_widget_opt_in_description;
            }
        }

        head.setText(headStringId);
        sub.setText(subStringId);
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations turns off the window transition whenever the activity
        // closes.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        // The presenter hears the back press before the default handling finishes the activity.
        final SplashPresenter2 presenter = getPresenter();
        if (presenter != null) {
            ((SplashDialogPresenter) presenter).onStop();
        }
        super.onBackPressed();
    }

    @Override
    protected final void onDestroy() {
        // Detach is called before super.onDestroy, and it is skipped when the subclass holds no
        // presenter, as after an early finish.
        final SplashPresenter2 presenter = getPresenter();
        if (presenter != null) {
            ((SplashDialogPresenter) presenter).detach();
        }
        super.onDestroy();
    }
}

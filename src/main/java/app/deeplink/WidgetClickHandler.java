/*
 * Widget click handler that puts two gating screens in front of the traffic and weather handlers
 * unless the link came from onboarding. For those clicks, addTraffic and addWeather append an
 * in-app update screen and, from API 23, a location permission splash ahead of what the superclass
 * adds, and logging is skipped for onboarding links. Both screens share one preference-backed
 * counter that limits how often either appears.
 */
package app.deeplink;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.annotation.Nullable;

import widget.events.EventReporter;
import ru.yandex.searchlib.LannoVoFacade;
import ru.yandex.lannovo.splash.WidgetSplashActivity;
import ru.yandex.lannovo.widget.standalone.StandaloneWidgetConfigurationActivity;
import ru.yandex.lannovo.widget.standalone.WidgetInAppUpdateActivity;
import widget.standalone.WidgetConfiguration;
import widget.standalone.WidgetLifecycleListener;
import app.util2.PermissionUtils;
import app.util2.WidgetState;

public final class WidgetClickHandler extends WidgetDeeplinkHandler {
  
    @Override 
    protected final void addTraffic(Context context, Uri uri, HandlerChain chain) {
        // A missing fromOnboarding parameter counts as false, so ordinary clicks get the extra
        // screens; they are appended before super.addTraffic, so they sit ahead of its handlers in
        // the chain.
        if (!uri.getBooleanQueryParameter("fromOnboarding", false)) {
            chain.append(new InAppUpdateAction(context, uri));
            // API 23 is where runtime permissions begin; older devices grant location at install
            // and skip the splash.
            if (Build.VERSION.SDK_INT >= 23) {
                chain.append(new PermissionsSplashAction(context, uri));
            }
        }
        super.addTraffic(context, uri, chain);
    }

  
    @Override 
    protected final void addWeather(Context context, Uri uri, HandlerChain chain) {
        if (!uri.getBooleanQueryParameter("fromOnboarding", false)) {
            chain.append(new InAppUpdateAction(context, uri));
            if (Build.VERSION.SDK_INT >= 23) {
                chain.append(new PermissionsSplashAction(context, uri));
            }
        }
        super.addWeather(context, uri, chain);
    }

    @Override 
    protected final void logTraffic(Context context, Uri uri) {
        if (!uri.getBooleanQueryParameter("fromOnboarding", false)) {
            super.logTraffic(context, uri);
        }
    }

    @Override 
    protected final void logWeather(Context context, Uri uri, String sourceAlias) {
        if (!uri.getBooleanQueryParameter("fromOnboarding", false)) {
            super.logWeather(context, uri, sourceAlias);
        }
    }

  
    public WidgetClickHandler(
            EventReporter statsReporter,
            ru.yandex.common.clid.ClidManager clidProvider,
            WidgetConfiguration configuration,
            WidgetLifecycleListener lifecycleListener
    ) {
        super(LannoVoFacade.getRequestFactoryBuilder(), statsReporter, clidProvider, configuration, lifecycleListener);
    }

    @Override 
    protected final Intent createSettingsIntent(Context context, int id) {
        // The widget id travels under the appWidgetId extra key.
        return new Intent(context, StandaloneWidgetConfigurationActivity.class)
                .putExtra("appWidgetId", id);
    }

    private static final class InAppUpdateAction extends RateLimitedAction {
        InAppUpdateAction(Context context, Uri uri) {
            super(new Intent(context, WidgetInAppUpdateActivity.class).setData(uri));
        }

        @Override
        @Nullable
        protected final String launch(Context context, Intent intent) {
            // Shown only when the widget state is connected and the new_app_available preference
            // is true; otherwise null is returned and the rate-limit counter is left unchanged.
            if (WidgetState.getState(context) == WidgetState.STATE_CONNECTED
                     && PreferenceManager.getDefaultSharedPreferences(context).getBoolean("new_app_available", false)) {
                return super.launch(context, intent);
            }
            return null;
        }
    }

    private static final class PermissionsSplashAction extends RateLimitedAction {
        PermissionsSplashAction(Context context, Uri uri) {
            super(new Intent(context, WidgetSplashActivity.class)
                    .setData(uri)
                    .putExtra("variant", "permissions")
                    .putExtra("start_from", "start_from_informer"));
        }

        @Override
        protected final String launch(Context context, Intent intent) {
            // Shown only while fine location is not granted; once it is granted, the splash is
            // skipped without touching the counter.
            if (!PermissionUtils.hasPermission(context, "android.permission.ACCESS_FINE_LOCATION")) {
                return super.launch(context, intent);
            }
            return null;
        }
    }

    private abstract static class RateLimitedAction extends IntentAction {
        public RateLimitedAction(Intent intent) {
            super(intent);
        }

        // Once shown, the launch is skipped for the next nine clicks.
        @Override 
        @Nullable
        protected String launch(Context context, Intent intent) {
            // Both subclasses read and write the same two preference keys, so a launch of either
            // resets the count for both. Trace: the first click launches and stores shown=true,
            // count=0; clicks two to ten find count 0 to 8, below 9, and only increment it; click
            // eleven finds 9, launches again and resets the count to 0.
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            boolean wasShown = prefs.getBoolean("widget_element_click_permissions_checked", false);
            int count = prefs.getInt("widget_element_with_permissions_clicks", 0);
            if (!(wasShown && count < 9)) {
                // The record is written before launching, so it is reset even when super.launch
                // finds no activity and returns null.
                prefs.edit()
                    .putBoolean("widget_element_click_permissions_checked", true)
                    .putInt("widget_element_with_permissions_clicks", 0)
                    .apply();
                return super.launch(context, intent);
            }

            prefs.edit().putInt("widget_element_with_permissions_clicks", count + 1).apply();
            return null;
        }
    }
}

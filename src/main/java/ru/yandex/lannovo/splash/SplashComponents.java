/*
 * Value object recording which of two listeners, bar and widget, the splash screen applies to, and
 * passing preference edits on to them. It can be built from Intent extras, written back to an
 * Intent under the same keys, created for the bar alone, or copied and changed through Builder.
 * Equality, hash and string form look only at which listeners are present, not at the context or
 * preferences.
 */
package ru.yandex.lannovo.splash;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ru.yandex.lannovo.notification.NotificationPreferences;
import lannovo.settings.PreferencesMigrator;

/**
 * The value object that determines which components (bar, widget)
 * the splash screen applies to
 */
@SuppressWarnings("WeakerAccess")
public final class SplashComponents implements SplashListener {

    /**
     * Non-null exactly when the bar is enabled; hasBar tests this field, so the listener doubles
     * as the flag.
     */
    @Nullable
    private final SplashListener barListener;

    @Nullable
    private final SplashListener widgetListener;

    @NonNull
    final NotificationPreferences notifications;

    @NonNull
    final PreferencesMigrator stats;

    @NonNull
    final Context context;

    /**
     * Reads both flags from the Intent's extras; a null Intent, missing extras or missing keys
     * give neither component.
     */
    SplashComponents(@NonNull final Context context,
                     @NonNull final NotificationPreferences notifications,
                     @NonNull final PreferencesMigrator stats,
                     @Nullable final Intent data) {
        this(context,
                notifications,
                stats,
                useBar(data),
                useWidget(data));
    }

    /**
     * Uses the same keys that useBar and useWidget read, so an instance rebuilt from this Intent
     * has equal flags.
     */
    final void saveToIntent(final @NonNull Intent intent) {
        final Bundle result = new Bundle(2);
        result.putBoolean("splash_components.bar", hasBar());
        result.putBoolean("splash_components.widget", hasWidget());
        intent.putExtras(result);
    }

    @Override
    @NonNull
    public String toString() {
        // Yields e.g. "SplashComponents{BarWidget}" for both, or "SplashComponents{}" for neither.
        final StringBuilder stringBuilder = new StringBuilder("SplashComponents{");
        stringBuilder.append(hasBar() ? "Bar" : "");
        stringBuilder.append(hasWidget() ? "Widget" : "");
        stringBuilder.append('}');
        return stringBuilder.toString();
    }

    SplashComponents(@NonNull final Context context,
                     @NonNull final NotificationPreferences notifications,
                     @NonNull final PreferencesMigrator stats,
                     final boolean useBar,
                     final boolean useWidget) {
        // The listeners get the context as passed, while the stored field holds the application
        // context.
        final IconPagerAdapter barListener = useBar ? new IconPagerAdapter(context) : null;
        final WidgetNotificationProvider widgetListener = useWidget ? new WidgetNotificationProvider(context) : null;
        this.context = context.getApplicationContext();
        this.notifications = notifications;
        this.stats = stats;
        this.barListener = barListener;
        this.widgetListener = widgetListener;
    }

    @NonNull
    public static SplashComponents forBar(
            @NonNull final Context context,
            @NonNull final NotificationPreferences notifications,
            @NonNull final PreferencesMigrator stats
    ) {
        return new SplashComponents(context, notifications, stats, true, false);
    }

    /**
     * The bar listener receives the editor first, then the widget listener; absent listeners are
     * skipped.
     */
    @Override
    public void onEvent(@NonNull final NotificationPreferences.PreferencesEditor editor) {
        if (barListener != null) {
            barListener.onEvent(editor);
        }
        if (widgetListener != null) {
            widgetListener.onEvent(editor);
        }
    }

    public boolean hasBar() {
        return barListener != null;
    }

    public boolean hasWidget() {
        return widgetListener != null;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (o instanceof SplashComponents) {
            final SplashComponents other = (SplashComponents) o;
            return other.hasBar() == this.hasBar() && other.hasWidget() == this.hasWidget();
        }
        return false;

    }

    /**
     * Yields 0 for neither, 1 for widget only, 31 for bar only and 32 for both. For bar only:
     * 31*(31*0+1)+0 = 31.
     */
    @Override
    public int hashCode() {
        int result = 0;
        result = 31 * result + (this.hasBar() ? 1 : 0);
        result = 31 * result + (this.hasWidget() ? 1 : 0);
        return result;
    }

    private static boolean useBar(@Nullable final Intent data) {
        return data != null && data.getExtras() != null && data.getExtras().getBoolean("splash_components.bar", false);
    }

    private static boolean useWidget(@Nullable final Intent data) {
        return data != null && data.getExtras() != null && data.getExtras().getBoolean("splash_components.widget", false);
    }

    /**
     * Copies another instance's context, preferences and flags so a variant can be built. Build
     * creates new listener objects rather than sharing the original's.
     */
    public static final class Builder {

        @NonNull
        private final Context context;
        private final NotificationPreferences notifications;
        private final PreferencesMigrator stats;
        private boolean barEnabled;
        private boolean widgetEnabled;

        public Builder(SplashComponents original) {
            this.context = original.context.getApplicationContext();
            this.notifications = original.notifications;
            this.stats = original.stats;
            this.barEnabled = original.hasBar();
            this.widgetEnabled = original.hasWidget();
        }

        public SplashComponents build() {
            return new SplashComponents(this.context, this.notifications, this.stats, this.barEnabled, this.widgetEnabled);
        }

        public void disableWidget() {
            this.widgetEnabled = false;
        }
    }
}

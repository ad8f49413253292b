/*
 * Builds themed informers over DarkWeatherInformer from cached WeatherData, and casts the
 * CacheMarker, so other data types fail with ClassCastException. The theme string goes both to the
 * parent constructor and into a local field. That field decides two things: bindTextColor skips
 * the parent's color binding for "light", and getTextColorRes maps "light" to the dark text color
 * and everything else to the regular one.
 */
package app.rates;

import android.content.Context;
import android.widget.RemoteViews;

import com.yandex.widget.R;

import appstate.ViewState;

import app.deeplink.NotificationLinkBuilder;

import lannovo.trends.CacheMarker;
import lannovo.trends.ElementFactory;
import lannovo.trends.ElementUpdater;

public final class ThemedRatesFactory implements ElementFactory {

    private String themeName;

    @Override
    public final ElementUpdater createElement(final Context context, final ViewState owner, final CacheMarker cacheMarker, final NotificationLinkBuilder notificationLinkBuilder) {
        return new ThemedRatesInformer(context, owner, themeName, notificationLinkBuilder, (WeatherData)cacheMarker);
    }

    public ThemedRatesFactory(final String themeName) {
        this.themeName = themeName;
    }

    static final class ThemedRatesInformer extends DarkWeatherInformer
    {
        private String theme;

        ThemedRatesInformer(final Context context, final ViewState owner, final String theme, final NotificationLinkBuilder notificationLinkBuilder, final WeatherData mergedWeatherData) {
            super(context, owner, theme, notificationLinkBuilder, mergedWeatherData);
            this.theme = theme;
        }

        @Override
        protected final void bindTextColor(final int n, final Context context, final RemoteViews remoteViews) {
            final String s = this.theme;
            int n2 = -1;
            // The hashCode switch plus equals maps "light" to 0, "dark" to 1 and any other name to
            // -1; a null theme throws NullPointerException here.
            switch (s.hashCode()) {
                case 102970646: {
                    if (s.equals("light")) {
                        n2 = 0;
                    }
                    break;
                }
                case 3075958: {
                    if (s.equals("dark")) {
                        n2 = 1;
                    }
                    break;
                }
            }
            // For "light" the method returns without touching remoteViews; "dark" and unknown
            // themes use the parent's binding.
            switch (n2) {
                default: {
                    super.bindTextColor(n, context, remoteViews);
                    return;
                }
                case 0: {
                    return;
                }
            }
        }

        @Override
        protected final int getTextColorRes() {
            final String s = this.theme;
            int n = -1;
            switch (s.hashCode()) {
                case 102970646: {
                    if (s.equals("light")) {
                        n = 0;
                    }
                    break;
                }
                case 3075958: {
                    if (s.equals("dark")) {
                        n = 1;
                    }
                    break;
                }
            }
            // Example: theme "light" returns lannovo_bar_text_dark, while "dark" and unknown
            // themes both return lannovo_bar_text.
            switch (n) {
                default: {
                    return R.color.lannovo_bar_text;
                }
                case 1: {
                    return R.color.lannovo_bar_text;
                }
                case 0: {
                    return R.color.lannovo_bar_text_dark;
                }
            }
        }
    }
}

package ru.yandex.lannovo.notification;

import android.content.Context;
import android.content.Intent;

import app.prefs.SearchEntryPoint;
import searchbar.BarSource;

/**
 * The bar source of this app. Its DefaultEntryPoint is the settings entry point of a bar view that
 * offers no settings button.
 */
final class DefaultBarSource implements BarSource {

    /**
     * Never available, so the settings button of the view built with it has no click.
     */
    static final class DefaultEntryPoint implements SearchEntryPoint {
        @Override
        public boolean isAvailable() {
            return false;
        }

        @Override
        public boolean isSupported() {
            return false;
        }

        @Override
        public Intent createIntent(Context context) {
            return null;
        }

        @Override
        public void dismiss() {
        }
    }
}

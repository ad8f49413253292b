package ru.yandex.searchlib;

import android.content.Context;
import android.content.Intent;

import app.prefs.SearchEntryPoint;
import ru.yandex.lannovo.settings.StandaloneBarSettingsActivity;

/**
 * The bar's settings entry point: the app's own bar settings screen.
 */
final class DefaultSearchEntryPoint implements SearchEntryPoint {

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public Intent createIntent(Context context) {
        return new Intent(context, StandaloneBarSettingsActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /**
     * Nothing to take down: the entry point only opens the settings screen.
     */
    @Override
    public void dismiss() {
    }
}

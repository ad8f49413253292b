/*
 * Configurator handed to the LannoVo builder; isLocked always answers true.
 */
package ru.yandex.lannovo.widget.standalone;

import app.util.IntentHelper;

final class EnabledFlagProvider extends IntentHelper {
    EnabledFlagProvider() {
    }

    @Override
    public final boolean isLocked() {
        return true;
    }
}

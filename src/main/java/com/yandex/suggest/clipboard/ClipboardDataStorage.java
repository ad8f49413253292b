/*
 * Reads the paste-data update timestamp from SharedPreferences under a fixed key. It returns 0
 * when preferences is null or the key is absent.
 */
package com.yandex.suggest.clipboard;

import android.content.SharedPreferences;

class ClipboardDataStorage {

    private static final class Keys {
        static final String PASTE_DATA_UPDATE_TIMESTAMP =
                "com.yandex.suggest_sdk.paste_data_update_timestamp";
    }

    private final Object lock = new Object();

    private final SharedPreferences preferences = null;

    private long getLong(final String key) {
        // Every read goes through one lock object, so lookups on an instance are serialized.
        synchronized (lock) {
            return preferences != null
                    ? preferences.getLong(key, 0)
                    : 0;
        }
    }

    final long getPasteDataTimestamp() {
        return getLong(Keys.PASTE_DATA_UPDATE_TIMESTAMP);
    }
}

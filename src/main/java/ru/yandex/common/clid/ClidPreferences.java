/*
 * Preferences stored under the name "preferences" that are kept in sync through a BundleSyncer.
 * Both edit and createEditor hand out a ClidPreferencesEditor, and getClid rebuilds one ClidItem
 * from five keys, each made by appending the clid to a fixed prefix.
 */
package ru.yandex.common.clid;

import android.content.Context;
import android.content.SharedPreferences;

public final class ClidPreferences extends SyncedPreferences {
    public final class ClidPreferencesEditor extends SyncedPreferences.SyncedEditor {
        public ClidPreferencesEditor() {
            super();
        }
    }

    public ClidPreferences(Context context, BundleSyncer bundleSyncer) {
        super(context, "preferences", bundleSyncer);
    }

    @Override
    public final SyncedPreferences.SyncedEditor createEditor() {
        return new ClidPreferencesEditor();
    }

    @Override
    public final SharedPreferences.Editor edit() {
        return new ClidPreferencesEditor();
    }

    public final ClidItem getClid(String clid) {
        String application = this.getString("key_bar_clid_app" + clid, null);
        String type = this.getString("key_bar_clid_type" + clid, null);
        int version = this.getInt("key_bar_clid_version" + clid, -1);
        long time = this.getLong("key_bar_clid_time" + clid, -1L);
        String value = this.getString("key_bar_clid" + clid, null);
        // A ClidItem is returned only when all five values are present and valid. A missing
        // version reads as -1 and a stored version of 0 also fails the check, so either one gives
        // null, and so does a time of 0.
        if(application != null && type != null && version > 0 && time > 0L && value != null) {
            return new ClidItem(clid, type, application, version, time, value);
        }

        return null;
    }
}

/*
 * Reads and writes the bar's update timestamps, its delayed-update window and its data-invalid
 * flag in the SharedPreferences it is given. The constructor registers a BarPreferenceListener
 * that calls back into setLastSuccessfulUpdate, so changes to bar values written elsewhere also
 * stamp the last successful update. Each write uses its own editor and apply(), so setters that
 * touch two keys do not write them as one atomic edit.
 */
package lannovo.settings;

import android.content.SharedPreferences;

public final class BarPreferences {
    private final SharedPreferences prefs;
    /**
     * Kept in a field because SharedPreferences holds change listeners only weakly; without this
     * reference the listener could be collected and stop firing.
     */
    private final BarPreferenceListener listener;

    BarPreferences(SharedPreferences prefs) {
        this.prefs = prefs;
        this.listener = new BarPreferenceListener(this);
        prefs.registerOnSharedPreferenceChangeListener(this.listener);
    }

    public final void clearDelayedUpdate() {
        SharedPreferences sharedPrefs = this.prefs;
        // Zero is also the default in the getters, so a cleared window reads the same as one that
        // was never set.
        sharedPrefs.edit().putLong("yandex_bar_update_delayed_time", 0L).apply();
        sharedPrefs.edit().putLong("yandex_bar_update_delayed_duration", 0L).apply();
    }

    public final void markUpdated() {
        long now = System.currentTimeMillis();
        SharedPreferences sharedPrefs = this.prefs;
        sharedPrefs.edit().putLong("yandex_bar_last_update", now).apply();
        // The clock is read a second time, so the two keys can differ by a few milliseconds.
        long nowNotNull = System.currentTimeMillis();
        sharedPrefs.edit().putLong("yandex_bar_last_update_not_null", nowNotNull).apply();
    }

    public final Long getLastSuccessfulUpdate() {
        long time = this.prefs.getLong("yandex_bar_last_successful_update", 0L);
        // Zero or a negative value, including the 0 default for a missing key, maps to null, so
        // callers check for null instead of comparing to 0.
        return time <= 0L ? null : Long.valueOf(time);
    }

    public final Long getLastUpdateNotNull() {
        long time = this.prefs.getLong("yandex_bar_last_update_not_null", 0L);
        return time <= 0L ? null : Long.valueOf(time);
    }

    public final Long getLastUpdate() {
        long time = this.prefs.getLong("yandex_bar_last_update", 0L);
        return time <= 0L ? null : Long.valueOf(time);
    }

    public final long getDelayedUpdateDuration() {
        return this.prefs.getLong("yandex_bar_update_delayed_duration", 0L);
    }

    public final long getDelayedUpdateTime() {
        return this.prefs.getLong("yandex_bar_update_delayed_time", 0L);
    }

    public final boolean isDataInvalid() {
        // Defaults to true, so the data counts as invalid until setDataInvalid(false) has been
        // stored.
        return this.prefs.getBoolean("yandex_bar_data_invalid", true);
    }

    public final void resetLastUpdate() {
        this.prefs.edit().putLong("yandex_bar_last_update", 0L).apply();
    }

    public final void setDataInvalid(boolean value) {
        this.prefs.edit().putBoolean("yandex_bar_data_invalid", value).apply();
    }

    public final void setLastSuccessfulUpdate(long newUpdateTime) {
        this.prefs.edit().putLong("yandex_bar_last_successful_update", newUpdateTime).apply();
    }

    public final void setDelayedUpdate(long duration) {
        // Records when the delay was set, not when it ends; the duration is stored exactly as
        // given.
        long currentTime = System.currentTimeMillis();
        SharedPreferences sharedPrefs = this.prefs;
        sharedPrefs.edit().putLong("yandex_bar_update_delayed_time", currentTime).apply();
        sharedPrefs.edit().putLong("yandex_bar_update_delayed_duration", duration).apply();
    }
}

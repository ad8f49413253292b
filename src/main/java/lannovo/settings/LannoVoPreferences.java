/*
 * Typed access to the private "lannovo_settings" preferences file: install and startup markers,
 * the notification preferences sync flag, posted notification ids, clid values and report times.
 * Each setter makes its own edit and calls apply(), so writes are asynchronous and independent of
 * each other. The same SharedPreferences object backs the BarPreferences created in the
 * constructor, so both share one file. Missing keys fall back to defaults that serve as "unset"
 * markers, such as Long.MAX_VALUE for the install time and -1 for the reboot session id.
 */
package lannovo.settings;

import android.content.Context;
import android.content.SharedPreferences;

import app.pkginfo.ArrayUtils;
import app.util2.RangeUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import ru.yandex.searchlib.LannoVoFacade;

public final class LannoVoPreferences {
    private final Context context;
    private final SharedPreferences prefs;
    private final BarPreferences barPreferences;

    public final void clearMetricaClids() {
        SharedPreferences sharedPrefs = this.prefs;
        SharedPreferences.Editor editor = sharedPrefs.edit();

        // All removals go into one editor, which is applied once after the loop, so the keys
        // disappear in a single write.
        for(Object key : sharedPrefs.getAll().keySet()) {
            // Matches the prefix that setMetricaClid builds, so every stored clid is removed,
            // whatever its type or package.
            if(((String)key).startsWith("metrica_clid_")) {
                editor.remove(((String)key));
            }
        }

        editor.apply();
    }

    public final void updateNotificationPreferencesTime() {
        long now = System.currentTimeMillis();
        this.prefs.edit().putLong("key_last_notification_preferences_update_time", now).apply();
    }

    public final void setMetricaClid(String clidType, String packageName, String clid) {
        // The key is the prefix, the type and the package joined by underscores; type "x" with
        // package "a.b" gives "metrica_clid_x_a.b". Only one clid is kept per type and package
        // pair.
        this.prefs.edit().putString(("metrica_clid_" + clidType) + "_" + packageName, clid).apply();
    }

    public final long getTimeSinceNotificationPreferencesUpdate() {
        long lastUpdate = this.prefs.getLong("key_last_notification_preferences_update_time", 0L);
        // Returns 0 when no time was ever stored, which looks the same as an update in this very
        // millisecond. A stored 1000 read at 4000 gives 3000.
        return lastUpdate != 0L ? System.currentTimeMillis() - lastUpdate : 0L;
    }

    public final boolean isOptedOut() {
        // Calling equals on the literal keeps a missing key (null) from throwing; it simply reads
        // as not opted out.
        return "optout".equals(this.prefs.getString("key_install_type", null));
    }

    public LannoVoPreferences(Context ctx) {
        // Keeps the application context, which initInstallTime later uses for the package manager
        // and the package name.
        this.context = ctx.getApplicationContext();
        this.prefs = this.context.getSharedPreferences("lannovo_settings", Context.MODE_PRIVATE);
        this.barPreferences = new BarPreferences(this.prefs);
    }

    public final void setPrevMaxVersionApplication(String version) {
        this.prefs.edit().putString("key_prev_max_version_application", version).apply();
    }

    public final void setStringPreference(String key, String value) {
        this.prefs.edit().putString(key, value).apply();
    }

    public final void setUuid(String uuid) {
        this.prefs.edit().putString("key_uuid", uuid).apply();
    }

    public final void initInstallTime() {
        long installTime;
        SharedPreferences prefs = this.prefs;
        // Runs only once: an install time already stored, including one written by setInstallTime,
        // is never overwritten.
        if(prefs.contains("key_install_time")) {
            return;
        }

        Context appContext = this.context;
        installTime = ArrayUtils.getFirstInstallTime(appContext.getPackageManager(), appContext.getPackageName());
        // Long.MAX_VALUE from the lookup counts as no install time, the same value getInstallTime
        // returns for a missing key, so the current time is stored instead.
        if(installTime == Long.MAX_VALUE) {
            installTime = System.currentTimeMillis();
        }
        prefs.edit().putLong("key_install_time", installTime).apply();
    }

    public final void setNextDailyReportTime(long startTime) {
        // Stores the next due time, one day after startTime: a startTime of 0 gives 86400000.
        this.prefs.edit().putLong("key_next_daily_report_time", startTime + TimeUnit.DAYS.toMillis(1L)).apply();
    }

    public final void setStartupVersion() {
        SharedPreferences.Editor editor = this.prefs.edit();
        LannoVoFacade.ensureRunning();
        // Writes the same fixed version string that isStartupVersionChanged compares against, and
        // after this isFirstStartup returns false.
        editor.putString("startup_version", "6033000").apply();
    }

    public final boolean isMainActivityHistoryMigrated() {
        return this.prefs.getBoolean("key_main_activity_history_migrated", false);
    }

    public final long getNotificationDrawAfterRebootSessionId() {
        return this.prefs.getLong("key_notification_draw_after_reboot_session_id", -1L);
    }

    public final long getNextDailyReportTime() {
        return this.prefs.getLong("key_next_daily_report_time", 0L);
    }

    public final long getInstallTime() {
        return this.prefs.getLong("key_install_time", Long.MAX_VALUE);
    }

    public final int getPrefsVersion() {
        return this.prefs.getInt("key_prefs_version", 0);
    }

    public final Set<Integer> getLastPostedNotificationIds() {
        // Ids are stored as strings because SharedPreferences only holds string sets.
        Set<String> stringSet = this.prefs.getStringSet("key_last_posted_notification_ids", null);
        // A missing (null) or empty set gives back the immutable empty set, never null.
        if(RangeUtils.isEmptyCollection(stringSet)) {
            return Collections.emptySet();
        }
        HashSet<Integer> oldPending = new HashSet<>(stringSet.size());
        Iterator<String> iterator = stringSet.iterator();
        while(iterator.hasNext()) {
            String value = iterator.next();
            // Entries that do not parse are dropped, so {"3","x"} gives {3}.
            try {
                oldPending.add(Integer.valueOf(value));
            }
            catch(NumberFormatException e) {
            }
        }
        return oldPending;
    }

    public final String getPrevMaxVersionApplication() {
        return this.prefs.getString("key_prev_max_version_application", null);
    }

    public final String getStringPreference(String key) {
        return this.prefs.getString(key, null);
    }

    public final String getUuid() {
        return this.prefs.getString("key_uuid", null);
    }

    public final boolean hasIncompatibleApps() {
        return this.prefs.getBoolean("has_incompatible_apps", false);
    }

    public final boolean isFirstStartup() {
        return !this.prefs.contains("startup_version");
    }

    public final BarPreferences getBarPreferences() {
        return this.barPreferences;
    }

    public final boolean isStartupVersionChanged() {
        SharedPreferences prefs = this.prefs;
        LannoVoFacade.ensureRunning();
        // XOR with true negates the match, so a missing value, as on first startup, also counts as
        // changed.
        return "6033000".equals(prefs.getString("startup_version", null)) ^ true;
    }

    public final void clearNotificationDrawAfterRebootSessionId() {
        this.prefs.edit().remove("key_notification_draw_after_reboot_session_id").apply();
    }

    public final boolean needsNotificationPreferencesSync() {
        // Defaults to true, so a fresh install needs the sync until
        // markNotificationPreferencesSynced stores false.
        return this.prefs.getBoolean("key_first_time_notification_preferences_sync", true);
    }

    public final void setSplashScreenCount(int count) {
        this.prefs.edit().putInt("key_show_splash_screen_count", count).apply();
    }

    public final void markNotificationPreferencesSynced() {
        this.prefs.edit().putBoolean("key_first_time_notification_preferences_sync", false).apply();
    }

    public final void setHasIncompatibleApps(boolean value) {
        this.prefs.edit().putBoolean("has_incompatible_apps", value).apply();
    }

    public final void setInstallTime(long time) {
        this.prefs.edit().putLong("key_install_time", time).apply();
    }

    public final void setLastPostedNotificationIds(List list) {
        // Elements must be Integers: any other type throws ClassCastException and a null throws
        // NullPointerException. Duplicates collapse in the set, so [1,1,2] stores {"1","2"}.
        HashSet<String> ids = new HashSet<>(list.size());
        Iterator iterator = list.iterator();

        while(iterator.hasNext()) {
            ids.add(String.valueOf(((Integer) iterator.next()).intValue()));
        }
        this.prefs.edit().putStringSet("key_last_posted_notification_ids", ids).apply();
    }

    public final void setNotificationDrawAfterRebootSessionId(long sessionId) {
        this.prefs.edit().putLong("key_notification_draw_after_reboot_session_id", sessionId).apply();
    }

    public final void markMainActivityHistoryMigrated() {
        this.prefs.edit().putBoolean("key_main_activity_history_migrated", true).apply();
    }

    public final void setPrefsVersion() {
        // Always stores 4; PreferencesMigrator treats the default of 0 as a first run.
        this.prefs.edit().putInt("key_prefs_version", 4).apply();
    }
}

/*
 * Holds the bar notification settings in a lazily created ClidPreferences store, with typed
 * getters and a batching editor. Reads go straight to the store. Writes go through
 * PreferencesEditor, whose setters mostly queue a value only when it differs from the stored one,
 * and one commit applies the batch. Enabling or disabling the bar and the bar's status code are
 * held back until commit. Commit reruns the device ban rule and drops them when the bar would be
 * banned. Settings can be refetched from other packages, at most once a day and only during night
 * hours.
 */
package ru.yandex.lannovo.notification;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import androidx.collection.ArrayMap;
import widget.events.EventParams;
import widget.events.EventReporter;
import ru.yandex.common.clid.BundleSyncer;
import ru.yandex.common.clid.ClidItem;
import ru.yandex.common.clid.ClidMarker;
import ru.yandex.common.clid.ClidPreferences;
import ru.yandex.common.clid.ClidPrefixTable;
import ru.yandex.searchlib.LannoVoFacade;
import lannovo.trends.FeatureFlags;
import app.util2.SharedPrefsUtils;

public final class NotificationPreferences implements FeatureFlags, ClidMarker {
    public static final int DEFAULT_STATUS_CODE = 0;
    /**
     * One day, the minimum gap between refetches in cleanupIfStale.
     */
    private static final long DAY_MILLIS = TimeUnit.DAYS.toMillis(1L);
    final EventReporter statsReporter;
    final appstate.ViewState lifecycle;
    final Context context;
    private final BundleSyncer clidSource;
    /**
     * Created on first use by getPrefs; it is volatile for the double-checked locking there.
     */
    private volatile ClidPreferences prefs;
    /**
     * Maps an informer name to its enabled key, and the next map to its short reporting name.
     * Names not listed get a generated key.
     */
    private static final ArrayMap<String, String> ENABLED_KEYS;
    private static final ArrayMap<String, String> INFORMER_KEYS;

    public NotificationPreferences(@NonNull Context context, @NonNull appstate.ViewState lifecycle, @NonNull EventReporter reporter, @NonNull BundleSyncer clidSource) {
        this.context = context;
        this.lifecycle = lifecycle;
        this.statsReporter = reporter;
        this.clidSource = clidSource;
    }

    static String prefixedKey(int code, String key) {
        // Type 1 keys get no prefix and any other type gets widget-. For example, (1,
        // notification-status-code) stays as is, while (2, notification-status-code) becomes
        // widget-notification-status-code.
        return (code == 1 ? "" : "widget-") + key;
    }

    static String getEnabledKey(@NonNull String informer) {
        String informerName = ENABLED_KEYS.getOrDefault(informer, null);
        // For example, weather maps to weather-enabled, while an unlisted news becomes
        // side-informer-news-enabled.
        return informerName == null ? "side-informer-" + informer + "-enabled" : informerName;
    }

    static String getInformerKey(@NonNull String informer) {
        String informerName = INFORMER_KEYS.getOrDefault(informer, null);
        // For example, currency gives rates, while an unlisted news gives side_informer_news.
        return informerName == null ? "side_informer_" + informer : informerName;
    }

    /**
     * Fills a missing install-time-without-pause value first from the legacy install time, else
     * from the current time, which is also saved as the legacy time. For example, with nothing
     * stored at time 1000, both keys end up at 1000 and 1000 is returned. Each fill commits its
     * own editor.
     */
    public long getInstallTime() {
        ClidPreferences preferences = getPrefs();
        long installTime = preferences.getLong("key_bar_install_time_without_pause", -1L);
        if (installTime == -1L) {
            installTime = getLegacyInstallTime();
            if (installTime == -1L) {
                installTime = System.currentTimeMillis();
                PreferencesEditor installEditor = edit();
                installEditor.putInstallTime(installTime);
                installEditor.commit();
            }

            PreferencesEditor editor = edit();
            editor.putInstallTimeWithoutPause(installTime);
            editor.commit();
        }

        return installTime;
    }

    @Override
    public boolean isEnabled() {
        // Always true at this level; the per-informer switches are read in isEnabledFor.
        return true;
    }

    @Override
    public boolean isEnabledFor(@NonNull String informer) {
        ClidPreferences preferences = getPrefs();
        String key = getEnabledKey(informer);
        // An informer counts as enabled when its key was never written.
        return preferences.getBoolean(key, true);
    }

    public final void clearPreferences() {
        Context ctx = context;
        // Deletes two files by name, <package>.preferences and <package>.preferences_time.
        String name = ctx.getPackageName() + ".preferences";
        SharedPrefsUtils.deleteSharedPrefsFile(ctx, name);
        SharedPrefsUtils.deleteSharedPrefsFile(ctx, name + "_time");
    }

    public PreferencesEditor edit() {
        // Each call makes a fresh editor, and nothing is written until its commit.
        return new PreferencesEditor(getPrefs());
    }

    @Nullable
    public ClidItem getClid(@NonNull String identity) {
        return getPrefs().getClid(identity);
    }

    public long getLegacyInstallTime() {
        return getPrefs().getLong("key_bar_install_time", -1L);
    }

    @NonNull
    final ClidPreferences getPrefs() {
        // Double-checked locking, so concurrent first calls still build only one ClidPreferences.
        if (prefs == null) {
            synchronized (this) {
                if (prefs == null) {
                    prefs = new ClidPreferences(context, clidSource);
                }
            }
        }

        return prefs;
    }

    public int getStatusCode(int code) {
        ClidPreferences preferences = getPrefs();
        String prefixedKey = prefixedKey(code, "notification-status-code");
        // Returns 0, the same as DEFAULT_STATUS_CODE, when nothing is stored.
        return preferences.getInt(prefixedKey, 0);
    }

    public long getSplashScreenTime() {
        return getPrefs().getLong(prefixedKey(1, "splash-screen-time"), Long.MAX_VALUE);
    }

    public boolean isNotificationEnabled() {
        // The bar notification defaults to off, while the lock-screen variant below defaults to
        // on.
        return getPrefs().getBoolean("notification-enabled", false);
    }

    public boolean isLockNotificationEnabled() {
        return getPrefs().getBoolean("lock-notification-enabled", true);
    }

    // Takes the other apps' newer notification preferences again at night if the last time was at
    // least a day ago
    public void cleanupIfStale() {
        boolean stale = false;
        int hour;
        // Both conditions must hold, and the hour range is 2 up to but not including 7. For
        // example, 30 hours since the last update at 03:00 refetches, but the same gap at 07:00,
        // or 20 hours at 03:00, does not.
        if (LannoVoFacade.getPreferences().getPreferences().getTimeSinceNotificationPreferencesUpdate() >= DAY_MILLIS
                && (hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)) >= 2 && hour < 7) {
            stale = true;
        }

        if (stale) {
            reset();
        }

    }

    public void reset() {
        // The update time is stamped before the other apps' newer values are taken, so the next
        // staleness check measures from this one.
        LannoVoFacade.getPreferences().getPreferences().updateNotificationPreferencesTime();
        ClidPreferences clidPreferences = getPrefs();
        clidPreferences.fetchFromPackages("NOTIFICATION_PREFERENCES");
    }

    static {
        // Only these four informers have fixed key names; every other informer uses the generated
        // forms.
        ENABLED_KEYS = new ArrayMap<>(4);
        ENABLED_KEYS.put("weather", "weather-enabled");
        ENABLED_KEYS.put("traffic", "traffic-enabled");
        ENABLED_KEYS.put("currency", "rates-enabled");
        ENABLED_KEYS.put("trend", "trends-enabled");
        INFORMER_KEYS = new ArrayMap<>(4);
        INFORMER_KEYS.put("weather", "weather");
        INFORMER_KEYS.put("traffic", "traffic");
        INFORMER_KEYS.put("currency", "rates");
        INFORMER_KEYS.put("trend", "trends");
    }

    /**
     * Batches changes. Most setters write into one lazily created ClidPreferencesEditor. Bar
     * enable state, source code, clid and the type 1 status code wait in fields until commit
     * decides on them. Get one from edit() and call commit once to write the batch.
     */
    public final class PreferencesEditor {
        private final ClidPreferences prefs;
        @Nullable
        private ClidPreferences.ClidPreferencesEditor prefsEditor;
        @Nullable
        private Boolean enabled;
        @Nullable
        private ClidItem clidItem;
        @Nullable
        private Integer sourceCode;
        @Nullable
        private Integer statusCode;

        PreferencesEditor(ClidPreferences prefs) {
            this.clidItem = null;
            this.enabled = null;
            this.sourceCode = null;
            this.statusCode = null;
            this.prefs = prefs;
        }

        private static boolean differs(Object first, Object second) {
            // True when exactly one argument is null, or both are non-null and unequal. Two nulls
            // count as equal.
            if (first != null || second != null) {
                if (first == null || second == null) {
                    return true;
                }

                if (!first.equals(second)) {
                    return true;
                }
            }

            return false;
        }

        boolean isChanged(String key, boolean value, boolean defaultValue) {
            ClidPreferences preferences = prefs;
            // A missing key counts as changed even when the value equals the default, so the value
            // is then written explicitly.
            return !preferences.contains(key) || preferences.getBoolean(key, defaultValue) != value;
        }

        private ClidPreferences.ClidPreferencesEditor getEditor() {
            if (prefsEditor == null) {
                ClidPreferences preferences = prefs;
                // Created on the first write, so a batch with no writes has nothing to commit.
                prefsEditor = preferences.new ClidPreferencesEditor();
            }

            return prefsEditor;
        }

        @SuppressLint({"ApplySharedPref"})
        public void commit() {
            ClidPreferences.ClidPreferencesEditor editor = prefsEditor;
            // Does nothing when there is no queued write and no pending enable, status or source.
            // A clid alone does not trigger it.
            if (editor != null || this.enabled != null || this.statusCode != null || this.sourceCode != null) {
                // Pending fields fall back to stored values, so the ban test sees the state as it
                // would be after commit. For example, with only putStatusCode(1, 5) pending and
                // source 2 stored, the test uses status 5 and source 2.
                if (enabled != null || statusCode != null) {
                    NotificationPreferences outer = NotificationPreferences.this;
                    boolean notifEnabled = enabled != null ? enabled : outer.isNotificationEnabled();
                    int statusCode2 = statusCode != null ? statusCode : outer.getStatusCode(1);
                    int sourceCode2 = sourceCode != null ? sourceCode : outer.getPrefs().getInt(NotificationPreferences.prefixedKey(1, "notification-source-code"), -1);
                    Context outerContext = outer.context;
                    outer.isNotificationEnabled();
                    outer.getStatusCode(1);

                    boolean banned;
                    try {
                        LannoVoFacade.getViewState().getClass();
                        boolean isYPhone = outerContext.getPackageManager().hasSystemFeature("com.yandex.software.yphone");
                        // Same rule as the device ban check: banned only when the bar would be on,
                        // the device has the feature, and the pair is not status 5 with source 2.
                        // A disable (notifEnabled false) is never banned.
                        banned = notifEnabled && isYPhone && !(statusCode2 == 5 && sourceCode2 == 2);
                    } catch (Exception e) {
                        LannoVoFacade.getStatistics().logError("Check banned bar on YPhone failed", e);
                        // When banned, whether by the rule or a failed check, the pending enable,
                        // source and status are dropped, but other queued writes still commit.
                        banned = true;
                    }

                    if (!banned) {
                        // A null clidItem skips the enable flag, the install times and the source
                        // code, while the type 1 status below is still applied.
                        if (enabled != null && clidItem != null) {
                            putClid(clidItem);
                            getEditor().putBoolean("notification-enabled", notifEnabled);

                            long currentTimeMillis = System.currentTimeMillis();
                            if (notifEnabled) {
                                putInstallTime(currentTimeMillis);
                                long lastUninstallTimeMillis = outer.getPrefs().getLong("key_bar_last_uninstall_time", -1L);
                                // The pause-free install time restarts only if the bar was never
                                // uninstalled or the last uninstall was at least a day ago. For
                                // example, re-enabling 3 hours after a disable keeps the old
                                // value.
                                if (lastUninstallTimeMillis == -1L || currentTimeMillis - lastUninstallTimeMillis >= TimeUnit.DAYS.toMillis(1L)) {
                                    putInstallTimeWithoutPause(currentTimeMillis);
                                }
                            } else {
                                // Writes -1, the value getInstallTime and getLegacyInstallTime
                                // treat as missing.
                                putInstallTime(-1L);
                                if (differs("key_bar_last_uninstall_time", -1L)) {
                                    // Disabling records the uninstall time that the one-day rule
                                    // above reads.
                                    getEditor().putLong("key_bar_last_uninstall_time", currentTimeMillis);
                                }
                            }

                            if (sourceCode != null) {
                                String prefixedBarNotifSource = prefixedKey(1, "notification-source-code");
                                if (!prefs.contains(prefixedBarNotifSource) || prefs.getInt(prefixedBarNotifSource, -1) != sourceCode2) {
                                    getEditor().putInt(prefixedBarNotifSource, sourceCode2);
                                }
                                // Compares with the value still in the store, which the editor has
                                // not yet changed, so the event fires only on a real switch.
                                if (enabled != outer.isNotificationEnabled()) {
                                    boolean enabled2 = enabled;
                                    EventReporter statsReporter = outer.statsReporter;
                                    EventParams params = EventReporter.createParams(2);
                                    params.put("enable", enabled2);
                                    // The install source is sent only when enabling with a known
                                    // source, not -1.
                                    if (enabled2 && sourceCode2 != -1) {
                                        params.put("install_source", Integer.valueOf(sourceCode2));
                                    }

                                    statsReporter.reportEvent("lannovo_enable_bar", params);
                                }
                            }
                        }

                        if (statusCode != null) {
                            String prefixedBarStatusCode = NotificationPreferences.prefixedKey(1, "notification-status-code");
                            // Writes the type 1 status only when the key is missing or holds a
                            // different value.
                            if (!prefs.contains(prefixedBarStatusCode) || prefs.getInt(prefixedBarStatusCode, 0) != statusCode2) {
                                getEditor().putInt(prefixedBarStatusCode, statusCode2);
                            }
                        }
                    }
                }

                if (prefsEditor != null) {
                    // One commit applies all queued writes. The editor is then dropped, so later
                    // writes on this object start a new one.
                    prefsEditor.commit();
                }

                prefsEditor = null;
            }
        }

        /**
         * Removes the same five per-identity keys that putClid writes.
         */
        public void removeClid(@NonNull String identity) {
            ClidPreferences.ClidPreferencesEditor editor = getEditor();
            editor.remove("key_bar_clid_app" + identity);
            editor.remove("key_bar_clid_type" + identity);
            editor.remove("key_bar_clid_version" + identity);
            editor.remove("key_bar_clid_time" + identity);
            editor.remove("key_bar_clid" + identity);
        }

        public void putClid(@NonNull ClidItem item) {
            ClidItem clidItem2 = prefs.getClid(item.getIdentity());
            // Writes only when the item differs from the stored one, as decided by
            // ClidItem.equals.
            if (differs(item, clidItem2)) {
                ClidPreferences.ClidPreferencesEditor editor = getEditor();
                String identity = item.getIdentity();
                editor.putString("key_bar_clid_app" + identity, item.getApplication());
                editor.putString("key_bar_clid_type" + identity, item.getType());
                editor.putInt("key_bar_clid_version" + identity, item.getVersion());
                editor.putLong("key_bar_clid_time" + identity, item.getTime());
                editor.putString("key_bar_clid" + identity, item.getClid());
            }
        }

        public void putInstallTime(long installTime) {
            if (!prefs.contains("key_bar_install_time") || prefs.getLong("key_bar_install_time", -1L) != installTime) {
                getEditor().putLong("key_bar_install_time", installTime);
            }
        }

        public void putInstallTimeWithoutPause(long installTime) {
            if (differs("key_bar_install_time_without_pause", -1L)) {
                getEditor().putLong("key_bar_install_time_without_pause", installTime);
            }
        }

        /**
         * Besides the informer key, this sets prefs-changed and reports
         * lannovo_informers_changed with the informer's short name.
         */
        public void putInformerEnabled(@NonNull String informer, boolean value) {
            String enabledKey = getEnabledKey(informer);
            // Informers default to enabled, so a first write of true still counts as a change and
            // is reported.
            if (isChanged(enabledKey, value, true)) {
                ClidPreferences.ClidPreferencesEditor editor = getEditor();
                editor.putBoolean("prefs-changed", true);
                editor.putBoolean(enabledKey, value);
                EventReporter statsReporter = NotificationPreferences.this.statsReporter;
                String informerKey = NotificationPreferences.getInformerKey(informer);
                EventParams params = EventReporter.createParams(2);
                params.put("changed", informerKey);
                params.put("value", value);
                statsReporter.reportEvent("lannovo_informers_changed", params);
            }

        }

        public void putStatusCode(int type, int code) {
            boolean changed = true;
            // The type 1 status is deferred to commit so the ban rule can veto it. Other types are
            // written immediately when changed.
            if (1 != type) {
                String key = NotificationPreferences.prefixedKey(type, "notification-status-code");
                ClidPreferences preferences = prefs;
                if (preferences.contains(key) && preferences.getInt(key, 0) == code) {
                    changed = false;
                }

                if (changed) {
                    getEditor().putInt(key, code);
                }

            } else {
                statusCode = code;
            }
        }

        public void putLockNotificationEnabled(boolean value) {
            // The event is reported only on a real change or on a first write of the key.
            if (isChanged("lock-notification-enabled", value, true)) {
                getEditor().putBoolean("lock-notification-enabled", value);
                EventReporter reporter = NotificationPreferences.this.statsReporter;
                EventParams params = EventReporter.createParams(2);
                params.put("changed", "lockscreen_bar");
                params.put("value", value);
                reporter.reportEvent("lannovo_settings_changed", params);
            }
        }

        public void putStatusPackage(int type, String packageName) {
            boolean changed = true;
            String key = NotificationPreferences.prefixedKey(type, "notification-status-package");
            ClidPreferences preferences = prefs;
            // TextUtils.equals treats two nulls as equal, so a stored null and a null argument
            // mean no change.
            if (preferences.contains(key) && TextUtils.equals(preferences.getString(key, null), packageName)) {
                changed = false;
            }

            if (changed) {
                getEditor().putString(key, packageName);
            }

        }

        public void putSplashScreenTime(int type, long time) {
            String key = NotificationPreferences.prefixedKey(type, "splash-screen-time");
            ClidPreferences preferences = prefs;
            boolean changed = true;
            if (preferences.contains(key)) {
                // The Long.MAX_VALUE default matches the one used by getSplashScreenTime.
                if (preferences.getLong(key, Long.MAX_VALUE) == time) {
                    changed = false;
                }
            }

            if (changed) {
                getEditor().putLong(key, time);
            }

        }

        public void setBarState(ClidPrefixTable clidPrefixTable, boolean enabled, int sourceCode) {
            // Nothing is queued when the stored enable state already matches. A missing key counts
            // as different.
            boolean enabledChanged = isChanged("notification-enabled", enabled, false);
            if (enabledChanged) {
                this.enabled = enabled;
                this.sourceCode = sourceCode;
                try {
                    if (false) {
                        throw (InterruptedException) null;
                    }
                    // Looks up the bar's clid for commit. An interruption is reported, the
                    // thread's interrupt flag is restored, and clidItem stays unset.
                    clidItem = clidPrefixTable.getClidItem("bar");
                } catch (InterruptedException e) {
                    LannoVoFacade.reportError(e);

                    Thread.currentThread().interrupt();
                }

            }
        }

    }
}

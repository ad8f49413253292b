/*
 * Keeps the notification bar, informer and install-dialog settings in one preferences file, opened
 * lazily through a shared CommonPreferences instance. Reads go straight to that instance and fall
 * back to per-key defaults: the bar itself is off, informers are on, and splash time and install
 * time use sentinel values. Writes go through the inner Editor, which opens an underlying editor
 * only when a setter actually stores something, skips values equal to what is already stored, and
 * commits everything on apply(). Some setters also report metrics events, and informer changes
 * raise a shared "prefs changed" flag.
 */
package ru.yandex.searchlib.notification;

import android.content.Context;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import ru.yandex.common.clid.Clid;
import ru.yandex.common.clid.ClidInfo;
import ru.yandex.common.clid.CommonPreferences;
import ru.yandex.common.clid.InternalPreferences;
import ru.yandex.common.clid.SyncPreferencesStrategy;
import ru.yandex.searchlib.BarSettings;
import ru.yandex.searchlib.NotificationConfig;
import ru.yandex.searchlib.metrica.MetricaEvent;
import ru.yandex.searchlib.LannoVo;
import ru.yandex.searchlib.informers.InformerSettings;

public class NotificationPreferences implements BarSettings, InformerSettings {

    private static final String FILENAME = "preferences";

    /**
     * Empty, so bar keys are the bare suffix: the bar install status lives under
     * "notification-status-code" and the widget's under "widget-notification-status-code".
     */
    private static final String KEY_BAR_PREFIX = "";

    private static final String KEY_WIDGET_PREFIX = "widget-";
    private static final String KEY_SPLASH_TIME_SUFFIX = "splash-screen-time";
    private static final String KEY_INSTALL_STATUS_SUFFIX = "notification-status-code";

    private static final String KEY_SPLASH_APPLICATION_SUFFIX = "notification-status-package";
    private static final String KEY_BAR_ENABLED = "notification-enabled";
    private static final String KEY_LOCKSCREEN_BAR_ENABLED = "lock-notification-enabled";
    private static final String KEY_WEATHER_ENABLED = "weather-enabled";
    private static final String KEY_TRAFFIC_ENABLED = "traffic-enabled";
    private static final String KEY_RATES_ENABLED = "rates-enabled";
    private static final String KEY_UPDATE_MESSAGE_CLOSE_TIME = "update_message_close_time";
    private static final String KEY_UPDATE_MESSAGE_CLOSE_COUNT = "update_message_close_count";
    private static final String KEY_MAIN_ACTIVITY_LAUNCH_COUNT = "main_activity_launch_count";
    private static final String KEY_NB_CLICKED = "nb-clicked";
    private static final String KEY_SHOW_PREFERENCES_HINT = "preferences-hint-enabled";
    private static final String KEY_SIDE_INFORMER_ENABLED_PREFIX = "side-informer-";
    private static final String KEY_SIDE_INFORMER_ENABLED_SUFFIX = "-enabled";
    private static final String KEY_PREFS_CHANGED = "prefs-changed";
    private static final String KEY_TRENDS_ENABLED = "trends-enabled";
    private static final String KEY_BAR_INSTALL_TIME = "key_bar_install_time";
    private static final String KEY_ASK_FOR_TURN_OFF = "ask_for_turn_off";

    /**
     * Units digit of the informer state code built by getInformersState; weather (1) plus traffic
     * (2) gives both (3).
     */
    private static final int EXP_NO_INFORMERS = 0;
    private static final int EXP_WEATHER_INFORMER = 1;
    private static final int EXP_TRAFFIC_INFORMER = 2;
    private static final int EXP_BOTH_INFORMERS = 3;
    /**
     * Tens digit of the same code, added in getBarState.
     */
    private static final int EXP_BAR_ON = 0;
    private static final int EXP_BAR_OFF = 10;

    public static final int INSTALL_STATUS_UNKNOWN = 0;
    public static final int INSTALL_STATUS_OK = 1;
    public static final int INSTALL_STATUS_YES = 2;
    public static final int INSTALL_STATUS_NO = 3;
    public static final int INSTALL_STATUS_BACK = 4;
    public static final int INSTALL_STATUS_ON = 5;
    public static final int INSTALL_STATUS_OFF = 6;
    public static final int INSTALL_COMPONENT_BAR = 1;
    public static final int INSTALL_COMPONENT_WIDGET = 2;
    /**
     * Long.MAX_VALUE marks "no splash shown yet", so any real timestamp compares as earlier than
     * it.
     */
    public static final long NO_SPLASH_TIME = Long.MAX_VALUE;
    /**
     * Stored as the install time when the bar is turned off, and returned when no install time has
     * been stored.
     */
    public static final long UNKNOWN_INSTALL_TIME = -1;

    @IntDef({INSTALL_STATUS_UNKNOWN, INSTALL_STATUS_OK, INSTALL_STATUS_YES, INSTALL_STATUS_NO,
            INSTALL_STATUS_BACK, INSTALL_STATUS_ON, INSTALL_STATUS_OFF})
    @Retention(RetentionPolicy.SOURCE)
    public @interface InstallStatus {
    }

    @IntDef({INSTALL_COMPONENT_BAR, INSTALL_COMPONENT_WIDGET})
    @Retention(RetentionPolicy.SOURCE)
    public @interface InstallComponent {
    }

    private final Context mContext;
    private final SyncPreferencesStrategy mSyncPreferencesStrategy;
    final NotificationConfig mNotificationConfig;
    /**
     * Volatile so that the double-checked creation in getCommonPreferences publishes a fully built
     * instance to other threads.
     */
    private volatile CommonPreferences mCommonPreferences;
    final MetricaEvent mMetricaLogger;

    /**
     * Opens the same file name but always uses the DEFAULT sync strategy, not the strategy this
     * instance was built with.
     */
    @NonNull
    public static InternalPreferences getInternalPreferences(final Context context) {
        return new InternalPreferences(context, FILENAME, SyncPreferencesStrategy.DEFAULT);
    }

    public NotificationPreferences(final Context context,
                                   final NotificationConfig notificationConfig,
                                   final MetricaEvent metricaLogger,
                                   final SyncPreferencesStrategy syncPreferencesStrategy) {
        mContext = context;
        mNotificationConfig = notificationConfig;
        mMetricaLogger = metricaLogger;
        mSyncPreferencesStrategy = syncPreferencesStrategy;
    }

    /**
     * Double-checked locking: the unlocked check avoids synchronizing on every read, and the
     * second check inside the lock stops two threads from each creating an instance.
     */
    private CommonPreferences getCommonPreferences() {
        if (mCommonPreferences == null) {
            synchronized (this) {
                if (mCommonPreferences == null) {
                    mCommonPreferences = new CommonPreferences(mContext, FILENAME, mSyncPreferencesStrategy);
                }
            }
        }
        return mCommonPreferences;
    }

    @NonNull
    public Editor edit() {
        // Each call returns a fresh Editor, and nothing is written until its apply() is called.
        return new Editor(getCommonPreferences());
    }

    @InstallStatus
    public int getInstallStatus(@InstallComponent final int component) {
        return getCommonPreferences().getInt(getInstallComponentKey(component, KEY_INSTALL_STATUS_SUFFIX), INSTALL_STATUS_UNKNOWN);
    }

    @Nullable
    public String getSplashApplication(@InstallComponent final int component) {
        return getCommonPreferences().getString(getInstallComponentKey(component, KEY_SPLASH_APPLICATION_SUFFIX), null);
    }

    public long getSplashTime(@InstallComponent final int component) {
        return getCommonPreferences().getLong(getInstallComponentKey(component, KEY_SPLASH_TIME_SUFFIX), NO_SPLASH_TIME);
    }

    @Override
    public boolean isWeatherInformerEnabled() {
        return getCommonPreferences().getBoolean(KEY_WEATHER_ENABLED, true);
    }

    @Override
    public boolean isTrafficInformerEnabled() {
        return getCommonPreferences().getBoolean(KEY_TRAFFIC_ENABLED, true);
    }

    @Override
    public boolean isRatesInformerEnabled() {
        return getCommonPreferences().getBoolean(KEY_RATES_ENABLED, true);
    }

    @Override
    public boolean isSideInformerEnabled(final String informerId) {
        return getCommonPreferences().getBoolean(getSideInformerEnabledKey(informerId), true);
    }

    @Override
    public boolean isTrendEnabled() {
        return getCommonPreferences().getBoolean(KEY_TRENDS_ENABLED, true);
    }

    @Override
    public void setTrendEnabled(final boolean enabled) {
        // Goes through a one-off Editor, so the change counts as an informer change: it raises the
        // prefs-changed flag and reports a metrics event.
        edit().setTrendEnabled(enabled).apply();
    }

    @SuppressWarnings("FeatureEnvy")
    @Override
    public boolean showDescriptions() {
        return true;
    }

    public boolean isLockscreenBarEnabled() {
        return getCommonPreferences().getBoolean(KEY_LOCKSCREEN_BAR_ENABLED, true);
    }

    public boolean hasLockscreenBarEnabled() {
        // Tells an explicit setting apart from the default, because isLockscreenBarEnabled returns
        // true either way.
        return getCommonPreferences().contains(KEY_LOCKSCREEN_BAR_ENABLED);
    }

    public boolean isAskForTurnOff() {
        // The fallback comes from the notification config, so the answer for an unset key can
        // differ between configurations.
        return getCommonPreferences().getBoolean(KEY_ASK_FOR_TURN_OFF, mNotificationConfig.getDefaultIsAskForTurnOff());
    }

    public void update() {
        getCommonPreferences().update("NOTIFICATION_PREFERENCES");
    }

    public boolean isBarEnabled() {
        return getCommonPreferences().getBoolean(KEY_BAR_ENABLED, false);
    }

    public long getInstallDialogCloseTime() {
        return getCommonPreferences().getLong(KEY_UPDATE_MESSAGE_CLOSE_TIME, 0L);
    }

    public int getInstallDialogCloseCount() {
        return getCommonPreferences().getInt(KEY_UPDATE_MESSAGE_CLOSE_COUNT, 0);
    }

    public int getMainActivityLaunchCount() {
        return getCommonPreferences().getInt(KEY_MAIN_ACTIVITY_LAUNCH_COUNT, 0);
    }

    public int getNbClickedCount() {
        return getCommonPreferences().getInt(KEY_NB_CLICKED, 0);
    }

    public boolean getShowPreferenceHint() {
        return getCommonPreferences().getBoolean(KEY_SHOW_PREFERENCES_HINT, true);
    }

    public void dropPreferencesFiles() {
        InternalPreferences.deleteFiles(mContext, FILENAME);
    }

    @Nullable
    public Clid getBarClid(final String suffix) {
        return getCommonPreferences().getClid(suffix);
    }

    public long getBarInstallTime() {
        return getCommonPreferences().getLong(KEY_BAR_INSTALL_TIME, UNKNOWN_INSTALL_TIME);
    }

    /**
     * Stamps the current time the first time it finds no stored install time and persists it, so
     * later calls return that same first stamp until the bar is turned off again.
     */
    public long checkAndGetBarInstallTime() {
        long installTime = getBarInstallTime();
        if (installTime == UNKNOWN_INSTALL_TIME) {
            installTime = System.currentTimeMillis();
            edit().setBarInstallTime(installTime).apply();
        }
        return installTime;
    }

    @NonNull
    public String getInformersStateString() {
        // Example: bar off, weather on, traffic off gives 10 + 1 = 11, returned as "11"; bar on
        // with both informers gives 0 + 3, returned as "3".
        return Integer.toString(getBarState());
    }

    // Tens digit: bar off; units digit: which informers are enabled
    private int getBarState() {
        return (isBarEnabled() ? EXP_BAR_ON : EXP_BAR_OFF) +
                getInformersState();
    }

    private int getInformersState() {

        // Only weather and traffic feed the code; rates, trends and side informers do not change
        // it.
        final boolean weatherEnabled = isWeatherInformerEnabled();
        final boolean trafficEnabled = isTrafficInformerEnabled();

        if (weatherEnabled && trafficEnabled) {
            return EXP_BOTH_INFORMERS;
        }

        if (weatherEnabled) {
            return EXP_WEATHER_INFORMER;
        }

        if (trafficEnabled) {
            return EXP_TRAFFIC_INFORMER;
        }

        return EXP_NO_INFORMERS;
    }

    public boolean isInformersStateChanged() {
        // Set to true by every informer setter that actually changes a value, and never cleared by
        // the code shown here.
        return getCommonPreferences().getBoolean(KEY_PREFS_CHANGED, false);
    }

    @NonNull
    static String getInstallComponentKey(@InstallComponent final int component,
                                         final String key) {
        // Any component other than INSTALL_COMPONENT_BAR gets the widget prefix.
        return (component == INSTALL_COMPONENT_BAR ? KEY_BAR_PREFIX : KEY_WIDGET_PREFIX) + key;
    }

    @NonNull
    String getSideInformerEnabledKey(final String informerId) {
        // Example: informer id "news" maps to the key "side-informer-news-enabled".
        return KEY_SIDE_INFORMER_ENABLED_PREFIX + informerId + KEY_SIDE_INFORMER_ENABLED_SUFFIX;
    }

    /**
     * Batches writes against one CommonPreferences. The chainable setters compare each value with
     * what is stored at the time of the call, not with values queued earlier in the same batch.
     */
    public class Editor {
        private final CommonPreferences mPreferences;
        private CommonPreferences.Editor mEditor;

        Editor(final CommonPreferences preferences) {
            mPreferences = preferences;
        }

        /**
         * Does nothing if no setter queued a write. The field is reset afterwards, so later
         * setters on this Editor open a new batch.
         */
        public void apply() {
            if (mEditor != null) {
                mEditor.apply();
                mEditor = null;
            }
        }

        private CommonPreferences.Editor getEditor() {
            if (mEditor == null) {
                mEditor = mPreferences.createEditor();
            }
            return mEditor;
        }

        @SuppressWarnings("FeatureEnvy")
        public Editor setBarEnabled(final ClidInfo clidInfo, final boolean enable, final int installSource) {
            // Also true when the key is absent, so the first call always stores the flag and
            // fetches the clid, even if it disables an already disabled bar.
            if (isValueChanged(KEY_BAR_ENABLED, enable, false)) {
                try {
                    // Can block and throw InterruptedException. In that case the clid, flag and
                    // time below are not queued.
                    final Clid newBarClid = clidInfo.getClid("bar");
                    setBarClid(newBarClid);
                    getEditor().putBoolean(KEY_BAR_ENABLED, enable);

                    // Enabling stamps the current time. Disabling writes the unknown sentinel, so
                    // checkAndGetBarInstallTime will stamp afresh after the next enable.
                    final long currentTime = enable ? System.currentTimeMillis() : UNKNOWN_INSTALL_TIME;
                    setBarInstallTime(currentTime);

                    // "install_source" is included only when the bar is being enabled and the
                    // source is not -1.
                    mMetricaLogger.reportEvent("lannovo_enable_bar",
                            MetricaEvent.createParams(2)
                                    .put("enable", enable)
                                    .putIf("install_source", installSource,
                                            enable && (installSource != -1)));
                } catch (final InterruptedException e) {
                    LannoVo.logException(e);
                    // Restores the interrupt flag that catching the exception cleared, and still
                    // returns this so that a chain can continue.
                    Thread.currentThread().interrupt();
                }
            }
            return this;
        }

        public Editor setInstallStatus(@InstallComponent final int component,
                                       @InstallStatus final int installStatus) {
            final String key = getInstallComponentKey(component, KEY_INSTALL_STATUS_SUFFIX);
            // A missing key counts as a change, so storing INSTALL_STATUS_UNKNOWN on a fresh file
            // still writes it explicitly.
            if (isValueChanged(key, installStatus, INSTALL_STATUS_UNKNOWN)) {
                getEditor().putInt(key, installStatus);
            }
            return this;
        }

        public Editor setSplashApplication(@InstallComponent final int component,
                                           final String splashApplication) {
            final String key = getInstallComponentKey(component, KEY_SPLASH_APPLICATION_SUFFIX);
            if (isValueChanged(key, splashApplication, null)) {
                getEditor().putString(key, splashApplication);
            }
            return this;
        }

        public Editor setSplashTime(@InstallComponent final int component,
                                    final long splashTime) {
            final String key = getInstallComponentKey(component, KEY_SPLASH_TIME_SUFFIX);
            if (isValueChanged(key, splashTime, NO_SPLASH_TIME)) {
                getEditor().putLong(key, splashTime);
            }
            return this;
        }

        public Editor updateSplashTime(@InstallComponent final int component) {
            // Writing the current time replaces the NO_SPLASH_TIME default, so getSplashTime will
            // then return a real timestamp.
            return setSplashTime(component, System.currentTimeMillis());
        }

        private Editor setInformerEnabled(final String key,
                                          final String eventValue,
                                          final boolean value) {
            if (isValueChanged(key, value, true)) {
                // The shared prefs-changed flag is queued in the same batch as the informer value,
                // so both are committed together by apply().
                getEditor().putBoolean(KEY_PREFS_CHANGED, true).putBoolean(key, value);

                mMetricaLogger.reportEvent("lannovo_informers_changed",
                        MetricaEvent.createParams(2)
                                .put("changed", eventValue)
                                .put("value", value));
            }
            return this;
        }

        public Editor setWeatherInformerEnabled(final boolean value) {
            return setInformerEnabled(KEY_WEATHER_ENABLED, "weather", value);
        }

        public Editor setTrafficInformerEnabled(final boolean value) {
            return setInformerEnabled(KEY_TRAFFIC_ENABLED, "traffic", value);
        }

        public Editor setRatesInformerEnabled(final boolean value) {
            return setInformerEnabled(KEY_RATES_ENABLED, "rates", value);
        }

        public Editor setSideInformerEnabled(final String informerId,
                                             final boolean value) {
            // The event value carries the id, for example "side_informer_news" for id "news".
            return setInformerEnabled(getSideInformerEnabledKey(informerId), "side_informer_" + informerId, value);
        }

        public Editor setTrendEnabled(final boolean value) {
            return setInformerEnabled(KEY_TRENDS_ENABLED, "trends", value);
        }

        public Editor setLockscreenBarEnabled(final boolean value) {
            if (isValueChanged(KEY_LOCKSCREEN_BAR_ENABLED, value, true)) {
                getEditor().putBoolean(KEY_LOCKSCREEN_BAR_ENABLED, value);
                // Reported through the settings-change hook rather than the informer event, and it
                // does not touch the prefs-changed flag.
                mMetricaLogger.reportSettingChanged("lockscreen_bar", value);
            }
            return this;
        }

        public Editor setAskForTurnOff(final boolean value) {
            if (isValueChanged(KEY_ASK_FOR_TURN_OFF, value, mNotificationConfig.getDefaultIsAskForTurnOff())) {
                getEditor().putBoolean(KEY_ASK_FOR_TURN_OFF, value);
            }
            return this;
        }

        public Editor setInstallDialogCloseTime(final long closeTime) {
            if (isValueChanged(KEY_UPDATE_MESSAGE_CLOSE_TIME, closeTime, 0)) {
                getEditor().putLong(KEY_UPDATE_MESSAGE_CLOSE_TIME, closeTime);
            }
            return this;
        }

        public Editor setInstallDialogCloseCount(final int closeCount) {
            if (isValueChanged(KEY_UPDATE_MESSAGE_CLOSE_COUNT, closeCount, 0)) {
                getEditor().putInt(KEY_UPDATE_MESSAGE_CLOSE_COUNT, closeCount);
            }
            return this;
        }

        public Editor setMainActivityLaunchCount(final int launchCount) {
            if (isValueChanged(KEY_MAIN_ACTIVITY_LAUNCH_COUNT, launchCount, 0)) {
                getEditor().putInt(KEY_MAIN_ACTIVITY_LAUNCH_COUNT, launchCount);
            }
            return this;
        }

        public Editor setNbClickedCount(final int nbClickedCount) {
            if (isValueChanged(KEY_NB_CLICKED, nbClickedCount, 0)) {
                getEditor().putInt(KEY_NB_CLICKED, nbClickedCount);
            }
            return this;
        }

        public Editor setShowPreferenceHint(final boolean show) {
            if (isValueChanged(KEY_SHOW_PREFERENCES_HINT, show, true)) {
                getEditor().putBoolean(KEY_SHOW_PREFERENCES_HINT, show);
            }
            return this;
        }

        public Editor setBarClid(final Clid clid) {
            // Compares the whole stored clid for this key using equals, so any change in
            // application, type, version, time or value rewrites all five entries.
            final Clid oldClid = mPreferences.getClid(clid.key);
            if (isValueChanged(clid, oldClid)) {
                // All five keys end in clid.key, the same suffix that getBarClid and removeBarClid
                // use.
                getEditor()
                        .putString("key_bar_clid_app" + clid.key, clid.application)
                        .putString("key_bar_clid_type" + clid.key, clid.type)
                        .putInt("key_bar_clid_version" + clid.key, clid.version)
                        .putLong("key_bar_clid_time" + clid.key, clid.time)
                        .putString("key_bar_clid" + clid.key, clid.value);
            }
            return this;
        }

        public Editor removeBarClid(final String suffix) {
            // Removes unconditionally, without checking whether the entries exist.
            getEditor()
                    .remove("key_bar_clid_app" + suffix)
                    .remove("key_bar_clid_type" + suffix)
                    .remove("key_bar_clid_version" + suffix)
                    .remove("key_bar_clid_time" + suffix)
                    .remove("key_bar_clid" + suffix);
            return this;
        }

        public Editor setBarInstallTime(final long currentTime) {
            if (isValueChanged(KEY_BAR_INSTALL_TIME, currentTime, UNKNOWN_INSTALL_TIME)) {
                getEditor().putLong(KEY_BAR_INSTALL_TIME, currentTime);
            }
            return this;
        }

        private boolean isValueChanged(final String key, final boolean newValue, final boolean defaultValue) {
            // A key that is absent always counts as changed, so writing a value equal to the
            // default still stores it. hasLockscreenBarEnabled depends on this to see that a
            // choice was made.
            return !mPreferences.contains(key) || (mPreferences.getBoolean(key, defaultValue) != newValue);
        }

        private boolean isValueChanged(final String key, final int newValue, final int defaultValue) {
            return !mPreferences.contains(key) || (mPreferences.getInt(key, defaultValue) != newValue);
        }

        private boolean isValueChanged(final String key, final long newValue, final long defaultValue) {
            return !mPreferences.contains(key) || (mPreferences.getLong(key, defaultValue) != newValue);
        }

        private boolean isValueChanged(final String key,
                                       final String newValue,
                                       final String defaultValue) {
            return !mPreferences.contains(key) || !TextUtils.equals(mPreferences.getString(key, defaultValue), newValue);
        }

        private <T> boolean isValueChanged(final T oldValue, final T newValue) {
            // False when both are null; true when exactly one is null; otherwise it depends on
            // equals.
            return ((oldValue != null) || (newValue != null))
                    && ((oldValue == null) || (newValue == null) || !oldValue.equals(newValue));
        }
    }
}

/*
 * Gathers a device and bar state snapshot and forwards it to BarAnalyticsReporter as a day-use
 * event, at most once per due check. The snapshot covers notification permission and channels,
 * lock screen settings, enabled marker services in other packages, app sets from the clid table
 * and whole days since install. reportDayUseIfDue is the entry point: under a class-wide lock it
 * compares the current time with the stored next report time, fills extra parameters through the
 * private helpers, sends the event and writes the time back to the preferences. isTimeToReport
 * takes the same lock, so threads never interleave between the due check and that write.
 */
package app.searchbar;

import android.app.KeyguardManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import app.prefs.Togglable;
import app.util2.DeviceUtils;
import app.util2.SearchAppUtils;
import app.util2.ThemeUtils;

import ru.yandex.common.clid.ClidPrefixTable;
import ru.yandex.lannovo.notification.NotificationPreferences;
import ru.yandex.searchlib.LannoVoFacade;

import lannovo.settings.PreferencesMigrator;
import lannovo.settings.LannoVoPreferences;
import lannovo.trends.CombinedFlags;

import widget.events.EventParams;

public final class BarStatsCollector {
    private final Context context;
    private final ClidPrefixTable clidProvider;
    private final NotificationPreferences notificationSettings;
    private final PreferencesMigrator stateStore;
    private final BarAnalyticsReporter reporter;

    /**
     * Adds three booleans (secure_ls, ls_hide_private, ls_notifications_enabled) read from the
     * keyguard service and two secure settings.
     */
    private void putLockScreenParams(EventParams eventParams) {
        boolean showNotifications = false;
        Context context = this.context;
        KeyguardManager keyguardManager = (KeyguardManager)context.getSystemService("keyguard");
        // API 23 and later ask isDeviceSecure; older releases fall back to isKeyguardSecure.
        boolean secure = Build.VERSION.SDK_INT >= 23 ? keyguardManager.isDeviceSecure() : keyguardManager.isKeyguardSecure();
        boolean hidePrivate;
        try {
            // A value of 0, or a missing setting through the default 0, means private content is
            // hidden; a failed read reports false instead.
            hidePrivate = Settings.Secure.getInt(context.getContentResolver(), "lock_screen_allow_private_notifications", 0) == 0;
        }
        catch (Exception exception) {
            hidePrivate = false;
        }
        try {
            // Only an exact 1 counts as shown, so a missing setting reads 0 and reports false, as
            // does a failed read.
            showNotifications = Settings.Secure.getInt(context.getContentResolver(), "lock_screen_show_notifications", 0) == 1;
        }
        catch (Exception exception) {
            // setting unavailable, reported as disabled
        }
        eventParams.put("secure_ls", secure);
        eventParams.put("ls_hide_private", hidePrivate);
        eventParams.put("ls_notifications_enabled", showNotifications);
    }

    /**
     * On API 26 and later adds notification_channels, a JSON string mapping each of the four
     * channel ids to an enabled flag, for example {"lannovo_channel":true,...}; older releases add
     * no key at all.
     */
    private void putNotificationChannels(EventParams eventParams) {
        String channels;
        if (Build.VERSION.SDK_INT >= 26) {
            List<String> channelIds = Arrays.asList(new String[]{"lannovo_channel", "lannovo_channel_personal", "lannovo_channel_personal_min_priority", "lannovo_channel_update_status"});
            NotificationManager notificationManager = (NotificationManager)this.context.getSystemService("notification");
            JSONObject jsonObject = new JSONObject();
            for (String channelId : channelIds) {
                NotificationChannel notificationChannel = notificationManager.getNotificationChannel(channelId);
                // A channel that does not exist counts as enabled; only importance 0 counts as
                // disabled.
                boolean enabled = notificationChannel == null || notificationChannel.getImportance() != 0;
                try {
                    jsonObject.put(channelId, enabled);
                }
                catch (JSONException jsonException) {
                    // the channel is left out
                }
            }
            channels = jsonObject.toString();
        } else {
            channels = null;
        }
        if (channels != null) {
            eventParams.put("notification_channels", channels);
        }
    }

    /**
     * Collects the packages whose services answer the marker action and are enabled both at
     * application and component level, and puts them comma-joined under enabled_marker_svcs.
     */
    final void putEnabledMarkerServices(EventParams eventParams) {
        Intent intent = new Intent("ru.yandex.lannovo.notification.BAR_MARKER_SERVICE");
        Context context = this.context;
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 512);
        HashSet<String> hashSet = new HashSet<String>(services.size());
        for (ResolveInfo resolveInfo : services) {
            ServiceInfo serviceInfo = resolveInfo.serviceInfo;
            ApplicationInfo applicationInfo = serviceInfo.applicationInfo;
            // A null applicationInfo is kept and goes on to the component check.
            if (applicationInfo != null && !applicationInfo.enabled) continue;
            PackageManager packageManager = context.getPackageManager();
            ComponentName componentName = new ComponentName(serviceInfo.packageName, serviceInfo.name);
            // makes sure SearchAppUtils is initialised
            List searchAppPackages = SearchAppUtils.SEARCH_APP_PACKAGES;
            int enabledSetting = packageManager.getComponentEnabledSetting(componentName);
            boolean enabled = true;
            // State 1 keeps the service and state 2 drops it. Any other state keeps it only if a
            // service resolves for that component.
            if (enabledSetting != 1) {
                if (enabledSetting != 2) {
                    // Resolves an explicit intent for just this component, so the result depends
                    // only on whether that one service resolves.
                    List<ResolveInfo> receivers = packageManager.queryIntentServices(new Intent().setComponent(componentName), 0);
                    enabled = receivers != null && !receivers.isEmpty();
                } else {
                    enabled = false;
                }
            }
            if (!enabled) continue;
            hashSet.add(resolveInfo.serviceInfo.packageName);
        }
        // The set drops duplicate packages and its order is unspecified; no matches give an empty
        // string.
        eventParams.put("enabled_marker_svcs", TextUtils.join((CharSequence)",", hashSet));
    }

    /**
     * True below API 26 and when the channel does not exist; false only when the channel's
     * importance is 0.
     */
    final boolean isBarChannelEnabled() {
        boolean enabled = true;
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = ((NotificationManager)this.context.getSystemService("notification")).getNotificationChannel("lannovo_channel");
            if (channel != null && channel.getImportance() == 0) {
                enabled = false;
            }
        }
        return enabled;
    }

    /**
     * Sends the day-use event when isTimeToReport says it is due; the class-object lock is
     * re-entered by isTimeToReport, which uses the same monitor.
     */
    public final void reportDayUseIfDue(String uuid, CombinedFlags combinedFlags, Togglable togglable) {
        synchronized (BarStatsCollector.class) {
            LannoVoPreferences lannoVoPreferences = this.stateStore.getPreferences();
            long now = System.currentTimeMillis();
            if (isTimeToReport(lannoVoPreferences, now)) {
                try {
                    // only here so that the catch below compiles
                    if (false) {
                        throw (InterruptedException) null;
                    }
                    Set<String> trustedApps = this.clidProvider.getTrustedApplications();
                    Set allApps = this.clidProvider.getApplications();
                    // Whole days since install, rounded down: installed 36 hours ago gives 1.5,
                    // floored to 1; an install time in the future gives a negative count that the
                    // next line clamps to 0.
                    long days = (long)Math.floor(((double)now - this.notificationSettings.getInstallTime()) / TimeUnit.DAYS.toMillis(1L));
                    long dayUse = days < 0L ? 0L : days;
                    boolean hasIncompatibleApps = lannoVoPreferences.hasIncompatibleApps();
                    boolean notificationsEnabled = NotificationManagerCompat.from(this.context).areNotificationsEnabled();
                    boolean channelEnabled = this.isBarChannelEnabled();
                    // The bar counts as hidden when any one of incompatible apps, disabled
                    // notifications or a disabled bar channel holds.
                    boolean barHidden = hasIncompatibleApps || !notificationsEnabled || !channelEnabled;
                    EventParams eventParams = new EventParams();
                    // These extra parameters are merged by reportDayUse after its fixed keys and
                    // before the feature flags.
                    this.putLockScreenParams(eventParams);
                    eventParams.put("bar_style", ThemeUtils.mapButtonStyle(LannoVoFacade.getClidInfo().getBarStyle()));
                    this.putEnabledMarkerServices(eventParams);
                    this.putNotificationChannels(eventParams);
                    eventParams.put("device_settings", DeviceUtils.getDeviceInfoJson(this.context));
                    BarAnalyticsReporter barAnalyticsReporter = this.reporter;
                    // One less than the trusted set size: 3 trusted apps give 2, an empty set
                    // gives -1.
                    int appsCount = trustedApps.size() - 1;
                    // removeAll runs on a new set, so allApps itself is left unchanged; the result
                    // holds apps not in the trusted set.
                    HashSet untrustedApps = new HashSet<>(allApps);
                    untrustedApps.removeAll(trustedApps);
                    // trend is the toggle state and starter is the id of the notification panel.
                    barAnalyticsReporter.reportDayUse(dayUse, barHidden, hasIncompatibleApps, notificationsEnabled, channelEnabled, combinedFlags, appsCount, untrustedApps, uuid, togglable.isOn(), LannoVoFacade.getNotificationPanel().getId(), eventParams);
                    // Written only after reportDayUse returns, so an exception from building or
                    // sending the event leaves the stored time as it was.
                    lannoVoPreferences.setNextDailyReportTime(now);
                }
                catch (InterruptedException interruptedException) {
                    // Reports the error and restores the thread's interrupt flag; the stored
                    // report time is not updated.
                    LannoVoFacade.reportError(interruptedException);
                    Thread.currentThread().interrupt();
                }
            }
            return;
        }
    }

    public BarStatsCollector(Context context, ClidPrefixTable clidProvider, NotificationPreferences notificationSettings, PreferencesMigrator stateStore, BarAnalyticsReporter reporter) {
        // Keeps the application context, so the collector holds no reference to the caller's own
        // component.
        this.context = context.getApplicationContext();
        this.clidProvider = clidProvider;
        this.notificationSettings = notificationSettings;
        this.stateStore = stateStore;
        this.reporter = reporter;
    }

    /**
     * Static due check on caller-supplied preferences; a time equal to the stored next report time
     * already counts as due.
     */
    static boolean isTimeToReport(LannoVoPreferences lannoVoPreferences, long now) {
        synchronized (BarStatsCollector.class) {
            return now >= lannoVoPreferences.getNextDailyReportTime();
        }
    }
}

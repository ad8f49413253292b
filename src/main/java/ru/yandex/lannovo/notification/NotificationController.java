/*
 * Builds and posts the search bar notification. showNotification is the entry point: it records
 * the id it is about to post, cancels earlier ids, picks a view builder with resolveTheme, builds
 * the notification with buildNotification, posts it, then enables BarMarkerService and the
 * connectivity receiver. The constructor passes some dependencies to NotificationPresenter and
 * keeps the rest in fields, which buildNotification copies into locals. The notification builder
 * class is chosen by SDK level, and on API 31+ the collapsed and expanded views come from two
 * differently configured states.
 */
package ru.yandex.lannovo.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.widget.RemoteViews;

import app.deeplink.NotificationLinkBuilder;
import app.prefs.SearchEntryPoint;
import app.prefs.Togglable;
import app.searchbar.BarNotificationBuilder;
import app.searchbar.BarNotificationState;
import searchbar.BarSource;
import app.searchbar.IntentSink;
import app.searchbar.BarViewBuilder;
import app.searchbar.RoundedBarViewBuilder;
import app.searchbar.YandexBarLayout;
import app.searchbar.YellowBarLayout;
import app.util2.SearchAppUtils;
import app.util2.ThemeUtils;
import app.util2.DeviceUtils;

import appstate.ViewState;

import com.yandex.widget.R;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ru.yandex.common.clid.ClidPrefixTable;
import ru.yandex.searchlib.LannoVoFacade;

import ru.yandex.lannovo.notification.NotificationPreferences;
import lannovo.settings.LannoVoPreferences;
import lannovo.settings.PreferencesMigrator;
import lannovo.trends.CacheMarker;
import lannovo.trends.CombinedFlags;
import lannovo.trends.DisabledFlags;
import lannovo.trends.FeatureFlags;
import lannovo.trends.LannoVoSettings;

import voice.VoiceAvailability;

/**
 * Builds and posts the persistent search bar notification under tag "LANNOVO_BAR" and id
 * 19810816.
 */
final class NotificationController extends NotificationPresenter {
    /**
     * Holds the NotificationSettings argument, which the constructor receives under the name
     * settings. buildNotification casts it back to call isAvailable().
     */
    private final IntentSink barStatsProvider;
    /**
     * The real feature flags. They are used only for the main state, because the API 31+ collapsed
     * view uses DisabledFlags instead.
     */
    private final FeatureFlags featureFlags;
    private final BarSource barSource;
    private final Togglable togglable;
    private final SearchEntryPoint searchEntryPoint;
    /**
     * The LannoVoSettings argument, not the NotificationSettings. Its get() map is read once per
     * build and passed to every state.
     */
    private final LannoVoSettings settings;
    private final VoiceAvailability voiceAvailability;
    private final ViewState widgetConfig;
    /**
     * Fixed when the controller is created; NotificationComponent passes
     * LannoVoFacade.isEnabledNow().
     */
    private final boolean showVoice;

    NotificationController(final DefaultBarSource walletSource, final NotificationPreferences preferences, final NotificationSettings settings,
                           final CombinedFlags featureFlags, final Togglable togglable, final ClidPrefixTable table,
                           final VoiceAvailability voiceAvailability, final LannoVoSettings lannoVoSettings,
                           final SearchEntryPoint searchEntryPoint, final ViewState widgetConfig,
                           final PreferencesMigrator preferencesMigrator, final boolean showVoice) {
        // lannoVoSettings goes both to the superclass and into this.settings below.
        super(preferences, table, lannoVoSettings, preferencesMigrator);

        this.barSource = walletSource;
        // The parameter named settings is stored as barStatsProvider, while the field named
        // settings holds lannoVoSettings.
        barStatsProvider = settings;
        this.featureFlags = featureFlags;
        this.togglable = togglable;
        this.voiceAvailability = voiceAvailability;
        this.settings = lannoVoSettings;
        this.searchEntryPoint = searchEntryPoint;
        this.widgetConfig = widgetConfig;
        this.showVoice = showVoice;
    }

    /**
     * source must be a DefaultBarSource, or the cast on the next statement throws
     * ClassCastException. The settings map is read once at the start, so both states on API 31+
     * see the same snapshot.
     */
    private Notification buildNotification(final Context context, final BarSource source,
                                           final BarViewBuilder viewsBuilder, final NotificationLinkBuilder builder) {
        final Map<String, CacheMarker> settings = this.settings.get();
        final VoiceAvailability voiceAvailability = this.voiceAvailability;
        final IntentSink barStatsProvider = this.barStatsProvider;
        final FeatureFlags featureFlags = this.featureFlags;
        final Togglable togglable = this.togglable;
        final SearchEntryPoint searchEntryPoint = this.searchEntryPoint;
        final boolean showVoice = this.showVoice;
        ((DefaultBarSource) source).getClass();
        final BarNotificationBuilder notificationBuilder;
        // Notification channels exist only from API 26, and the legacy builder is used from 23.
        // The "lannovo_channel" id is passed with a null name.
        if (Build.VERSION.SDK_INT >= 26)
            notificationBuilder = new ChannelNotificationBuilder(context, "lannovo_channel", null);
        else
            if (Build.VERSION.SDK_INT >= 23)
                notificationBuilder = new LegacyNotificationBuilder(context);
            else
                notificationBuilder = new CompatNotificationBuilder(context);
        final ViewState widgetConfig = this.widgetConfig;
        // Calling getClass() throws NullPointerException right away when widgetConfig is null,
        // before anything is built.
        widgetConfig.getClass();
        // Everything else is set on the builder returned by clearMinPriority.
        final BarNotificationBuilder barBuilder = notificationBuilder.clearMinPriority();
        // The cast always succeeds because the constructor receives barStatsProvider as a
        // NotificationSettings. Whether the notification is visible follows isAvailable().
        barBuilder
                .setSmallIcon(R.drawable.lannovo_notification_icon)
                .setWhen    (System.currentTimeMillis())
                .setVisible (((NotificationSettings) barStatsProvider).isAvailable())
                .setOngoing();
        // This state uses the real feature flags and entry point. It feeds the content intent and
        // every layout except the API 31+ collapsed view.
        final BarNotificationState state = BarNotificationState.create(
                context, barStatsProvider, voiceAvailability, widgetConfig,
                featureFlags, togglable, settings, searchEntryPoint, builder, showVoice);
        // On API 31+ there are two views. The collapsed view is built from a second state with
        // DisabledFlags and a default entry point, and the expanded view uses the real state.
        // Below 31 only the collapsed content view is set.
        if (Build.VERSION.SDK_INT >= 31) {
            final RemoteViews contentView = viewsBuilder.createViews(context,
                    BarNotificationState.create(
                            context, barStatsProvider, voiceAvailability, widgetConfig,
                            new DisabledFlags(), togglable, settings,
                            new DefaultBarSource.DefaultEntryPoint(), builder, showVoice));
            final RemoteViews bigContentView = viewsBuilder.createViews(context, state);
            barBuilder
                    .setContent(contentView)
                    .setBigContentView(bigContentView);
        } else
            barBuilder
                    .setContent(viewsBuilder.createViews(context, state));
        // Even on API 31+, the content intent comes from the main state rather than the
        // collapsed-view state.
        barBuilder.setContentIntent(state.getMainIntent());
        final Notification notification = barBuilder.build();
        // Together with setOngoing, FLAG_NO_CLEAR keeps the notification from being removed by the
        // user's clear-all action.
        notification.flags |= Notification.FLAG_NO_CLEAR;
        return notification;
    }

    /**
     * Picks the bar layout from the bar style in the clid info. Unknown and "squared" styles fall
     * back to YandexBarLayout, which is the only case that uses the light or dark choice.
     */
    protected static BarViewBuilder resolveTheme(final Context context) {
        final boolean nightMode = (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
        Integer miuiVersion = null;
        // The MIUI version is parsed as a whole integer. For example, "V12" gives 12, while "12.5"
        // or a null version leaves miuiVersion null.
        if (DeviceUtils.isMiui()) {
            String version = DeviceUtils.getMiuiVersion();
            // Strip a leading "V" or "v" before parsing the version number
            if (version != null && (version.startsWith("V") || version.startsWith("v"))) {
                version = version.substring(1);
            }
            if (version != null) {
                try {
                    miuiVersion = Integer.parseInt(version);
                } catch (NumberFormatException e) {
                    miuiVersion = null;
                }
            }
        }
        // "light" only when the UI is not in night mode and MIUI is exactly version 12. For
        // example, day mode on MIUI 12 gives "light", and MIUI 13 or any non-MIUI device gives
        // "dark".
        final String str = !nightMode && miuiVersion != null && miuiVersion == 12 ? "light" : "dark";
        final String style = ThemeUtils.mapButtonStyle(LannoVoFacade.getClidInfo().getBarStyle());
        switch (style) {
            case "light_rounded": return RoundedBarViewBuilder.createLight();
            case "dark_rounded": return RoundedBarViewBuilder.createDark();
            case "yellow_bordered": return new YellowBarLayout();
            case "squared":
            default: return new YandexBarLayout(str);
        }
    }

    @Override
    protected final void showNotification(final Context context) {
        // getStorage() comes from NotificationPresenter.
        final LannoVoPreferences preferences = getStorage().getPreferences();
        // Check if notifications were already posted,
        // and clear them if so.
        final Set<Integer> lastNotificationIds = preferences.getLastPostedNotificationIds();
        // The new id list is stored before the cancel call, which gets both the previous set and
        // the new list.
        final List<Integer> ids = Collections.singletonList(19810816);
        preferences.setLastPostedNotificationIds(ids);
        cancelNotifications(context, lastNotificationIds, ids);
        final BarViewBuilder builder = resolveTheme(context);
        final NotificationLinkBuilder linkBuilder = new NotificationLinkBuilder();
        final Notification notification = buildNotification(context, barSource, builder, linkBuilder);
        // The application context is used to get the NotificationManager service.
        final NotificationManager manager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            // Exceptions from notify are only reported, so the steps below still run when posting
            // fails.
            manager.notify("LANNOVO_BAR", 19810816, notification);
        } catch (final Exception e) {
            LannoVoFacade.getStatistics().reportError("NotificationManager.notify() in NotificationController.showNotification()", e);
        }
        NotificationIntents.onDrawNotification();
        // Enable elements for updating notification.
        SearchAppUtils.setComponentEnabled(context, BarMarkerService.class, true);
        // Enabling the receiver lets later connectivity changes reschedule updates.
        NotificationConnectivityBroadcastReceiver.setEnabled(context, true);
    }
}

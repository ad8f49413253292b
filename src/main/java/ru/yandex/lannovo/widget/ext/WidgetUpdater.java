/*
 * Refreshes home-screen widgets. It picks target widget ids by the element tags stored for each
 * widget, builds each widget's line layout from its size and configuration, stores the lines, and
 * pushes RemoteViews through AppWidgetManager as full or partial updates. Per-widget records in
 * WidgetPreferences are shared across calls: sizes, lines, install time, the initialized mark and
 * the full-rendering flag. The facade's runtime marker map is reset before a batch wherever a
 * caller asks for it. A widget that is not yet initialized, or that is flagged for full rendering,
 * is given a full update before the partial one so the partial views have a base to apply to.
 */
package ru.yandex.lannovo.widget.ext;

import lannovo.widget.actions.WidgetActionStarters;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.widget.RemoteViews;

import app.pkginfo.ArrayUtils;
import app.prefs.Switchable;
import app.prefs.Togglable;
import app.util2.DeviceUtils;
import lannovo.trends.CacheMarker;
import lannovo.trends.LannoVoSettings;
import ru.yandex.searchlib.LannoVoFacade;
import widget.events.EventParams;
import widget.events.EventReporter;
import widget.events.WidgetStatsReporter;
import widget.standalone.WidgetConfiguration;
import widget.standalone.WidgetLifecycleListener;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class WidgetUpdater {
    private final WidgetStatsReporter statsSender;
    private final WidgetLifecycleListener widgetSettings;

    /**
     * The third parameter is a height, not a row count; callers pass getRowsHint or the height
     * from the options bundle. Width comes from the stored max width, or from the live widget
     * options when none is stored (-1).
     */
    private WidgetLinesBuilder buildRenderState(Context context, int i, int maxRows) {
        WidgetConfiguration cachedInfo = WidgetUtils.getCachedInfo(context, i);
        WidgetIdSettings widgetIdSettings = new WidgetIdSettings(i);
        WidgetRegionManager widgetRegionManager = new WidgetRegionManager(widgetIdSettings, cachedInfo);
        WidgetLifecycleListener widgetLifecycle = this.widgetSettings;
        WidgetUtils.prepareInfo(cachedInfo, widgetLifecycle);
        Map<String, CacheMarker> map = Collections.emptyMap();
        int maxWidth = WidgetPreferences.getMaxWidth(context, i);
        if (maxWidth == -1) {
            maxWidth = WidgetUtils.getWidgetSize(context, i).x;
        }
        int rowsHint = getRowsHint(context, i);
        widgetLifecycle.onDestroy();
        InformerDataProvider informerDataProvider = new InformerDataProvider(context, map, LannoVoFacade.getExtraInformers(), maxWidth, rowsHint, false, null);
        int iconResId = widgetRegionManager.getIconResId();
        int previewCount = widgetRegionManager.getPreviewCount(context);
        widgetRegionManager.getVersion();
        // The region manager's getIconResId value is the fallback when the height is -1, and
        // getPreviewCount is the upper row bound; the builder receives one row fewer, so a height
        // that fits 3 rows gives a builder with 2.
        int rows = WidgetUtils.calcRows(context, maxRows, iconResId, previewCount, 1, false);
        widgetRegionManager.getVersion();
        return new WidgetLinesBuilder(context, widgetRegionManager, informerDataProvider, rows - 1, false);
    }

    /**
     * The second parameter is a line count. Zero or fewer lines notify the lifecycle listener
     * through onDisabled and return a NeverCondition; otherwise the condition combines the
     * widget's settings with the facade's enabled switch.
     */
    private Togglable createRenderer(Context context, int i, WidgetIdSettings widgetIdSettings, int widgetId) {
        Switchable clidCondition = LannoVoFacade.getEnabledSwitch();
        if (widgetIdSettings == null) {
            widgetIdSettings = new WidgetIdSettings(widgetId);
        }
        Context applicationContext = context.getApplicationContext();
        if (i <= 0) {
            this.widgetSettings.onDisabled();
            return new WidgetEnabledCondition.NeverCondition();
        }
        return new WidgetEnabledCondition(applicationContext, widgetIdSettings, clidCondition);
    }

    /**
     * Keeps, in their original order, the ids whose stored element list contains at least one of
     * the tags. For ids [5, 7] and tag "Time", where only widget 7 shows "Time", the result is
     * [7]. An empty id array or an empty tag list gives an empty array.
     */
    private static int[] filterIdsByTags(Context context, int[] iArr, String... strArr) {
        if (strArr.length > 0 && iArr.length > 0) {
            int[] iArr2 = new int[iArr.length];
            int i = 0;
            for (int i2 : iArr) {
                List<String> allElements = WidgetPreferences.getAllElements(context, i2);
                boolean z = false;
                int length = strArr.length;
                int i3 = 0;
                while (true) {
                    if (i3 < length) {
                        if (allElements.contains(strArr[i3])) {
                            z = true;
                            break;
                        }
                        i3++;
                    } else {
                        break;
                    }
                }
                if (z) {
                    iArr2[i] = i2;
                    i++;
                }
            }
            // iArr2 was sized for the worst case that every id matches; the copy trims it to the i
            // matches found.
            return Arrays.copyOf(iArr2, i);
        }
        return new int[0];
    }

    /**
     * The lines source must be a WidgetLinesBuilder because of the cast. A layout with no lines
     * gets the simple engine; otherwise a fresh InformerDataProvider is built over the given
     * marker map, sized like in buildRenderState.
     */
    private WidgetViewFactory createViews(Context context, int widgetId, WidgetLinesSource linesSource, Map<String, CacheMarker> prefs) {
        WidgetLinesBuilder linesBuilder = (WidgetLinesBuilder) linesSource;
        int size = linesBuilder.getLines().size();
        WidgetIdSettings widgetIdSettings = new WidgetIdSettings(widgetId);
        Togglable renderer = createRenderer(context, size, widgetIdSettings, widgetId);
        WidgetConfiguration info = WidgetUtils.getCachedInfo(context, widgetId);
        WidgetComponentFactory widgetComponentFactory = new WidgetComponentFactory(this.widgetSettings);
        if (size <= 0) {
            return widgetComponentFactory.createSimpleEngine(renderer, widgetIdSettings, info, prefs);
        }
        int maxWidth = WidgetPreferences.getMaxWidth(context, widgetId);
        if (maxWidth == -1) {
            maxWidth = WidgetUtils.getWidgetSize(context, widgetId).x;
        }
        int rowsHint = getRowsHint(context, widgetId);
        WidgetLifecycleListener lifecycle = this.widgetSettings;
        WidgetUtils.prepareInfo(info, lifecycle);
        lifecycle.onDestroy();
        return widgetComponentFactory.createEngine(renderer, widgetIdSettings, linesBuilder, info, new InformerDataProvider(context, prefs, LannoVoFacade.getExtraInformers(), maxWidth, rowsHint, false, null), prefs);
    }

    /**
     * Splits every widget into two groups. The first is the widgets that show an available
     * informer element, plus the remaining widgets whose renderer is on. These get
     * UPDATE_INFORMERS with a runtime reset. All other widgets get STOP_TROBER_SPINNING without a
     * reset. The first group is also flagged for full rendering when the informer id set has
     * changed, or, on Samsung devices, when one of its lines uses an element listed for
     * replacement.
     */
    public final void updateAll(Context context) {
        int[] enabledIds;
        int[] iArr;
        int[] allWidgetIds = WidgetUtils.getAllWidgetIds(context);
        Set<String> packages = WidgetUtils.getAvailableInformerIds();
        int[] filterIdsByTags = filterIdsByTags(context, allWidgetIds, (String[]) packages.toArray(new String[packages.size()]));
        int[] subtract = ArrayUtils.subtract(allWidgetIds, filterIdsByTags);
        boolean isEmpty = ArrayUtils.isEmpty(subtract);
        boolean z = false;
        if (!isEmpty) {
            // Widgets without matching elements are still updated while their renderer is on
            Switchable clidCondition = LannoVoFacade.getEnabledSwitch();
            if (subtract.length <= 0 || !clidCondition.isEnabled()) {
                enabledIds = new int[0];
            } else {
                enabledIds = new int[subtract.length];
                int i = 0;
                for (int i2 : subtract) {
                    // The stored last line index serves as the line count, so a widget whose index
                    // is zero or less gets a NeverCondition.
                    if (createRenderer(context, WidgetPreferences.getLastLineIndex(context, i2), null, i2).isOn()) {
                        enabledIds[i] = i2;
                        i++;
                    }
                }
                enabledIds = Arrays.copyOf(enabledIds, i);
            }
            if (filterIdsByTags.length == 0) {
                iArr = enabledIds;
            } else if (enabledIds.length == 0) {
                iArr = filterIdsByTags;
            } else {
                // Tagged ids come first, followed by the enabled untagged ids; for [3] and [8, 9]
                // the result is [3, 8, 9].
                iArr = Arrays.copyOf(filterIdsByTags, filterIdsByTags.length + enabledIds.length);
                System.arraycopy(enabledIds, 0, iArr, filterIdsByTags.length, enabledIds.length);
            }
        } else {
            iArr = filterIdsByTags;
        }
        Set<String> availableInformerIds = WidgetPreferences.getAvailableInformerIds(context);
        // A changed informer id set is stored, and every target widget is forced through a full
        // update at its next sendUpdate.
        if (!packages.equals(availableInformerIds)) {
            WidgetPreferences.saveAvailableInformerIds(context, packages);
            for (int i3 : iArr) {
                WidgetPreferences.saveFullRenderingNeeded(i3, context, true);
            }
        } else if (Build.MANUFACTURER.equalsIgnoreCase("samsung")) {
            Map<String, String> parseIdMap = ElementMapParser.parseIdMap(WidgetPreferences.getElementsForReplace(context));
            if (parseIdMap != null && !parseIdMap.isEmpty()) {
                Set<String> keySet = parseIdMap.keySet();
                for (int i4 : iArr) {
                    int lastLineIndex = WidgetPreferences.getLastLineIndex(context, i4);
                    boolean found = true;
                    int i5 = 0;
                    // Scans line indices from 0 up to, but not including, the last line index.
                    // found stays true only when some line's element string is a key of the
                    // replacement map; reaching the end without a match sets it to false.
                    while (true) {
                        if (i5 >= lastLineIndex) {
                            found = false;
                            break;
                        } else if (keySet.contains(WidgetPreferences.getElementsString(context, i5, i4))) {
                            break;
                        } else {
                            i5++;
                        }
                    }
                    if (found) {
                        WidgetPreferences.saveFullRenderingNeeded(i4, context, true);
                    }
                }
            }
        }
        if (iArr.length > 0) {
            Long lastUpdateTime = WidgetPreferences.getSuccessfulUpdateTime(context);
            if (lastUpdateTime != null) {
                // Milliseconds between the last successful update and this render; the event is
                // skipped when no successful update time is stored.
                long currentTimeMillis = System.currentTimeMillis() - lastUpdateTime.longValue();
                EventReporter statistics = LannoVoFacade.getStatistics();
                EventParams createParams = EventReporter.createParams(3);
                createParams.put("delay", currentTimeMillis);
                createParams.put("bucket", DeviceUtils.getRawAppStandbyBucket(context));
                try {
                    // If the power service cannot be queried, power_save_mode is reported as
                    // false.
                    z = ((PowerManager) context.getSystemService("power")).isPowerSaveMode();
                } catch (Exception unused) {
                }
                createParams.put("power_save_mode", z);
                statistics.report("lannovo_widget_delay_before_rendering", createParams);
            }
            sendUpdate(context, iArr, "ru.yandex.lannovo.widget.UPDATE_INFORMERS", null, true);
        }
        // Widgets that are not updated receive only the stop action, so none of them is left
        // without a message for this round.
        int[] subtract2 = ArrayUtils.subtract(allWidgetIds, iArr);
        if (ArrayUtils.isEmpty(subtract2)) {
            return;
        }
        sendUpdate(context, subtract2, "ru.yandex.lannovo.widget.STOP_TROBER_SPINNING", null, false);
    }

    /**
     * Compares the stored size with the new size from the options bundle, and stores the new size
     * before anything else. rowsChanged (z) holds when the row count for the old height differs
     * from the one for the new height, or when no height was stored (-1). widthChanged (z2) holds
     * when the width differs or was never stored. The first options call for a widget therefore
     * always re-renders it.
     */
    public final void onOptionsChanged(Context context, int i, Bundle optionsBundle) {
        int maxHeight = WidgetPreferences.getMaxHeight(context, i);
        int maxWidth = WidgetPreferences.getMaxWidth(context, i);
        Point sizeFromOptions = WidgetUtils.getSizeFromOptions(context, optionsBundle);
        WidgetPreferences.saveMaxWidth(context, i, sizeFromOptions.x);
        WidgetPreferences.saveMaxHeight(context, i, sizeFromOptions.y);
        WidgetConfiguration cachedInfo = WidgetUtils.getCachedInfo(context, i);
        WidgetUtils.prepareInfo(cachedInfo, this.widgetSettings);
        int minHeight = cachedInfo.getMinHeight();
        int maxRows = cachedInfo.getMaxRows();
        // reset is called after each pair of reads, before the configuration is read again for the
        // new height.
        cachedInfo.reset();
        int calcRows = WidgetUtils.calcRows(context, maxHeight, minHeight, maxRows, 1, false);
        int minHeight2 = cachedInfo.getMinHeight();
        int newMaxRows = cachedInfo.getMaxRows();
        cachedInfo.reset();
        int calcRows2 = WidgetUtils.calcRows(context, sizeFromOptions.y, minHeight2, newMaxRows, 1, false);
        boolean z = calcRows != calcRows2 || maxHeight == -1;
        boolean z2 = maxWidth != sizeFromOptions.x || maxWidth == -1;
        if (z || z2) {
            WidgetLinesBuilder buildRenderState = buildRenderState(context, i, sizeFromOptions.y);
            if (z) {
                // The lines are re-saved, forced, only when the row count changed; a change of
                // width alone re-renders without rewriting the lines.
                saveLinesAndNotify(context, i, buildRenderState, true);
            }
            // Clearing the runtime map and then resetting it gives a rebuilt marker map, which is
            // handed to the full update.
            LannoVoFacade.getRuntime().get().clear();
            LannoVoSettings runtime = LannoVoFacade.getRuntime();
            runtime.reset(context);
            pushViews(context, i, AppWidgetManager.getInstance(context), buildRenderState, runtime.get(), true);
            this.statsSender.reportSizeChanged(calcRows2, sizeFromOptions.x, sizeFromOptions.y, cachedInfo.getProviderClass());
        }
    }

    /**
     * Works in two passes. The first builds and saves the layout of each widget; the runtime map
     * is then reset once, and the second pass pushes full views and reports a render for each
     * widget, all against the same marker map.
     */
    public final void updateWidgets(Context context, int[] widgetIds) {
        if (widgetIds.length <= 0) {
            return;
        }
        int length = widgetIds.length;
        if (length <= 0) {
            return;
        }
        WidgetLinesBuilder[] widgetLinesBuilderArr = new WidgetLinesBuilder[length];
        for (int i = 0; i < length; i++) {
            int i2 = widgetIds[i];
            WidgetLinesBuilder buildRenderState = buildRenderState(context, i2, getRowsHint(context, i2));
            widgetLinesBuilderArr[i] = buildRenderState;
            saveLinesAndNotify(context, i2, buildRenderState, false);
        }
        LannoVoSettings runtime = LannoVoFacade.getRuntime();
        runtime.reset(context);
        Map<String, CacheMarker> map = runtime.get();
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        for (int i3 = 0; i3 < length; i3++) {
            pushViews(context, widgetIds[i3], appWidgetManager, widgetLinesBuilderArr[i3], map, false);
            reportRender(context, widgetIds[i3], widgetLinesBuilderArr[i3]);
        }
    }

    public final void updateBatteryWidgets(Context context) {
        String[] strArr = {"Battery"};
        int[] allAppWidgetIds = WidgetUtils.getAllWidgetIds(context);
        int[] filterIdsByTags = filterIdsByTags(context, allAppWidgetIds, strArr);
        if (filterIdsByTags.length > 0) {
            sendUpdate(context, filterIdsByTags, "ru.yandex.lannovo.widget.UPDATE_BATTERY", null, true);
        }
    }

    /**
     * Needs a non-empty "elementsToUpdate" array. Without an "appWidgetIds" entry the id list is
     * empty and nothing is sent. The whole bundle is passed on to the partial views as extra
     * options.
     */
    public final void updateSpecificWidgets(Context context, Bundle bundle) {
        String[] stringArray = bundle.getStringArray("elementsToUpdate");
        if (stringArray == null || stringArray.length <= 0) {
            return;
        }
        int[] intArray = bundle.containsKey("appWidgetIds") ? bundle.getIntArray("appWidgetIds") : null;
        if (intArray == null) {
            intArray = new int[0];
        }
        int[] filterIdsByTags = filterIdsByTags(context, intArray, stringArray);
        if (filterIdsByTags.length > 0) {
            sendUpdate(context, filterIdsByTags, "ru.yandex.lannovo.widget.UPDATE_SPECIFIC_INFORMERS", bundle, true);
        }
    }

    public final void updateTimeWidgets(Context context) {
        String[] strArr = {"Time"};
        int[] allAppWidgetIds = WidgetUtils.getAllWidgetIds(context);
        int[] filterIdsByTags = filterIdsByTags(context, allAppWidgetIds, strArr);
        if (filterIdsByTags.length > 0) {
            sendUpdate(context, filterIdsByTags, "ru.yandex.lannovo.widget.UPDATE_TIME", null, true);
        }
    }

    public WidgetUpdater(WidgetStatsReporter widgetStatsReporter, WidgetLifecycleListener widgetLifecycleListener) {
        this.statsSender = widgetStatsReporter;
        this.widgetSettings = widgetLifecycleListener;
    }

    /**
     * Rewrites the stored lines when forced, or when the new layout has more lines than the stored
     * last line index. The stored count is the line count plus one, so 3 lines are saved as a
     * count of 4. Each line's elements are saved under its index, and a LINES_CHANGED intent
     * carrying the widget id is sent.
     */
    private static void saveLinesAndNotify(Context context, int i, WidgetLinesBuilder widgetLinesBuilder, boolean z) {
        List<List<String>> lines = widgetLinesBuilder.getLines();
        int size = lines.size();
        if (z || size > WidgetPreferences.getLastLineIndex(context, i)) {
            WidgetUtils.getCachedInfo(context, i).reset();
            WidgetPreferences.saveLinesCount(context, i, size + 1);
            for (int i2 = 0; i2 < size; i2++) {
                WidgetPreferences.saveElements(context, lines.get(i2), i2, i);
            }
            Intent intent = new Intent("ru.yandex.lannovo.widget.LINES_CHANGED");
            WidgetIntents.attachWidgetId(intent, i);
            WidgetActionStarters.send(context, intent);
        }
    }

    /**
     * Returns a height, despite the name: the stored max height, or the live widget height when
     * none is stored (-1).
     */
    private static int getRowsHint(Context context, int i) {
        int maxHeight = WidgetPreferences.getMaxHeight(context, i);
        return maxHeight == -1 ? WidgetUtils.getWidgetSize(context, i).y : maxHeight;
    }

    /**
     * allowPartialUpdate only decides whether the runtime marker map is reset before the loop;
     * every widget in the array still gets a partial update.
     */
    private void sendUpdate(Context context, int[] iArr, String str, Bundle nextBundle, boolean allowPartialUpdate) {
        AppWidgetManager appWidgetManager;
        if (iArr.length <= 0) {
            return;
        }
        LannoVoSettings runtime = LannoVoFacade.getRuntime();
        if (allowPartialUpdate) {
            runtime.reset(context);
        }
        Map<String, CacheMarker> map = runtime.get();
        AppWidgetManager appWidgetManager2 = AppWidgetManager.getInstance(context);
        int length = iArr.length;
        for (int i = 0; i < length; i++) {
            int i2 = iArr[i];
            WidgetLinesBuilder buildRenderState = buildRenderState(context, i2, getRowsHint(context, i2));
            // A widget that has never been pushed successfully, or that is flagged for full
            // rendering, first gets a full update. The flag is cleared before the push, so a
            // failed push is not retried through the flag, although the missing initialized mark
            // still causes a full push next time.
            if (!WidgetPreferences.isInitialized(context, i2) || WidgetPreferences.isFullRenderingNeeded(context, i2)) {
                WidgetPreferences.saveFullRenderingNeeded(i2, context, false);
                appWidgetManager = appWidgetManager2;
                pushViews(context, i2, appWidgetManager2, buildRenderState, map, false);
            } else {
                appWidgetManager = appWidgetManager2;
            }
            // Builds views only for the given action and its bundle; a null result means no
            // partial update is sent for this widget.
            RemoteViews createRemoteViewsWithOptions = createViews(context, i2, buildRenderState, map).createRemoteViewsWithOptions(context, i2, str, nextBundle);
            if (createRemoteViewsWithOptions != null) {
                try {
                    appWidgetManager.partiallyUpdateAppWidget(i2, createRemoteViewsWithOptions);
                } catch (Exception unused) {
                    // If the partial update throws, a full update of the same layout takes its
                    // place.
                    pushViews(context, i2, appWidgetManager, buildRenderState, map, false);
                }
            }
            appWidgetManager2 = appWidgetManager;
            reportRender(context, i2, buildRenderState);
        }
    }

    /**
     * The renderer is built from the current line count, so a layout with no lines also triggers
     * the listener's onDisabled. The stored line count and whether the search line is shown are
     * included in the day-use report.
     */
    private void reportRender(Context context, int i, WidgetLinesSource widgetLinesSource) {
        WidgetIdSettings widgetIdSettings = new WidgetIdSettings(i);
        Togglable createRenderer = createRenderer(context, ((WidgetLinesBuilder) widgetLinesSource).getLines().size(), widgetIdSettings, i);
        this.statsSender.reportDayUse(context, i, LannoVoFacade.getClidProvider().getDeviceUuid(), createRenderer, WidgetUtils.getCachedInfo(context, i).getProviderClass(), WidgetPreferences.getLinesCount(context, i), widgetIdSettings.isSearchLineShown(context));
    }

    /**
     * Sends complete RemoteViews. A failed update is reported and leaves the widget unmarked, so
     * the next sendUpdate pushes full views again. The install time is recorded on the first push
     * whether or not it succeeded.
     */
    private void pushViews(Context context, int i, AppWidgetManager appWidgetManager, WidgetLinesSource widgetLinesSource, Map<String, CacheMarker> prefs, boolean reportRender) {
        boolean z;
        RemoteViews createRemoteViews = createViews(context, i, widgetLinesSource, prefs).createRemoteViews(context, i);
        try {
            appWidgetManager.updateAppWidget(i, createRemoteViews);
            z = true;
        } catch (Exception e) {
            LannoVoFacade.reportError(e);
            z = false;
        }
        if (WidgetPreferences.getInstallTime(context, i) == -1) {
            WidgetPreferences.saveInstallTime(context, i, System.currentTimeMillis());
        }
        if (reportRender) {
            reportRender(context, i, widgetLinesSource);
        }
        if (z) {
            WidgetPreferences.markInitialized(context, i);
        }
    }

    public final void cancelUpdates(Context context) {
        // Every widget receives the cancel action, with the runtime map reset first.
        sendUpdate(context, WidgetUtils.getAllWidgetIds(context), "ru.yandex.lannovo.widget.CANCEL_INFORMERS_UPDATE", null, true);
    }

    public final void notifyUpdateStarted(Context context, int[] iArr) {
        // Only the given widgets are notified, and the runtime map is not reset.
        sendUpdate(context, iArr, "ru.yandex.lannovo.widget.UPDATE_INFORMERS_STARTED", null, false);
    }
}

/*
 * Static accessors over a single SharedPreferences file, "widget_prefs". It holds global values
 * and per-widget values whose keys end in "-<id>". Every access goes through getPrefs, which
 * upgrades the stored data to PREFS_VERSION on the first access after the version changes. The
 * elements of each widget line are stored as a comma-joined string. Reads fall back to the
 * widget's WidgetConfiguration from WidgetUtils.getCachedInfo when nothing is stored.
 * Provider-enabled flags are keyed by provider class instead of by widget id.
 */
package ru.yandex.lannovo.widget.ext;

import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import app.pkginfo.ArrayUtils;
import app.util2.RangeUtils;
import ru.yandex.searchlib.LannoVoFacade;
import widget.standalone.WidgetConfiguration;

public final class WidgetPreferences {

    /**
     * Raising this requires a matching step in the getPrefs upgrade loop; files already at the new
     * version skip the loop.
     */
    static final int PREFS_VERSION = 6;

    private static final String PREFS_SUFFIX = "_prefs";

    private static final String PREF_PREFIX_ENABLED_ELEMENTS = "enabled_elements_";

    private static final String KEY_STORED_AVAILABLE_INFORMER_IDS = "stored_available_informer_ids";

    private static final String KEY_ENABLED_LINES_COUNT = "enabledLinesCount";
    private static final String KEY_LINES_COUNT = "linesCount";

    private static final String KEY_ELEMENTS_FOR_REPLACE = "elements_for_replace";
    private static final String KEY_ENABLED_ELEMENTS = "enabled_elements";
    private static final String KEY_TREND_ENABLED = "trend_enabled";

    private static final String KEY_SEARCHLINE_ENABLED = "searchline_enabled";

    private static final String KEY_SEARCHLINE_ENABLED_DEFAULT = "searchline_enabled_default";

    private static final String KEY_PERSONAL_COLLECTIONS_ENABLED = "personal_collections_enabled";

    private static final String KEY_PROVIDER_ENABLED = "provider_enabled";

    private static final String KEY_SUCCESSFUL_UPDATE_COMPLETED_TIME =
            "successful_update_completed_time";

    private static final String KEY_WIDGET_PREFS_VERSION = "widget_prefs_version";

    private static final String KEY_MAX_HEIGHT = "max_height";
    private static final String KEY_MAX_WIDTH = "max_width";
    private static final String KEY_TRANSPARENCY = "transparency";

    private static final String KEY_INSTALL_TIME = "install_time";

    private static final String KEY_LAST_DAYUSE_REPORT_TIME = "last_dayuse_report_time";

    private static final String KEY_FULL_RENDERING_NEEDED = "full_rendering_needed";

    private static final String KEY_INITIALIZED = "initialized";

    /**
     * The per-widget keys that clearWidget removes. Trend, searchline, personal-collections,
     * full-rendering and enabled-lines-count values are not listed, so they survive clearWidget.
     */
    private static final String[] preferenceKeys = {
            KEY_MAX_HEIGHT,
            KEY_MAX_WIDTH,
            KEY_INSTALL_TIME,
            KEY_LAST_DAYUSE_REPORT_TIME,
            KEY_TRANSPARENCY,
            KEY_LINES_COUNT,
            KEY_INITIALIZED
    };

    public static List<String> getElements(
            final Context context,
            final int lineNum, final int id
    ) {
        // Stored elements win. When nothing is stored for the line, or the stored value is empty,
        // the configuration's search group for that line is used, and a line past the last group
        // gives an empty list.
        List<String> elements = getElementsList(context, lineNum, id);
        if (!elements.isEmpty()) {
            return elements;
        }
        WidgetConfiguration info = WidgetUtils.getCachedInfo(context, id);
        List<List<String>> searchGroups = info.getSearchGroups();
        if (lineNum < searchGroups.size()) {
            return searchGroups.get(lineNum);
        }
        return Collections.emptyList();
    }

    private static String elementsKey(int lineNum, int id) {
        return prefKey(id, PREF_PREFIX_ENABLED_ELEMENTS + lineNum);
    }

    public static boolean isFullRenderingNeeded(Context context, int id) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getBoolean(prefKey(id, KEY_FULL_RENDERING_NEEDED), false);
    }

    public static boolean isProviderEnabled(
            final Context context,
            final Class<? extends AppWidgetProvider> providerClass
    ) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getBoolean(providerKey(providerClass), false);
    }

    public static boolean isInitialized(final Context context, final int widgetId) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getBoolean(prefKey(widgetId, KEY_INITIALIZED), false);
    }

    private static SharedPreferences getPrefs(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("widget" + PREFS_SUFFIX, Context.MODE_PRIVATE);

        // -1 means the file has no version yet; it is then stamped with the current version and no
        // upgrade steps run.
        int storedVersion = prefs.getInt(KEY_WIDGET_PREFS_VERSION, -1);
        if (storedVersion == PREFS_VERSION) {
            return prefs;
        }

        SharedPreferences.Editor editor = prefs.edit();

        // Runs each step from the stored version plus one up to PREFS_VERSION; for example, a
        // stored 4 runs steps 5 and 6. Steps read from prefs, which still holds the old values,
        // while all writes go to one editor applied at the end. So step 5 cannot see what step 2
        // wrote, and it repeats step 2's widget check for files older than version 2.
        if (storedVersion != -1) {
            // upgrade
            for (int curVersion = storedVersion + 1; curVersion <= PREFS_VERSION; ++curVersion) {
                if (curVersion == 2) {
                    int[] widgetIds = WidgetUtils.getAllWidgetIds(context);
                    if (!ArrayUtils.isEmpty(widgetIds)) {
                        // setting provider as enabled if there is at least one widget
                        // added on this device
                        editor.putBoolean(KEY_PROVIDER_ENABLED, true);
                    }
                } else if (curVersion == 3) {
                    for (int widgetId : WidgetUtils.getAllWidgetIds(context)) {
                        String oldKey = prefKey(widgetId, KEY_ENABLED_ELEMENTS);
                        String enabledElements = prefs.getString(oldKey, null);
                        String newKey = elementsKey(0, widgetId);
                        editor.putString(newKey, enabledElements)
                                .remove(oldKey);
                    }
                } else if (curVersion == 5) {
                    // Carries the old global flag over to the per-class key for WidgetExt, then
                    // removes the global key.
                    boolean otherEnabled = prefs.getBoolean(KEY_PROVIDER_ENABLED, false)
                            || (storedVersion < 2
                            && !ArrayUtils.isEmpty(WidgetUtils.getAllWidgetIds(context)));
                    editor.remove(KEY_PROVIDER_ENABLED)
                            .putBoolean(providerKey(WidgetExt.class), otherEnabled);
                } else if (curVersion == 6) {
                    for (int widgetId : WidgetUtils.getAllWidgetIds(context)) {
                        String oldKey = prefKey(widgetId, KEY_SEARCHLINE_ENABLED);
                        // Copies the per-widget searchline flag, which defaults to true, into the
                        // "default" key and keeps the original key.
                        boolean searchlineEnabled = prefs.getBoolean(oldKey, true);
                        editor.putBoolean(prefKey(widgetId, KEY_SEARCHLINE_ENABLED_DEFAULT), searchlineEnabled);
                    }
                }
            }
        }
        // apply updates the in-memory preferences at once, so the instance returned below already
        // shows the new version and the migrated values.
        editor.putInt(KEY_WIDGET_PREFS_VERSION, PREFS_VERSION).apply();

        return prefs;
    }

    /**
     * Removes the listed per-widget keys and the element lines from 0 up to maxRows - 1 of the
     * cached configuration. Element lines at or beyond maxRows are not removed.
     */
    public static void clearWidget(final Context context, final int id) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        for (String prefKey : preferenceKeys) {
            editor.remove(prefKey(id, prefKey));
        }
        WidgetConfiguration info = WidgetUtils.getCachedInfo(context, id);
        int maxRows = info.getMaxRows();
        for (int i = 0; i < maxRows; ++i) {
            editor.remove(elementsKey(i, id));
        }
        editor.apply();
    }

    public static void removeProvider(
            final Context context,
            final Class<? extends AppWidgetProvider> providerClass
    ) {
        SharedPreferences prefs = getPrefs(context);
        prefs.edit()
                .remove(providerKey(providerClass))
                .apply();
    }

    public static void saveElements(Context ctx, List<String> elements, int n, int id) {
        // Elements must not contain commas, because getElementsList splits on them. An empty list
        // is stored as "", which reads back as empty, so getElements then falls back to the
        // configured defaults.
        String value = TextUtils.join(",", elements);
        SharedPreferences prefs = getPrefs(ctx);
        prefs.edit()
                .putString(elementsKey(n, id), value)
                .apply();
    }

    public static void saveEnabledLinesCount(
            final Context context,
            final int id,
            final int enabledLinesCount
    ) {
        SharedPreferences prefs = getPrefs(context);
        prefs.edit()
                .putInt(prefKey(id, KEY_ENABLED_LINES_COUNT), enabledLinesCount)
                .apply();
    }

    public static void saveSuccessfulUpdateTime(Context context, long time) {
        SharedPreferences prefs = getPrefs(context);
        prefs.edit()
                .putLong(KEY_SUCCESSFUL_UPDATE_COMPLETED_TIME, time)
                .apply();
    }

    public static void saveInstallTime(Context context, int widgetId, long time) {
        SharedPreferences prefs = getPrefs(context);
        prefs.edit()
                .putLong(prefKey(widgetId, KEY_INSTALL_TIME), time)
                .apply();
    }

    public static void saveLastDayuseReportTime(Context context, int widgetId, long time) {
        SharedPreferences prefs = getPrefs(context);
        prefs.edit()
                .putLong(prefKey(widgetId, KEY_LAST_DAYUSE_REPORT_TIME), time)
                .apply();
    }

    public static void saveLinesCount(final Context context, final int widgetId, final int count) {
        getPrefs(context)
                .edit()
                .putInt(prefKey(widgetId, KEY_LINES_COUNT), count)
                .apply();
    }

    public static void saveMaxHeight(final Context context, final int widgetId,
            final int maxHeight) {
        getPrefs(context)
                .edit()
                .putInt(prefKey(widgetId, KEY_MAX_HEIGHT), maxHeight)
                .apply();
    }

    public static void saveMaxWidth(final Context context, final int widgetId,
            final int maxWidth) {
        getPrefs(context)
                .edit()
                .putInt(prefKey(widgetId, KEY_MAX_WIDTH), maxWidth)
                .apply();
    }

    public static void savePersonalCollectionsEnabled(
            final int widgetId,
            final Context context,
            final boolean enabled
    ) {
        SharedPreferences prefs = getPrefs(context);
        prefs.edit()
                .putBoolean(prefKey(widgetId, KEY_PERSONAL_COLLECTIONS_ENABLED), enabled)
                .apply();
    }

    public static void saveSearchlineEnabled(
            final int widgetId,
            final Context context,
            final boolean enabled
    ) {
        getPrefs(context)
                .edit()
                .putBoolean(prefKey(widgetId, KEY_SEARCHLINE_ENABLED), enabled)
                .apply();
    }

    public static void saveAvailableInformerIds(final Context context, final Set<String> ids) {
        SharedPreferences prefs = getPrefs(context);
        prefs.edit()
                .putStringSet(KEY_STORED_AVAILABLE_INFORMER_IDS, ids)
                .apply();
    }

    public static void saveTransparency(Context context, int widgetId, int transparency) {
        SharedPreferences prefs = getPrefs(context);
        prefs.edit()
                .putInt(prefKey(widgetId, KEY_TRANSPARENCY), transparency)
                .apply();
    }

    public static void saveTrendEnabled(final int widgetId, final Context context,
            final boolean enabled) {
        SharedPreferences prefs = getPrefs(context);
        prefs.edit()
                .putBoolean(prefKey(widgetId, KEY_TREND_ENABLED), enabled)
                .apply();
    }

    public static void saveFullRenderingNeeded(final int widgetId, final Context context,
            final boolean fullRenderingNeeded) {
        SharedPreferences prefs = getPrefs(context);
        prefs.edit()
                .putBoolean(prefKey(widgetId, KEY_FULL_RENDERING_NEEDED), fullRenderingNeeded)
                .apply();
    }

    public static void saveProviderEnabled(
            final Context context,
            final Class<? extends AppWidgetProvider> providerClass
    ) {
        SharedPreferences prefs = getPrefs(context);
        prefs.edit()
                .putBoolean(providerKey(providerClass), true)
                .apply();
    }

    public static void markInitialized(final Context context, final int widgetId) {
        SharedPreferences prefs = getPrefs(context);
        prefs.edit()
                .putBoolean(prefKey(widgetId, KEY_INITIALIZED), true)
                .apply();
    }

    public static int getLinesCount(final Context context, final int widgetId) {
        return getLinesCountInternal(context, widgetId);
    }

    public static int getLastLineIndex(final Context context, final int widgetId) {
        WidgetUtils.getCachedInfo(context, widgetId).reset();
        // One less than the lines count; for example, 3 lines give 2.
        return getLinesCountInternal(context, widgetId) - 1;
    }

    public static String getElementsForReplace(Context ctx) {
        SharedPreferences prefs = getPrefs(ctx);
        return prefs.getString(KEY_ELEMENTS_FOR_REPLACE, null);
    }

    public static ArrayList getAllElements(Context ctx, int id) {
        ArrayList elements = new ArrayList();
        int lastLine = getLastLineIndex(ctx, id);
        for (int i = 0; i < lastLine; ++i) {
            elements.addAll(getElements(ctx, i, id));
        }
        // When the stored lines give no elements at all, the configuration's search types are
        // returned instead.
        if (elements.isEmpty()) {
            WidgetConfiguration info = WidgetUtils.getCachedInfo(ctx, id);
            List<String> defaultElements = info.getSearchTypes();
            elements.addAll(defaultElements);
        }
        return elements;
    }

    public static int getEnabledLinesCount(final Context context, final int widgetId) {
        // -1 when the count has never been saved.
        return getPrefs(context).getInt(prefKey(widgetId, KEY_ENABLED_LINES_COUNT), -1);
    }

    public static Long getSuccessfulUpdateTime(Context context) {
        SharedPreferences prefs = getPrefs(context);
        long time = prefs.getLong(KEY_SUCCESSFUL_UPDATE_COMPLETED_TIME, 0);
        // A missing or non-positive time is returned as null, so callers must handle null rather
        // than 0.
        if (time > 0) {
            return time;
        }
        return null;
    }

    public static long getInstallTime(Context context, int widgetId) {
        SharedPreferences prefs = getPrefs(context);
        // -1 when no install time has been saved for this widget.
        return prefs.getLong(prefKey(widgetId, KEY_INSTALL_TIME), -1);
    }

    static String prefKey(int id, String key) {
        // For example, prefKey(12, "max_height") gives "max_height-12".
        return key + "-" + id;
    }

    public static long getLastDayuseReportTime(Context context, int widgetId) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getLong(prefKey(widgetId, KEY_LAST_DAYUSE_REPORT_TIME), -1);
    }

    private static int getLinesCountInternal(final Context context, final int widgetId) {
        SharedPreferences prefs = getPrefs(context);
        // The stored count is used when present. Otherwise the count is derived from
        // WidgetUtils.getRowCount and capped at the configuration's getMinHeight value, and the
        // derived value is not written back.
        int res = prefs.getInt(prefKey(widgetId, KEY_LINES_COUNT), -1);
        if (res == -1) {
            WidgetConfiguration info = WidgetUtils.getCachedInfo(context, widgetId);
            boolean preparedInfo = WidgetUtils.prepareInfo(info,
                    LannoVoFacade.getClidConfig());
            res = WidgetUtils.getRowCount(widgetId, context, preparedInfo);
            res = Math.min(res, info.getMinHeight());
        }
        return res;
    }

    public static int getMaxHeight(final Context context, final int widgetId) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getInt(prefKey(widgetId, KEY_MAX_HEIGHT), -1);
    }

    public static int getMaxWidth(final Context context, final int widgetId) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getInt(prefKey(widgetId, KEY_MAX_WIDTH), -1);
    }

    private static String providerKey(final Class<? extends AppWidgetProvider> providerClass) {
        // One flag per provider class, keyed by its canonical name, so two providers never share a
        // flag.
        return KEY_PROVIDER_ENABLED + "-" + providerClass.getCanonicalName();
    }

    public static Set<String> getAvailableInformerIds(final Context context) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getStringSet(KEY_STORED_AVAILABLE_INFORMER_IDS, null);
    }

    public static List<String> getElementsList(
            final Context context,
            final int lineNum,
            final int widgetId
    ) {
        String elements = getElementsString(context, lineNum, widgetId);
        if (elements != null) {
            // An empty stored string gives an empty list, and "a,b" gives [a, b]. Arrays.asList
            // returns a fixed-size list, so callers cannot add or remove items.
            final String[] eleArray =
                    !TextUtils.isEmpty(elements) ? elements.split(",") : null;
            return eleArray != null ? Arrays.asList(eleArray) : Collections.emptyList();
        }
        return Collections.emptyList();
    }

    public static String getElementsString(
            final Context context,
            final int lineNum,
            final int id
    ) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getString(elementsKey(lineNum, id), null);
    }

    public static int getTransparency(Context context, int widgetId) {
        SharedPreferences prefs = getPrefs(context);
        // Defaults to 20 when unset and is clamped to 0..100; for example, a stored 130 is read as
        // 100.
        int transparency = prefs.getInt(prefKey(widgetId, KEY_TRANSPARENCY), 20);
        return RangeUtils.clamp(transparency, 0, 100);
    }

    public static boolean hasElement(Context context, final String element, final int widgetId) {
        int lastIndex = getLastLineIndex(context, widgetId);
        for (int i = 0; i < lastIndex; ++i) {
            if (getElements(context, i, widgetId).contains(element)) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasElementInAny(
            final Context context,
            final int[] widgets
    ) {
        // Returns true at the first widget whose lines contain "Battery"; an empty array gives
        // false.
        for (int widget : widgets) {
            if (hasElement(context, "Battery", widget)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isPersonalCollectionsEnabled(
            final Context context, final int widgetId
    ) {
        SharedPreferences prefs = getPrefs(context);
        // Personal collections, searchline and trend flags all default to true when nothing is
        // stored.
        return prefs.getBoolean(prefKey(widgetId, KEY_PERSONAL_COLLECTIONS_ENABLED), true);
    }

    public static boolean isSearchlineEnabled(
            final Context context, final int widgetId
    ) {
        return getPrefs(context).getBoolean(prefKey(widgetId, KEY_SEARCHLINE_ENABLED), true);
    }

    public static boolean isSearchlineEnabledDefault(
            final Context context,
            final int widgetId
    ) {
        return getPrefs(context).getBoolean(prefKey(widgetId, KEY_SEARCHLINE_ENABLED_DEFAULT), true);
    }

    public static boolean isTrendEnabled(final Context context, int widgetId) {
        return getPrefs(context).getBoolean(prefKey(widgetId, KEY_TREND_ENABLED), true);
    }
}

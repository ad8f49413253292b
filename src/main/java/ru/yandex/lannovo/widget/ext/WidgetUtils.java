/*
 * Resolves widget ids, configurations and sizes for the provider classes in the facade's informer
 * list. getAllWidgetIds merges the ids of all modules. getCachedInfo keeps one WidgetConfiguration
 * per widget id in a static cache, filled by getWidgetInfo, which maps a widget's provider class
 * to the matching module configuration. Sizes are read in dp from the widget options bundle, and
 * calcRows with getHeightForRows turns a height into a row count using dimension resources. The
 * class also builds the set of informer element ids that decides which widgets an informer refresh
 * updates.
 */
package ru.yandex.lannovo.widget.ext;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Bundle;
import android.util.SparseArray;

import com.yandex.widget.R;

import ru.yandex.searchlib.LannoVoFacade;
import widget.standalone.WidgetConfiguration;
import widget.standalone.WidgetDependencies;
import widget.standalone.WidgetLifecycleListener;
import widget.standalone.WidgetModule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lannovo.trends.WidgetHost;

public final class WidgetUtils {
    public static final int[] emptyIds = new int[0];
    public static final String widgetClassName = WidgetExt.class.getName();
    /**
     * A single shared instance returned for widget id 0; both coordinates are -1, which callers
     * read as an unknown size, and it must not be modified.
     */
    private static final Point defaultSize = new Point(-1, -1);
    private static final WidgetInfoCache infoCache = new WidgetInfoCache();

    /**
     * Holds configurations by widget id for as long as the static instance lives; an entry is
     * never replaced or removed once stored.
     */
    static final class WidgetInfoCache {
        private SparseArray<WidgetConfiguration> infos;

        WidgetInfoCache() {
            this.infos = new SparseArray<>();
        }

        public final WidgetConfiguration getInfo(Context context, int i) {
            WidgetConfiguration widgetConfiguration;
            try {
                widgetConfiguration = this.infos.get(i);
            } catch (ArrayIndexOutOfBoundsException e) {
                LannoVoFacade.getStatistics().logError("Error in SparseArray.get()", e);
                widgetConfiguration = null;
            }
            if (widgetConfiguration == null) {
                widgetConfiguration = WidgetUtils.getWidgetInfo(context, i);
                try {
                    this.infos.put(i, widgetConfiguration);
                } catch (ArrayIndexOutOfBoundsException e) {
                    LannoVoFacade.getStatistics().logError("Error in SparseArray.put()", e);
                }
            }
            return widgetConfiguration;
        }
    }

    /**
     * Each module's ids are placed in front of the ids gathered so far, so for modules with [1, 2]
     * and then [5] the result is [5, 1, 2]. When only one module has ids, its own array is
     * returned, and a null informer list gives the shared empty array.
     */
    public static int[] getAllWidgetIds(Context context) {
        List<WidgetModule> informerList = LannoVoFacade.getInformerList();
        int[] iArr = emptyIds;
        if (informerList == null) {
            return iArr;
        }
        for (WidgetModule widgetModule : informerList) {
            int[] widgetIds = widgetModule.getWidgetInfo().getWidgetIds(context);
            if (widgetIds.length != 0) {
                if (iArr.length == 0) {
                    iArr = widgetIds;
                } else {
                    int[] copyOf = Arrays.copyOf(widgetIds, widgetIds.length + iArr.length);
                    System.arraycopy(iArr, 0, copyOf, widgetIds.length, iArr.length);
                    iArr = copyOf;
                }
            }
        }
        return iArr;
    }

    /**
     * The configuration's getMinHeight value is passed as the fallback row count, used only when
     * the widget height is unknown (-1).
     */
    public static int getRowCount(int appWidgetId, Context context, boolean useRoundedDesign) {
        WidgetConfiguration cachedInfo = getCachedInfo(context, appWidgetId);
        int height = getWidgetSize(context, appWidgetId).y;
        int minHeight = cachedInfo.getMinHeight();
        int maxRows = cachedInfo.getMaxRows();
        cachedInfo.reset();
        return calcRows(context, height, minHeight, maxRows, 1, useRoundedDesign);
    }

    /**
     * One less than getRowCount; for example, a height that fits 3 rows gives index 2.
     */
    public static int getLastRowIndex(int appWidgetId, Context context, boolean useRoundedDesign) {
        WidgetConfiguration cachedInfo = getCachedInfo(context, appWidgetId);
        cachedInfo.reset();
        int height = getWidgetSize(context, appWidgetId).y;
        int minHeight = cachedInfo.getMinHeight();
        int maxRows = cachedInfo.getMaxRows();
        cachedInfo.reset();
        return calcRows(context, height, minHeight, maxRows, 1, useRoundedDesign) - 1;
    }

    public static String withSidePrefix(String str) {
        return "Side." + str;
    }

    /**
     * Converts a dimension resource from pixels to dp by dividing by the display density, so the
     * result compares directly with option sizes. Zero or one line uses the minimum resize height,
     * 2 and 3 lines have their own dimensions, and 4 or more share the 4-line dimension. Each case
     * picks the rounded-corner variant when useRoundedDesign is set.
     */
    public static int getHeightForRows(int lines, Context context, boolean useRoundedDesign) {
        Resources resources = context.getResources();
        int i = R.dimen.lannovo_widgetext_rounded_corners_design_min_resize_height;
        if (lines < 1) {
            if (!useRoundedDesign) {
                i = R.dimen.lannovo_widgetext_min_resize_height;
            }
            // For fewer than one line, i is the rounded minimum resize height unless the plain
            // design is asked for.
            return (int) (resources.getDimension(i) / resources.getDisplayMetrics().density);
        }
        return (int) (resources.getDimension(lines != 1 ? lines != 2 ? lines != 3 ? useRoundedDesign ? R.dimen.lannovo_widgetext_rounded_corners_design_4_lines_height : R.dimen.lannovo_widgetext_4_lines_height : useRoundedDesign ? R.dimen.lannovo_widgetext_rounded_corners_design_3_lines_height : R.dimen.lannovo_widgetext_3_lines_height : useRoundedDesign ? R.dimen.lannovo_widgetext_rounded_corners_design_2_lines_height : R.dimen.lannovo_widgetext_2_lines_height : !useRoundedDesign ? R.dimen.lannovo_widgetext_min_resize_height : i) / resources.getDisplayMetrics().density);
    }

    public static Point getSizeFromOptions(Context context, Bundle bundle) {
        int i;
        int dimension;
        Resources resources = context.getResources();
        if (bundle == null) {
            i = (int) (resources.getDimension(R.dimen.lannovo_widgetext_width) / resources.getDisplayMetrics().density);
            // With no options bundle, both width and height take the widget width dimension
            // converted to dp.
            dimension = (int) (resources.getDimension(R.dimen.lannovo_widgetext_width) / resources.getDisplayMetrics().density);
        } else {
            // In landscape the platform's max width and min height are read, and in portrait the
            // min width and max height; a missing key gives -1.
            if (resources.getConfiguration().orientation == 2) {
                i = bundle.getInt("appWidgetMaxWidth", -1);
                dimension = bundle.getInt("appWidgetMinHeight", -1);
            } else {
                i = bundle.getInt("appWidgetMinWidth", -1);
                dimension = bundle.getInt("appWidgetMaxHeight", -1);
            }
        }
        return new Point(i, dimension);
    }

    public static <T extends AppWidgetProvider> int[] getWidgetIds(Context context, Class<T> cls) {
        int[] allAppWidgetIds;
        // A context without resources yields the shared empty array; a failure from the widget
        // manager is logged and also yields the empty array.
        if (context.getResources() == null) {
            return emptyIds;
        }
        try {
            allAppWidgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, (Class<?>) cls));
        } catch (Exception e) {
            LannoVoFacade.getStatistics().logError("Exception when calling WidgetUtils.getAllAppWidgetIds()", e);
            allAppWidgetIds = emptyIds;
        }
        return allAppWidgetIds;
    }

    private static WidgetConfiguration getDefaultInfo() {
        return findInfoByClass(widgetClassName);
    }

    /**
     * A height of -1 returns defaultRows unchanged. Otherwise row counts are tried from maxRows
     * down to one above minRows, and the first whose height fits is returned; if none fits,
     * minRows is returned. E.g. with 4 and 1, a height that fits 3 rows but not 4 gives 3.
     */
    public static int calcRows(Context context, int height, int defaultRows, int maxRows, int minRows, boolean useRoundedDesign) {
        if (height == -1) {
            return defaultRows;
        }
        int rows = maxRows;
        while (rows > minRows) {
            if (height >= getHeightForRows(rows, context, useRoundedDesign)) {
                return rows;
            }
            rows--;
        }
        return minRows;
    }

    /**
     * Uses the provider class of the installed widget to pick the module configuration; when the
     * widget info or its provider is unavailable, the lookup falls back to getDefaultInfo.
     */
    static WidgetConfiguration getWidgetInfo(Context context, int i) {
        AppWidgetProviderInfo appWidgetProviderInfo;
        try {
            appWidgetProviderInfo = AppWidgetManager.getInstance(context).getAppWidgetInfo(i);
        } catch (Exception e) {
            LannoVoFacade.getStatistics().logError("Failed to get appWidget info", e);
            appWidgetProviderInfo = null;
        }
        if (appWidgetProviderInfo != null) {
            ComponentName componentName = appWidgetProviderInfo.provider;
            if (componentName != null) {
                return findInfoByClass(componentName.getClassName());
            }
        }
        return getDefaultInfo();
    }

    /**
     * Prefixes every primary key of the informer's settings, so a key "x" becomes "Side.x".
     */
    public static ArrayList buildSidesList(WidgetDependencies dependencies) {
        Collection<String> names = dependencies.getSettings().getPrimaryKeys();
        ArrayList arrayList = new ArrayList(names.size());
        for (String str : names) {
            arrayList.add(withSidePrefix(str));
        }
        return arrayList;
    }

    /**
     * Element ids of the informers that an informer download refreshes: the built-in data
     * informers and the side-prefixed ids of the enabled extension informers. Widgets that show
     * one of them are always updated.
     */
    public static Set<String> getAvailableInformerIds() {
        Set<String> ids = new HashSet<>(Arrays.asList(InformerDataProvider.defaultElements));
        for (WidgetHost host : LannoVoFacade.getExtraInformers()) {
            if (host instanceof WidgetDependencies && host.isEnabled()) {
                ids.addAll(buildSidesList((WidgetDependencies) host));
            }
        }
        return ids;
    }

    public static WidgetConfiguration getCachedInfo(Context context, int i) {
        return infoCache.getInfo(context, i);
    }

    /**
     * Matches against the fully qualified name of each module's provider class, and falls back to
     * getDefaultInfo when no module matches.
     */
    public static WidgetConfiguration findInfoByClass(String str) {
        for (WidgetModule widgetModule : LannoVoFacade.getInformerList()) {
            WidgetConfiguration widgetInfo = widgetModule.getWidgetInfo();
            if (str.equals(widgetInfo.getProviderClass().getName())) {
                return widgetInfo;
            }
        }
        return getDefaultInfo();
    }

    public static Point getWidgetSize(Context context, int i) {
        // Widget id 0 gets the shared (-1, -1) size without asking the widget manager.
        return i == 0 ? defaultSize : getSizeFromOptions(context, AppWidgetManager.getInstance(context).getAppWidgetOptions(i));
    }

    /**
     * Reads the provider class, signals onEnabled on the listener, and returns false in every
     * case.
     */
    public static boolean prepareInfo(WidgetConfiguration widgetConfiguration, WidgetLifecycleListener widgetLifecycleListener) {
        widgetConfiguration.getProviderClass();
        widgetLifecycleListener.onEnabled();
        return false;
    }
}

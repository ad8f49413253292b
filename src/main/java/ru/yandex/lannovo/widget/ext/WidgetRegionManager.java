/*
 * Holds one of two pairs in untyped fields, chosen by the constructor. The first constructor
 * stores an application Context with an InformerHolder, and the second stores a WidgetSettings
 * with a WidgetConfiguration. Each method casts to the pair it needs, so which methods work
 * depends on the constructor used. The region methods and getRegion need the first pair. The
 * title, icon, version, items and preview-count methods need the second pair. Regions are written
 * to the "lannovo_region_preferences" file under three keys and read back through
 * RegionPreferences.
 */
package ru.yandex.lannovo.widget.ext;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;
import java.util.Map;

import app.pkginfo.ArrayUtils;
import region.model.Informer;
import region.model.InformerSource;

import ru.yandex.searchlib.LannoVoFacade;
import ru.yandex.lannovo.widget.ext.preferences.RegionPreferences;
import widget.standalone.WidgetConfiguration;
import lannovo.trends.LannoVoSettings;

public final class WidgetRegionManager implements WidgetDataProvider, InformerSource {

    private final Object owner;
    private final Object dataSource;

    /**
     * The runtime settings are reset with the application context before their informer map is
     * read, so the holder is built from the map read after the reset.
     */
    public WidgetRegionManager(Context context) {
        owner = context.getApplicationContext();

        final LannoVoSettings settings = LannoVoFacade.getRuntime();
        settings.reset((Context) owner);

        final Map informers = settings.get();
        dataSource = new InformerHolder(informers);
    }

    public WidgetRegionManager(WidgetSettings worldSettings, WidgetConfiguration configuration) {
        owner = worldSettings;
        dataSource = configuration;
    }

    public final boolean hasNoStoredRegion() {
        return RegionPreferences.loadRegion((Context) owner) == null;
    }

    public final void saveRegion(Informer value) {
        Context context = (Context) owner;
        SharedPreferences.Editor preferences;
        // A null value removes all three region keys. apply writes the change asynchronously.
        if (value != null) {
            preferences = context.getSharedPreferences("lannovo_region_preferences", Context.MODE_PRIVATE)
                    .edit()
                    .putInt("region_id", value.getId())
                    .putString("region_title", value.getTitle())
                    .putString("region_subtitle", value.getSubtitle());
        } else {
            preferences = context.getSharedPreferences("lannovo_region_preferences", Context.MODE_PRIVATE)
                    .edit()
                    .remove("region_id")
                    .remove("region_title")
                    .remove("region_subtitle");
        }

        preferences.apply();
    }

    @Override
    public final int getTitleResId() {
        // Returns the configuration's minimum width.
        return ((WidgetConfiguration) dataSource).getMinWidth();
    }

    @Override
    public final int getIconResId() {
        // Returns the configuration's minimum height.
        return ((WidgetConfiguration) dataSource).getMinHeight();
    }

    /**
     * Resets the configuration as a side effect and always returns 1.
     */
    @Override
    public final int getVersion() {
        ((WidgetConfiguration) dataSource).reset();
        return 1;
    }

    @Override
    public final List getItems(Context context, int lineIndex) {
        return ((WidgetSettings) owner).getLineElements(context, lineIndex);
    }

    public final Informer getRegion() {
        return ((InformerHolder) dataSource).getCurrent();
    }

    @Override
    public final Informer getCurrent() {
        return RegionPreferences.loadRegion((Context) owner);
    }

    public final ArrayUtils getSettings() {
        return LannoVoFacade.getStatsProvider().createWidgetPreferences();
    }

    /**
     * A negative color scheme returns maxRows as is. Otherwise the result is 1 plus the smaller of
     * scheme and maxRows, and the configuration is also reset through getVersion. For example,
     * scheme 3 with maxRows 2 gives 1 + 2 = 3.
     */
    @Override
    public final int getPreviewCount(Context context) {
        int scheme = ((WidgetSettings) owner).getColorScheme(context);
        WidgetConfiguration configuration = (WidgetConfiguration) dataSource;

        if (scheme < 0) {
            return configuration.getMaxRows();
        }

        int themesCount = Math.min(scheme, configuration.getMaxRows());
        return getVersion() + themesCount;
    }

}

package ru.yandex.lannovo.widget.ext.preferences;

import android.app.Application;
import android.content.Context;

import app.pkginfo.ArrayUtils;
import region.model.Informer;
import region.model.InformerSource;

/** Источник информера с регионом, сохранённым в настройках. */
public abstract class RegionPreferenceSource implements InformerSource {
    private Context appContext;

    /**
     * Keeps only the application context, so no activity is held.
     */
    public RegionPreferenceSource(Application application) {
        appContext = application.getApplicationContext();
    }

    @Override
    public final Informer getCurrent() {
        // Returns null when no region is saved.
        if (RegionPreferences.loadRegion(appContext) == null) {
            return null;
        }

        return RegionPreferences.loadRegion(appContext);
    }

    /**
     * The widget preferences of this region source; non-null lets the widget settings offer a
     * region choice.
     */
    public abstract ArrayUtils createWidgetPreferences();
}

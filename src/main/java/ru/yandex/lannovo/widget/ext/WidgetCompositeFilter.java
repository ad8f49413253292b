/*
 * Feature flags that answer a key by asking one WidgetExtensionChecker per placed WidgetExtConfig
 * widget, combined in a CompositeFlags. The composite is built lazily and reused until the list of
 * widget ids changes. With no widgets placed, every key is reported disabled.
 */
package ru.yandex.lannovo.widget.ext;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Arrays;

import app.pkginfo.ArrayUtils;
import app.prefs.Switchable;
import lannovo.trends.CompositeFlags;
import lannovo.trends.FeatureFlags;

final class WidgetCompositeFilter implements FeatureFlags {

    /**
     * Shared answer for the no-widget case, false for every key.
     */
    private static final FeatureFlags EMPTY_FILTER = new FeatureFlags() {
        @Override
        public boolean isEnabled() {
            return false;
        }

        @Override
        public boolean isEnabledFor(@NonNull String key) {
            return false;
        }
    };

    private final WidgetExtConfig provider;
    private final Context context;
    private final Switchable statsSource;
    /**
     * lastIds and cachedFilter are set together and record the id list the cached composite was
     * built for.
     */
    private int[] lastIds = null;
    private CompositeFlags cachedFilter = null;

    WidgetCompositeFilter(@NonNull Application application,
                          @NonNull WidgetExtConfig provider,
                          @NonNull Switchable statsSource) {
        context = application.getApplicationContext();
        this.provider = provider;
        this.statsSource = statsSource;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public boolean isEnabledFor(String key) {
        int[] ids = this.provider.getWidgetIds(this.context);

        // Rebuild the composite filter only when the set of widget ids changes
        FeatureFlags filter;
        if (ArrayUtils.isEmpty(ids)) {
            filter = EMPTY_FILTER;
        } else if (this.cachedFilter == null || !Arrays.equals(this.lastIds, ids)) {
            ArrayList<FeatureFlags> extensionControllers =
                    new ArrayList<>(ids.length);
            int[] widgetIds = ids;
            int count = ids.length;

            for (int i = 0; i < count; ++i) {
                int id = widgetIds[i];
                WidgetExtensionChecker extensionChecker =
                        new WidgetExtensionChecker(context, id, this.statsSource);
                extensionControllers.add(extensionChecker);
            }

            // A copy is kept so later changes to the array returned by getWidgetIds cannot alter
            // the cached comparison.
            lastIds = Arrays.copyOf(ids, ids.length);
            CompositeFlags composite = new CompositeFlags(extensionControllers);
            filter = composite;
            this.cachedFilter = composite;
        } else {
            filter = this.cachedFilter;
        }

        return filter.isEnabledFor(key);
    }
}

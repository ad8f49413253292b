/*
 * Preview data for the trend lines. The data source prefers the region manager's current informer,
 * then its stored region, and otherwise the base class source. Each trend item is a static sample
 * whose query text comes from a string resource, so building a preview starts no loading.
 */
package ru.yandex.lannovo.widget.ext.preferences;

import android.content.Context;

import com.yandex.widget.R;

import java.util.Collection;

import region.model.Informer;
import region.model.InformerSource;
import app.pkginfo.ArrayUtils;
import caltavik.TrendQueryState;
import ru.yandex.lannovo.widget.ext.WidgetRegionManager;
import lannovo.trends.PreviewDataProvider;
import lannovo.trends.WidgetHost;

public final class TrendPreviewRenderer extends PreviewDataProvider {
    private final InformerSource sourceProvider;

    /**
     * getCurrent falls back to getRegion when no current informer exists, and the result can still
     * be null.
     */
    static final class PreviewSourceProvider implements InformerSource {
        WidgetRegionManager settingsSource;

        PreviewSourceProvider(Context context) {
            settingsSource = new WidgetRegionManager(context);
        }

        @Override
        public final Informer getCurrent() {
            Informer regionInfo = settingsSource.getCurrent();
            if (regionInfo != null) {
                return regionInfo;
            }
            return settingsSource.getRegion();
        }

        public final ArrayUtils getSettings() {
            return settingsSource.getSettings();
        }
    }

    /**
     * Static sample with no network work: load, refresh, clear and hide do nothing, and it has no
     * meta data.
     */
    private static final class SamplePreviewItem implements TrendQueryState {
        /**
         * Held only to read the sample query string.
         */
        private final Context context;

        SamplePreviewItem(Context context) {
            this.context = context;
        }

        @Override
        public final void clear() {

        }

        @Override
        public final String getQuery() {
            return context.getString(R.string.lannovo_widget_trend_sample);
        }

        @Override
        public final void load() {
        }

        @Override
        public final long getExpiry() {
            // The largest possible expiry value for the sample item.
            return Long.MAX_VALUE;
        }

        @Override
        public final void hide() {
        }

        @Override
        public final void refresh() {
        }

        @Override
        public final String getMeta() {
            return null;
        }
    }

    public TrendPreviewRenderer(Context context, Collection<WidgetHost> trendsProviders) {
        super(context, trendsProviders);
        sourceProvider = new PreviewSourceProvider(context);
    }

    @Override
    protected final Informer getDataSource() {
        // The cast is needed because the field is typed as the interface; a null result defers to
        // the base class.
        Informer informer = ((PreviewSourceProvider)sourceProvider).getCurrent();
        return informer == null ? super.getDataSource() : informer;
    }

    @Override
    protected final TrendQueryState createTrendItem() {
        return new SamplePreviewItem(getContext());
    }
}

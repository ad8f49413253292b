/*
 * Provides the public default builder, which starts with BundleSyncer.DEFAULT and supplies the
 * addInterceptor override that the base builder's constructor needs.
 */
package ru.yandex.searchlib;

import ru.yandex.common.clid.BundleSyncer;
import lannovo.trends.CacheStrategy;

public final class LannoVoBuilders {
    public static DefaultBuilder newBuilder() {
        return new DefaultBuilder();
    }

    public static final class DefaultBuilder extends LannoVoConfig.Builder {
        DefaultBuilder() {
            bundleSyncer = BundleSyncer.DEFAULT;
        }

        /**
         * BaseBuilder's constructor calls this before this class's constructor body runs, so it
         * only stores into the inherited cacheStrategy field.
         */
        @Override
        public final void addInterceptor(CacheStrategy.NoOpStrategy interceptor) {
            this.cacheStrategy = interceptor;
        }

        public final DefaultBuilder setPluginCollection(CacheStrategy strategy) {
            this.cacheStrategy = strategy;
            return this;
        }
    }
}

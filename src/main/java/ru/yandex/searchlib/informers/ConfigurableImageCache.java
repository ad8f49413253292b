/*
 * Public base that only forwards its configuration to the package-private InformerImageCache.
 */
package ru.yandex.searchlib.informers;

import images.ImageCacheConfig;

public abstract class ConfigurableImageCache<T, C extends ImageCacheConfig> extends InformerImageCache<T, C> {
    protected ConfigurableImageCache(C config) {
        super(config);
    }
}

/*
 * Image cache that gathers URLs from several per-informer caches and downloads them all through
 * its own cache, built from the default configuration.
 */
package ru.yandex.searchlib.informers;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import images.ImageCache;
import images.ImageCacheConfig;
import lannovo.trends.ResponseData;

public final class CombinedImageCache extends ConfigurableImageCache<ResponseData, ImageCacheConfig> {

    /**
     * The child caches are consulted only for their URL sets; loading goes through this instance's
     * inherited cache.
     */
    private final List<InformerImageCache<ResponseData, ImageCacheConfig>> imageCaches;

    CombinedImageCache(Context context, ArrayList imageCaches) {
        super(ImageCache.createDefaultConfig(context));
        this.imageCaches = imageCaches;
    }

    @Override
    protected final HashSet<String> getUrls(ResponseData data) {
        // Returns the union: null sets are skipped, URLs shared by several children collapse in
        // the HashSet, and an empty child list gives an empty set.
        HashSet<String> result = new HashSet<>();
        for (InformerImageCache<ResponseData, ImageCacheConfig> cache : imageCaches) {
            HashSet<String> urls = cache.getUrls(data);
            if (urls != null) {
                result.addAll(urls);
            }
        }
        return result;
    }
}

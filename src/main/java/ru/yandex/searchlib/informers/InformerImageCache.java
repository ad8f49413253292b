/*
 * Base for caches that fetch informer images: subclasses decide which URLs a response needs, and
 * loadImages requests each one as a bitmap.
 */
package ru.yandex.searchlib.informers;

import android.content.Context;

import java.util.HashSet;

import images.ImageCache;
import images.ImageCacheConfig;

abstract class InformerImageCache<T, C extends ImageCacheConfig> {
    private final ImageCache cache;

    protected InformerImageCache(C config) {
        // One ImageCache per instance, built from the config the subclass supplies.
        cache = new ImageCache.Builder<>(config).build();
    }

    protected abstract HashSet<String> getUrls(T data);

    public void loadImages(Context context, T data) {
        HashSet<String> urls = getUrls(data);
        // Null or empty URL sets return without touching the cache.
        if (urls == null || urls.isEmpty()) {
            return;
        }
        for (String url : urls) {
            cache.load(context, url, ImageCache.Loader.BITMAP);
        }
    }
}

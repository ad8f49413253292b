package images;

import android.content.Context;

import androidx.annotation.NonNull;

import java.io.IOException;

/**
 * Prefetches images into their store, so the informer views find them without the network.
 */
public final class ImageCache {

    public enum Loader {
        BITMAP
    }

    @NonNull
    private final ImageCacheConfig config;

    private ImageCache(@NonNull ImageCacheConfig config) {
        this.config = config;
    }

    @NonNull
    public static ImageCacheConfig createDefaultConfig(@NonNull Context context) {
        return new ImageCacheConfig(context);
    }

    /** Fetches the image now (on the calling thread) unless it is stored; failures are left for the next update. */
    public void load(@NonNull Context context, @NonNull String url, @NonNull Loader loader) {
        try {
            config.store.fetch(url);
        } catch (IOException | RuntimeException ignored) {
            // the view shows its fallback icon until a later update fetches it
        }
    }

    public static final class Builder<C extends ImageCacheConfig> {
        @NonNull
        private final C config;

        public Builder(@NonNull C config) {
            this.config = config;
        }

        @NonNull
        public ImageCache build() {
            return new ImageCache(config);
        }
    }
}

/*
 * Delivers an informer image to a callback. A stored image is decoded and returned at once on the
 * calling thread. Otherwise a shared background thread fetches the image into the ImageStore,
 * decodes it, and posts onSuccess or onError to the main thread. Loaders are made only through
 * Builder, which wraps a store.
 */
package imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Loads an informer image: from the store at once when it is there, else downloads it in the
 * background and reports on the main thread.
 */
public final class ImageLoader<S extends ImageStore> {

    public enum ImageSize {
        ORIGINAL
    }

    public interface Callback {
        void onSuccess(Object result);

        void onError();
    }

    /**
     * One thread for all loaders, so downloads run one at a time in submit order. When two
     * requests share a URL, the second one's fetch finds the file the first one saved.
     */
    private static final Executor DOWNLOADS = Executors.newSingleThreadExecutor();

    @NonNull
    private final S store;

    private ImageLoader(@NonNull S store) {
        this.store = store;
    }

    @NonNull
    public static ImageStore create(@NonNull Context context) {
        return new ImageStore(context.getApplicationContext());
    }

    public void load(@NonNull final String url, @NonNull ImageSize size, @NonNull final Callback callback) {
        final Bitmap cached = store.get(url);
        if (cached != null) {
            // On a hit the callback runs before load returns, on the caller's thread, which need
            // not be the main thread.
            callback.onSuccess(cached);
            return;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        DOWNLOADS.execute(() -> {
            Bitmap bitmap = null;
            try {
                // A download failure, a missing file, or a file that does not decode all leave
                // bitmap null and end in onError.
                store.fetch(url);
                bitmap = store.get(url);
            } catch (Exception ignored) {
                // reported as an error below
            }
            final Bitmap result = bitmap;
            main.post(() -> {
                if (result != null) {
                    callback.onSuccess(result);
                } else {
                    callback.onError();
                }
            });
        });
    }

    public static final class Builder<S extends ImageStore> {
        @NonNull
        private final S store;

        public Builder(@NonNull S store) {
            this.store = store;
        }

        @NonNull
        public ImageLoader<S> build() {
            return new ImageLoader<>(store);
        }
    }
}

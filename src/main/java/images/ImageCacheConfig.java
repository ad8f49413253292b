package images;

import android.content.Context;

import androidx.annotation.NonNull;

import imageloader.ImageStore;

/**
 * Where an image cache keeps its images.
 */
public class ImageCacheConfig {

    @NonNull
    final ImageStore store;

    public ImageCacheConfig(@NonNull Context context) {
        this.store = new ImageStore(context.getApplicationContext());
    }
}

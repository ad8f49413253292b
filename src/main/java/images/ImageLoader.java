package images;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Cache configuration of the informer images (the weather icons), shared with the bar's loader.
 */
public class ImageLoader extends ImageCacheConfig {

    public ImageLoader(@NonNull Context context) {
        super(context);
    }
}

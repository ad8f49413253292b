package images;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Gives the image cache configuration of the informers.
 */
public final class ImageLoaders {

    private ImageLoaders() {
    }

    @NonNull
    public static ImageLoader get(@NonNull Context context) {
        return new ImageLoader(context);
    }
}

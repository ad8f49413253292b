/*
 * Size source that returns null for every aspect, so no size is applied.
 */
package com.yandex.suggest.image.factory;

import android.util.Size;

public final class NullSizeAspectFactory implements SuggestImageSizeFactory.SizeAspectFactory {
    @Override
    public Size getSize(@SuppressWarnings("unused") int aspect) {
        return null;
    }
}

package ru.yandex.searchlib;

import androidx.annotation.Nullable;

import region.model.Informer;
import region.model.InformerSource;

/**
 * The informer region source when the app configures none: no chosen region, so the informers
 * are asked for the detected one.
 */
final class DetectedRegionSource implements InformerSource {

    @Override
    @Nullable
    public Informer getCurrent() {
        return null;
    }
}

/*
 * Singleton reader that differs from its base reader only in createBuilder, which supplies a
 * CarouselSuggestMeta builder in place of the base one.
 */
package com.yandex.suggest.json;

import com.yandex.suggest.model.base.BaseSuggestMeta;
import com.yandex.suggest.model.carousel.CarouselSuggestMeta;

/**
 * Reads the meta object of a carousel (type, image, marks).
 */
final class SuggestJsonReaderCarouselMeta extends SuggestJsonReaderBaseMeta {

    /**
     * The shared instance; the private constructor keeps it the only one.
     */
    static final SuggestJsonReaderCarouselMeta INSTANCE = new SuggestJsonReaderCarouselMeta();

    private SuggestJsonReaderCarouselMeta() {
    }

    @Override
    protected BaseSuggestMeta.Builder createBuilder() {
        return new CarouselSuggestMeta.Builder();
    }
}

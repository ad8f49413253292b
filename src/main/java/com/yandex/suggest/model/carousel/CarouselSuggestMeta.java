/*
 * Models carousel meta as a FactSuggestMeta with no colour, taking only the type, network image
 * and marks. Its Builder passes the inherited builder fields straight to that constructor.
 */
package com.yandex.suggest.model.carousel;

import androidx.annotation.NonNull;

import com.yandex.suggest.image.SuggestImageNetwork;
import com.yandex.suggest.model.base.BaseSuggestMeta;
import com.yandex.suggest.model.fact.FactSuggestMeta;

import java.util.Set;

public final class CarouselSuggestMeta extends FactSuggestMeta {

    private CarouselSuggestMeta() {
        super(null, null, null, null);
        // Not meant to be used: always fails.
        throw null;
    }

    public CarouselSuggestMeta(final String type,
                               final SuggestImageNetwork networkImage,
                               final Set<String> mSet) {
        // The colour slot is passed as null here, so getColor returns null for every carousel
        // meta.
        super(type, networkImage, null, mSet);
    }

    @NonNull
    @Override
    public final String toString() {
        return "CarouselSuggestMeta {" +
                describeFields() + '}';
    }

    public static final class Builder extends BaseSuggestMeta.Builder {

        @Override
        public final BaseSuggestMeta build() {
            // Builder fields that were never set reach the constructor as null.
            return new CarouselSuggestMeta(type, networkImage, marks);
        }
    }
}

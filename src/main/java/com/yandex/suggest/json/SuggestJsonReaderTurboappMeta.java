/*
 * Extends the navigation meta reader with an "app_id" field. Both builder factory methods return
 * TurboAppSuggestMeta.Builder, so the casts in the parent's readField and in parseField here
 * succeed. "app_id" is read as a long, and every other name falls through to the navigation
 * parser.
 */
package com.yandex.suggest.json;

import android.util.JsonReader;

import com.yandex.suggest.model.base.BaseSuggestMeta;
import com.yandex.suggest.model.nav.NavigationSuggestMeta;
import com.yandex.suggest.model.nav.TurboAppSuggestMeta;

import java.io.IOException;

class SuggestJsonReaderTurboappMeta extends SuggestJsonReaderNavMeta {

    /**
     * Reached through getInstance2, because the parent's static getInstance returns the navigation
     * reader instead.
     */
    private static final SuggestJsonReaderTurboappMeta INSTANCE2 = new SuggestJsonReaderTurboappMeta();

    protected SuggestJsonReaderTurboappMeta() {
    }

    public static SuggestJsonReaderTurboappMeta getInstance2() {
        return INSTANCE2;
    }

    @Override
    protected final BaseSuggestMeta.Builder createBuilder() {
        return new TurboAppSuggestMeta.Builder();
    }

    @Override
    protected final NavigationSuggestMeta.Builder createNavigationBuilder() {
        return new TurboAppSuggestMeta.Builder();
    }

    @Override
    protected final void parseField(JsonReader reader, NavigationSuggestMeta.Builder metaBuilder, String name) throws IOException {
        final TurboAppSuggestMeta.Builder builder = (TurboAppSuggestMeta.Builder) metaBuilder;
        switch (name) {
            case "app_id":
                builder.setAppId(reader.nextLong());
                break;
            default:
                super.parseField(reader, builder, name);
        }
    }
}

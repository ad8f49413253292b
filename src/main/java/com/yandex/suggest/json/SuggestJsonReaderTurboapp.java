/*
 * Builds a TurboAppSuggest from four positional strings (title, domain, favicon URL and full URL),
 * followed by a meta object read by SuggestJsonReaderTurboappMeta. The normalized meta type is
 * compared with "Turbo_cl": a match passes 13 to the factory, and anything else, including a
 * missing meta, passes 14.
 */
package com.yandex.suggest.json;

import android.util.JsonReader;

import com.yandex.suggest.SuggestFactoryImpl;
import com.yandex.suggest.model.TurboAppSuggest;
import com.yandex.suggest.model.nav.TurboAppSuggestMeta;
import com.yandex.suggest.utils.StringUtils;

import java.io.IOException;

public class SuggestJsonReaderTurboapp {

    private static final SuggestJsonReaderTurboapp INSTANCE = new SuggestJsonReaderTurboapp();

    protected SuggestJsonReaderTurboapp() {
    }

    public static TurboAppSuggest readTurboAppSuggest(JsonReader reader, SuggestFactoryImpl suggestFactory) throws IOException {
        String title = nextString(reader);
        String domain = nextString(reader);
        String faviconUrl = nextString(reader);
        String fullUrl = nextString(reader);
        final TurboAppSuggestMeta meta = (TurboAppSuggestMeta) SuggestJsonReaderTurboappMeta.getInstance2().read(reader);

        // No type argument is taken here, so the type is null whenever the meta is absent.
        final String type = meta != null ? StringUtils.normalize(meta.getType()) : null;

        final int turbo;
        if ("Turbo_cl".equals(type)) {
            turbo = 13;
        } else {
            turbo = 14;
        }

        return suggestFactory.createTurboAppSuggest(title, domain, faviconUrl, fullUrl, type, meta, turbo);
    }

    private static String nextString(JsonReader reader) throws IOException {
        return reader.nextString();
    }
}

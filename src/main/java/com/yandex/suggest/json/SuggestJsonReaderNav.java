/*
 * Builds a NavigationSuggest from a positional record: four strings (name, sub-name, URL and icon
 * URL) in that order, then a meta object read by the shared SuggestJsonReaderNavMeta instance. An
 * explicit type argument wins over the meta type, and the normalized result goes to the factory
 * together with the meta.
 */
package com.yandex.suggest.json;

import android.util.JsonReader;

import com.yandex.suggest.SuggestFactoryImpl;
import com.yandex.suggest.model.NavigationSuggest;
import com.yandex.suggest.model.nav.NavigationSuggestMeta;
import com.yandex.suggest.utils.StringUtils;

import java.io.IOException;

public final class SuggestJsonReaderNav {
    private static final SuggestJsonReaderNav INSTANCE = new SuggestJsonReaderNav();

    private SuggestJsonReaderNav() {
    }

    public static NavigationSuggest readNavigationSuggest(JsonReader reader, SuggestFactoryImpl suggestFactory, String type) throws IOException {
        String name = INSTANCE.nextString(reader);
        String subName = INSTANCE.nextString(reader);
        String url = INSTANCE.nextString(reader);
        String urlIcon = INSTANCE.nextString(reader);
        NavigationSuggestMeta meta = (NavigationSuggestMeta) SuggestJsonReaderNavMeta.getInstance().read(reader);

        return suggestFactory.createNavigationSuggest(name, subName, url, urlIcon, StringUtils.normalize(type != null ? type : (meta != null ? meta.getType() : null)), meta);
    }

    private String nextString(JsonReader reader) throws IOException {
        return reader.nextString();
    }
}

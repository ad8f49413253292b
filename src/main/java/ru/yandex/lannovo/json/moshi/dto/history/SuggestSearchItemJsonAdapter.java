/*
 * Moshi adapter pair that turns a SuggestSearchItem into a SuggestSearchItemJson for writing, and
 * back again when reading. Both directions copy the title and url unchanged.
 */
package ru.yandex.lannovo.json.moshi.dto.history;

import com.squareup.moshi.FromJson;
import com.squareup.moshi.ToJson;

import ru.yandex.searchlib.items.SuggestSearchItem;

public class SuggestSearchItemJsonAdapter {
    @FromJson
    SuggestSearchItem fromJson(SuggestSearchItemJson suggestSearchItemJson) {
        return new SuggestSearchItem(suggestSearchItemJson.Title, suggestSearchItemJson.Url);
    }

    @ToJson SuggestSearchItemJson toJson(SuggestSearchItem suggestSearchItem) {
        return new SuggestSearchItemJson(suggestSearchItem.getTitle(), suggestSearchItem.getUrl());
    }
}

/*
 * Moshi adapter pair that maps ExampleSearchItem to and from ExampleSearchItemJson, copying only
 * the title and url. Once this pair is registered, Moshi writes example items as objects with
 * those two keys.
 */
package ru.yandex.lannovo.json.moshi.dto.history;

import com.squareup.moshi.FromJson;
import com.squareup.moshi.ToJson;

import ru.yandex.searchlib.items.ExampleSearchItem;

public class ExampleSearchItemJsonAdapter {
    @FromJson
    ExampleSearchItem fromJson(final ExampleSearchItemJson exampleSearchItemJson) {
        return new ExampleSearchItem(exampleSearchItemJson.Title, exampleSearchItemJson.Url);
    }

    @ToJson
    ExampleSearchItemJson toJson(final ExampleSearchItem exampleSearchItem) {
        return new ExampleSearchItemJson(exampleSearchItem.getTitle(), exampleSearchItem.getUrl());
    }
}

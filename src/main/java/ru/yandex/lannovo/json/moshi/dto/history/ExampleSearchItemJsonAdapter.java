package ru.yandex.lannovo.json.moshi.dto.history;

import com.b.a.h;
import com.b.a.u;

import ru.yandex.lannovo.items.ExampleSearchItem;

public class ExampleSearchItemJsonAdapter {
    /**
     * Copies title and url unchanged. A null in either field passes straight through.
     */
    @h
    ExampleSearchItem fromJson(final ExampleSearchItemJson exampleSearchItemJson) {
        return new ExampleSearchItem(exampleSearchItemJson.Title, exampleSearchItemJson.Url);
    }

    @u
    ExampleSearchItemJson toJson(final ExampleSearchItem exampleSearchItem) {
        return new ExampleSearchItemJson(exampleSearchItem.getTitle(), exampleSearchItem.getUrl());
    }
}

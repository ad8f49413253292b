package ru.yandex.lannovo.json.moshi.dto.history;

import com.b.a.h;
import com.b.a.u;

import ru.yandex.lannovo.items.SuggestSearchItem;

public class SuggestSearchItemJsonAdapter {
    @h
    SuggestSearchItem fromJson(SuggestSearchItemJson suggestSearchItemJson) {
        return new SuggestSearchItem(suggestSearchItemJson.Title, suggestSearchItemJson.Url);
    }

    @u SuggestSearchItemJson toJson(SuggestSearchItem suggestSearchItem) {
        return new SuggestSearchItemJson(suggestSearchItem.getTitle(), suggestSearchItem.getUrl());
    }
}

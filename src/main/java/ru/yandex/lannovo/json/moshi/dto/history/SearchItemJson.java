package ru.yandex.lannovo.json.moshi.dto.history;

import com.b.a.i;

/**
 * Base for history items. Its fields are public and mutable, and stay null after the no-argument
 * constructor.
 */
public class SearchItemJson {
    @i(a = "title")
    public String Title;
    @i(a = "url")
    public String Url;

    public SearchItemJson() {}

    public SearchItemJson(final String title, final String url) {
        Title = title;
        Url = url;
    }
}

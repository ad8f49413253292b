/*
 * Base JSON form of a search item. It holds the title and url that each JSON subclass here
 * inherits.
 */
package ru.yandex.lannovo.json.moshi.dto.history;

import com.squareup.moshi.Json;

public class SearchItemJson {
    @Json(name = "title")
    public String Title;
    @Json(name = "url")
    public String Url;

    public SearchItemJson() {}

    public SearchItemJson(final String title, final String url) {
        Title = title;
        Url = url;
    }
}

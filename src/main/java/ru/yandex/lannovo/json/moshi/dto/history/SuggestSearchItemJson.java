/*
 * JSON form of a suggest item, holding only the inherited title and url. The example form extends
 * it.
 */
package ru.yandex.lannovo.json.moshi.dto.history;

public class SuggestSearchItemJson extends SearchItemJson {
    public SuggestSearchItemJson() {
    }

    public SuggestSearchItemJson(final String title, final String url) {
        super(title, url);
    }
}

/*
 * JSON form of a search example. It adds nothing to the suggest form it extends.
 */
package ru.yandex.lannovo.json.moshi.dto.history;

public class ExampleSearchItemJson extends SuggestSearchItemJson {
    public ExampleSearchItemJson() {
    }

    public ExampleSearchItemJson(final String title, final String url) {
        super(title, url);
    }
}

/*
 * Moshi adapter methods that convert between ApplicationSearchItem and its JSON form. When
 * reading, Moshi parses JSON into an ApplicationSearchItemJson and fromJson copies its five fields
 * into the item. When writing, toJson copies the item's getters into a new JSON object.
 */
package ru.yandex.lannovo.json.moshi.dto.history;

import com.squareup.moshi.FromJson;
import com.squareup.moshi.ToJson;

import ru.yandex.searchlib.items.ApplicationSearchItem;

public class ApplicationSearchItemJsonAdapter {
    @FromJson
    ApplicationSearchItem fromJson(final ApplicationSearchItemJson applicationSearchItemJson) {
        // The arguments follow the constructor's order: title, url, package, activity, label. All
        // are Strings, so swapping two still compiles.
        return new ApplicationSearchItem(applicationSearchItemJson.Title, applicationSearchItemJson.Url,
                applicationSearchItemJson.PackageName, applicationSearchItemJson.ActivityName, applicationSearchItemJson.AppLabel);
    }

    @ToJson
    ApplicationSearchItemJson toJson(final ApplicationSearchItem applicationSearchItem) {
        return new ApplicationSearchItemJson(
                applicationSearchItem.getTitle(), applicationSearchItem.getUrl(), applicationSearchItem.getPackageName(),
                applicationSearchItem.getActivityName(), applicationSearchItem.getAppLabel());
    }

}

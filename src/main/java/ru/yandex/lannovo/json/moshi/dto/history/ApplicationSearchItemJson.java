/*
 * Carries an application search item as JSON: the inherited title and url plus the package name,
 * activity name and app label, each stored under the key named in its @Json annotation.
 */
package ru.yandex.lannovo.json.moshi.dto.history;

import com.squareup.moshi.Json;

public class ApplicationSearchItemJson extends SearchItemJson {
    @Json(name = "packageName")
    public String PackageName;
    @Json(name = "activityName")
    public String ActivityName;
    @Json(name = "appLabel")
    public String AppLabel;

    /**
     * Moshi can use this no-arg constructor to create the object before filling its fields from
     * JSON.
     */
    public ApplicationSearchItemJson() {
    }

    public ApplicationSearchItemJson(final String title, final String url,
                                     final String packageName, final String activityName, final String appLabel) {
        super(title, url);
        PackageName = packageName;
        ActivityName = activityName;
        AppLabel = appLabel;
    }
}

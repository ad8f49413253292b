package ru.yandex.lannovo.json.moshi.dto.history;

import com.b.a.i;

/**
 * Adds app launch data to the base title and url. The no-argument constructor leaves all five
 * fields null.
 */
public class ApplicationSearchItemJson extends SearchItemJson {
    @i(a = "packageName")
    public String PackageName;
    @i(a = "activityName")
    public String ActivityName;
    @i(a = "appLabel")
    public String AppLabel;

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

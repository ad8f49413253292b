/*
 * Holds a URL, a key and a parameter map in final fields, exposed through getters.
 */
package searchpopup;

import java.util.Map;

public final class SearchParams {
    // region Properties
    private final Map<String, String> params;
    private final String url;
    private final String key;
    // endregion

    // region Methods
    public SearchParams(String url, Map params, String key) {
        this.url = url;
        this.key = key;
        // The map is kept as passed and not copied, so later changes to it show through getParams.
        this.params = params;
    }

    public final Map<String, String> getParams() {
        return this.params;
    }

    public final String getUrl() {
        return this.url;
    }

    public final String getKey() {
        return this.key;
    }

    // endregion
}

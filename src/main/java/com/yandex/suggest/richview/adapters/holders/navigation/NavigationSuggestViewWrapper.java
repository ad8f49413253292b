/*
 * Null-safe read-only view over a navigation suggest for row binding. Each accessor that reads
 * meta checks it first and falls back to null, 0 or false when meta is absent, and the mark checks
 * also tolerate absent marks. The wrapper keeps no state beyond the wrapped suggest, so every
 * value reflects the suggest at call time.
 */
package com.yandex.suggest.richview.adapters.holders.navigation;

import com.yandex.suggest.model.NavigationSuggest;
import com.yandex.suggest.model.SuggestHelper;
import com.yandex.suggest.model.nav.NavigationSuggestMeta;

public class NavigationSuggestViewWrapper {

    /*
    * NavigationSuggestViewWrapper wraps NavigationSuggest and exposes the data of its meta:
    * type, rating, count, title and tags (turbo, verified, yaservice).
    * */

    private final NavigationSuggest navigationSuggest;

    public NavigationSuggestViewWrapper(NavigationSuggest navigationSuggest) {
        this.navigationSuggest = navigationSuggest;
    }

    public final String getMetaType() {
        return navigationSuggest.getMeta() != null ? navigationSuggest.getMeta().getType() : null;
    }

    public final NavigationSuggestMeta.Rating getRating() {
        return navigationSuggest.getMeta() != null ? navigationSuggest.getMeta().getRating() : null;
    }

    /**
     * The count is the length the meta reports for its warn data, which getMetaTitle returns as
     * the title.
     */
    public final int getMetaCount() {
        return navigationSuggest.getMeta() != null ? navigationSuggest.getMeta().getWarnLength() : 0;
    }

    public final String getMetaTitle() {
        return navigationSuggest.getMeta() != null ? navigationSuggest.getMeta().getWarn() : null;
    }

    /**
     * Mark names are matched exactly against the meta's marks; any other mark is ignored.
     */
    public final boolean hasTurboTag() {
        return navigationSuggest.getMeta() != null
                && navigationSuggest.getMeta().getMarks() != null
                && navigationSuggest.getMeta().getMarks().contains("turbo");
    }

    public final boolean isVerified() {
        return navigationSuggest.getMeta() != null
                && navigationSuggest.getMeta().getMarks() != null
                && navigationSuggest.getMeta().getMarks().contains("verified");
    }

    public final boolean hasYaServiceTag() {
        return navigationSuggest.getMeta() != null
                && navigationSuggest.getMeta().getMarks() != null
                && navigationSuggest.getMeta().getMarks().contains("yaservice");
    }

    public final boolean isHelperSuggest() {
        return SuggestHelper.isHelperSuggest(navigationSuggest);
    }

    public final boolean isAppAd() {
        // The constant comes first so a null server source yields false instead of throwing.
        return "App_ad".equals(navigationSuggest.getServerSrc());
    }
}

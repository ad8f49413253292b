/*
 * Shows the arrow for insertable suggests unless the suggest's server source is in a fixed set of
 * names. The shared instance uses "Pers" and "Pers_local".
 */
package com.yandex.suggest.richview.adapters.arrowstrategy;

import com.yandex.suggest.model.BaseSuggest;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class ServerSrcArrowHideStrategy extends ArrowShowForInsertableStrategy {

    private static ServerSrcArrowHideStrategy serverSrcInstance;

    /**
     * The set is matched exactly, so names must match in case and spelling.
     */
    private final Set<String> sources;

    @Override
    public final boolean shouldShowArrow(BaseSuggest suggest, String query) {
        // Example: an insertable suggest with server source "Pers" gives true && false, so no
        // arrow. Source "Web" would show it.
        return super.shouldShowArrow(suggest, query) && !sources.contains(suggest.getServerSrc());
    }

    /**
     * Keeps the given set without copying it.
     */
    protected ServerSrcArrowHideStrategy(HashSet<String> sources) {
        this.sources = sources;
    }

    public static ServerSrcArrowHideStrategy getServerSrcInstance() {
        if (serverSrcInstance == null) {
            // Built once, on the first call.
            HashSet<String> sources = new HashSet<>(Arrays.asList("Pers", "Pers_local"));
            serverSrcInstance = new ServerSrcArrowHideStrategy(sources);
        }
        return serverSrcInstance;
    }
}

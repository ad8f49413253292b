/*
 * Holds the view-holder provider for one vertical, accepted as the
 * SsdkCompatVerticalViewHolderWrapper subtype but exposed as SuggestViewHolderProvider. No null
 * check is made, so the getter can return null.
 */
package com.yandex.suggest.vertical;

import com.yandex.suggest.adapter.SsdkCompatVerticalViewHolderWrapper;
import com.yandex.suggest.adapter.SuggestViewHolderProvider;

public final class VerticalViewConfig {
    private final SuggestViewHolderProvider viewHolderProvider;

    static {
        new Companion(0);
    }

    public VerticalViewConfig(final SsdkCompatVerticalViewHolderWrapper viewHolderProvider) {
        this.viewHolderProvider = viewHolderProvider;
    }

    public SuggestViewHolderProvider getViewHolderProvider() {
        return viewHolderProvider;
    }

    public static final class Companion {
        private Companion() {}

        public Companion(int i) {
            this();
        }
    }
}

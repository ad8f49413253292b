/*
 * Immutable holder for the SuggestsSourceBuilder of one vertical, looked up by key through
 * VerticalConfigProvider.
 */
package com.yandex.suggest.vertical;

import com.yandex.suggest.composite.SuggestsSourceBuilder;

import kotlin.jvm.internal.Intrinsics;

public final class VerticalConfig {
    private final SuggestsSourceBuilder sourceBuilder;

    static {
        new Companion(0);
    }

    public VerticalConfig(final SuggestsSourceBuilder sourceBuilder) {
        // Rejecting a null builder here means getSourceBuilder never returns null.
        Intrinsics.checkNotNullParameter(sourceBuilder, "sourceBuilder");
        this.sourceBuilder = sourceBuilder;
    }

    public SuggestsSourceBuilder getSourceBuilder() {
        return sourceBuilder;
    }

    public static final class Companion {
        private Companion() {}

        public Companion(int i) {
            this();
        }
    }
}

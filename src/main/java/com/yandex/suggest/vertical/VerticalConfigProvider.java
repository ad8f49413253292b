/*
 * Resolves a vertical key to its VerticalConfig, falling back to the entry stored under "default"
 * for unknown keys. The map is kept by reference, so later changes to it show in lookups, but the
 * default is captured once at construction.
 */
package com.yandex.suggest.vertical;

import com.yandex.suggest.utils.Log;

import kotlin.jvm.internal.Intrinsics;

import debug.DebugFlags;

import java.util.HashMap;
import java.util.Map;

public final class VerticalConfigProvider {
    private final Map<String, VerticalConfig> verticals;
    private final VerticalConfig defaultConfig;

    public VerticalConfigProvider(final HashMap<String, VerticalConfig> verticalsMap) {
        Intrinsics.checkNotNullParameter(verticalsMap, "verticalsMap");
        this.verticals = verticalsMap;
        // Check if default vertical config is set
        defaultConfig = verticalsMap.get("default");
        // Failing fast here guarantees getVerticalConfig never returns null.
        if (defaultConfig == null) {
            throw new IllegalStateException("You must declare a default vertical");
        }
    }

    public VerticalConfig getVerticalConfig(final String verticalKey) {
        Intrinsics.checkNotNullParameter(verticalKey, "verticalKey");
        final VerticalConfig verticalConfig = verticals.get(verticalKey);
        // A missing key and a key mapped to null both fall back to the default; the log line is
        // written only when debug flags are on.
        if (verticalConfig == null) {
            if (DebugFlags.isEnabled()) {
                DebugFlags.log("[SSDK:VerticalConfigProvider]", "Unknown vertical key: " + verticalKey);
            }
            return defaultConfig;
        }
        return verticalConfig;
    }
}

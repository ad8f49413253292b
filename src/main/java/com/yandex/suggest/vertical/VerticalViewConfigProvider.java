/*
 * Resolves a vertical key to its VerticalViewConfig through the given map, falling back to the
 * "default" entry captured at construction for unknown keys.
 */
package com.yandex.suggest.vertical;

import com.yandex.suggest.utils.Log;

import kotlin.jvm.internal.Intrinsics;

import debug.DebugFlags;

import java.util.HashMap;
import java.util.Map;

public final class VerticalViewConfigProvider {
    private final Map<String, VerticalViewConfig> verticals;
    private final VerticalViewConfig defaultConfig;

    public VerticalViewConfigProvider(final HashMap<String, VerticalViewConfig> verticalsMap) {
        Intrinsics.checkNotNullParameter(verticalsMap, "verticalsMap");
        verticals = verticalsMap;
        // Check if default vertical config is set
        defaultConfig = verticalsMap.get("default");
        // Failing fast here guarantees the lookup never returns null.
        if (defaultConfig == null) {
            throw new IllegalStateException("You must declare a default vertical");
        }
    }

    /**
     * Unlike the source-config lookup, the key is not null-checked; a null key goes to the map,
     * where a HashMap allows it and normally falls back to the default.
     */
    public VerticalViewConfig getVerticalViewConfig(final String verticalKey) {
        final VerticalViewConfig config = verticals.get(verticalKey);
        if (config == null) {
            if (DebugFlags.isEnabled()) {
                DebugFlags.log("[SSDK:VerticalViewConfigProvider]", "Unknown vertical key: " + verticalKey);
            }
            return defaultConfig;
        }
        return config;
    }
}

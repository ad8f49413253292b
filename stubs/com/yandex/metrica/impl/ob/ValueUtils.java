// Stand-in for the metrics SDK's value helpers that ReporterInternalConfig calls.
package com.yandex.metrica.impl.ob;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ValueUtils {

    private ValueUtils() {
    }

    public static boolean isNotNull(Object value) {
        return value != null;
    }

    public static <K, V> Map<K, V> toUnmodifiableMap(Map<K, V> map) {
        return Collections.unmodifiableMap(new LinkedHashMap<>(map));
    }
}

/*
 * Holds a public zero constant and a private concurrent map keyed by class.
 */
package app.util2;

import java.util.concurrent.ConcurrentHashMap;

public final class Defaults {

    private static final ConcurrentHashMap<Class<?>, Object> DEFAULTS = new ConcurrentHashMap<>();

    public static final int defaultValue = 0;
}

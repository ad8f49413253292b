/*
 * Key source that returns one fixed set for both primary and secondary keys.
 */
package lannovo.trends;

import java.util.HashSet;
import java.util.Set;

public final class StaticKeySet implements KeySource {

    private final Set<String> keys;

    /**
     * The set is kept as given, not copied, so later changes to it show through.
     */
    public StaticKeySet(HashSet keys) {
        this.keys = keys;
    }

    @Override
    public final Set<String> getPrimaryKeys() {
        return keys;
    }

    @Override
    public final Set<String> getSecondaryKeys() {
        return keys;
    }
}

/*
 * Key source that merges the primary and secondary keys of several key sources into two unions.
 * Each union is built on first request, under a lock with double-checked volatile fields, and then
 * cached, so later changes in the member sources are not reflected.
 */
package lannovo.trends;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class MergedKeySet implements KeySource {
    private final Object lock = new Object();
    @NonNull
    private final List<KeySource> keys;
    private volatile HashSet primaryKeys;
    private volatile HashSet secondaryKeys;

    public MergedKeySet(ArrayList keys) {
        // The list is kept as given, not copied.
        this.keys = keys;
    }

    @Override
    @NonNull
    public final Set<String> getPrimaryKeys() {
        // The volatile read lets the common path skip the lock; the second check inside the lock
        // stops two threads from both building the set.
        if (primaryKeys == null) {
            synchronized (lock) {
                if (primaryKeys == null) {
                    HashSet keys = new HashSet();
                    for (KeySource source : this.keys) {
                        keys.addAll(source.getPrimaryKeys());
                    }
                    // The set is assigned only after it is filled, so other threads never see a
                    // partly built set.
                    primaryKeys = keys;
                }
            }
        }
        return primaryKeys;
    }

    @Override
    @NonNull
    public final Set<String> getSecondaryKeys() {
        if (secondaryKeys == null) {
            synchronized (lock) {
                if (secondaryKeys == null) {
                    HashSet keys = new HashSet();
                    for (KeySource source : this.keys) {
                        keys.addAll(source.getSecondaryKeys());
                    }
                    secondaryKeys = keys;
                }
            }
        }
        return secondaryKeys;
    }
}

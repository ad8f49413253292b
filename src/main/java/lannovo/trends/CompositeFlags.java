/*
 * Feature flags formed as an OR over member flags: the composite is on, globally or for an id, as
 * soon as any member is on, and it is off when there are no members. Members live in a
 * copy-on-write set, so addFlags can run while another thread iterates, and duplicate members are
 * ignored.
 */
package lannovo.trends;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;

public final class CompositeFlags implements FeatureFlags {
    private final CopyOnWriteArraySet flags;

    CompositeFlags() {
        flags = new CopyOnWriteArraySet();
    }

    public CompositeFlags(ArrayList flags) {
        // The list is copied into the set, so later changes to the list are not seen.
        this.flags = new CopyOnWriteArraySet(flags);
    }

    @Override
    public final boolean isEnabled() {
        Iterator iterator = flags.iterator();
        while (iterator.hasNext()) {
            if (((FeatureFlags) iterator.next()).isEnabled()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean isEnabledFor(String flagId) {
        Iterator iterator = flags.iterator();
        while (iterator.hasNext()) {
            if (((FeatureFlags) iterator.next()).isEnabledFor(flagId)) {
                return true;
            }
        }
        return false;
    }

    final void addFlags(@NonNull FeatureFlags flags) {
        this.flags.add(flags);
    }
}

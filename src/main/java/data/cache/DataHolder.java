/*
 * Holds either a list flattened from a list of collections or an Identity, in the same field,
 * along with a label and an access counter. resolveName prefers the label and falls back to the
 * Identity's name. markAccessed replaces the label with "hot" once the counter passes 1.
 */
package data.cache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import identity.Identity;

public final class DataHolder {
    private final Object flattenedItems;
    private int accessCount;
    private Object label;

    /**
     * Joins every inner collection in list order, so [[a,b],[c]] gives [a,b,c]. The outer list
     * itself becomes the label, and the counter starts at 2.
     */
    public DataHolder(List list) {
        this.accessCount = 2;
        this.label = list;
        ArrayList allItems = new ArrayList();
        Iterator<Collection> iterator = ((List<Collection>) list).iterator();
        while (iterator.hasNext()) {
            allItems.addAll(iterator.next());
        }
        this.flattenedItems = allItems;
    }

    public DataHolder(Identity identity) {
        this.flattenedItems = identity;
    }

    public final List getLabel() {
        return (List) this.label;
    }

    public final List getFlattenedItems() {
        return (List) this.flattenedItems;
    }

    public final int getAccessCount() {
        return this.accessCount;
    }

    public final String resolveName() {
        Object nameObj = this.label;
        if (((String) nameObj) != null) {
            return (String) nameObj;
        }
        return ((Identity) this.flattenedItems).getName();
    }

    public final void markAccessed() {
        // The Identity constructor leaves the counter at 0, so there the first call leaves the
        // label alone and the second call sets it.
        if (++this.accessCount > 1) {
            this.label = "hot";
        }
    }

    public final void setLabel(String value) {
        this.label = value;
    }
}

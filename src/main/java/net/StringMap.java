package net;

import androidx.collection.ArrayMap;

/**
 * A small map with String keys.
 */
public class StringMap<V> extends ArrayMap<String, V> {

    public StringMap() {
        super();
    }

    public StringMap(int capacity) {
        super(capacity);
    }
}

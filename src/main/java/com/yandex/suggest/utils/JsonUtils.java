package com.yandex.suggest.utils;

import android.util.JsonReader;
import android.util.JsonToken;

import functions.Function1;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Helpers for reading the suggest server's JSON with android.util.JsonReader.
 */
public final class JsonUtils {

    public static final JsonUtils INSTANCE = new JsonUtils();

    private JsonUtils() {
    }

    /** Skips values (and names) until the next token is the given one or the document ends. */
    public static void skipUntil(final JsonReader reader, final JsonToken token) throws IOException {
        JsonToken next;
        while ((next = reader.peek()) != token && next != JsonToken.END_DOCUMENT) {
            if (next == JsonToken.NAME) {
                reader.nextName();
            } else {
                reader.skipValue();
            }
        }
    }

    /**
     * Inside an object, skips the members before the named one. True when the reader stands at
     * its value, false when the object has no such member (the reader is then at END_OBJECT).
     */
    public static boolean moveToName(final JsonReader reader, final String name) throws IOException {
        while (reader.hasNext()) {
            if (reader.peek() != JsonToken.NAME) {
                reader.skipValue();
                continue;
            }
            if (name.equals(reader.nextName())) {
                return true;
            }
            reader.skipValue();
        }
        return false;
    }

    /** Reads a whole array, each element through the given reader function. */
    @SuppressWarnings("unchecked")
    public static <T> ArrayList<T> readList(final JsonReader reader,
                                            final Function1 readElement) throws IOException {
        final ArrayList<T> list = new ArrayList<>();
        reader.beginArray();
        while (reader.hasNext()) {
            list.add((T) readElement.invoke(reader));
        }
        reader.endArray();
        return list;
    }
}

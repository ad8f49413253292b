/*
 * Reads and writes a search history as JSON of the shape {"history":[{"text":…,"query":…,"url":…},
 * …]} using Android's streaming JsonReader and JsonWriter over UTF-8 streams. fromJson wraps the
 * stream and hands it to readHistory, which checks the root name and passes the array to
 * readItems. readItems builds one StringTriple per element, mapping text, query and url to first,
 * second and third. toJson with a stream writes the same shape back, while the string-returning
 * toJson throws UnsupportedOperationException.
 */
package ru.yandex.lannovo.json;

import android.util.JsonReader;
import android.util.JsonToken;
import android.util.JsonWriter;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

import lannovo.storage.StringTriple;

public final class SearchHistoryJsonConverter implements JsonAdapter {
    @Override
    public int getVersion() { return 1; }

    /**
     * Expects the reader to be positioned before the root object. Only the first name inside the
     * root is checked. The method returns once the array is read and leaves the reader inside the
     * root object.
     */
    public static ArrayList<StringTriple> readHistory(JsonReader reader) throws IOException, JsonException {
        try {
            reader.beginObject();

            // An empty root object makes nextName throw IllegalStateException, which the catch
            // below turns into a JsonException.
            if (!"history".equals(reader.nextName())) {
                throw new JsonException("Root name is not \"history\"");
            }

            return readItems(reader);
        } catch (IllegalStateException e) {
            // JsonReader reports unexpected tokens with IllegalStateException, which is rewrapped
            // so callers catch only JsonException and IOException.
            throw new JsonException(e);
        }
    }

    /**
     * Every array element must be an object. Unknown keys are skipped, and a repeated key keeps
     * its last value. A missing url leaves third as null. For example, {"text":"a","query":"b"}
     * becomes StringTriple("a","b",null).
     */
    private static ArrayList<StringTriple> readItems(JsonReader reader) throws IOException, JsonException {
        reader.beginArray();

        ArrayList<StringTriple> result = new ArrayList<>();

        while (reader.peek() != JsonToken.END_ARRAY) {
            reader.beginObject();

            String first = null;
            String second = null;
            String third = null;

            while (reader.peek() != JsonToken.END_OBJECT) {
                switch (reader.nextName()) {
                    case "text": first = readNullableString(reader); break;
                    case "query": second = readNullableString(reader); break;
                    case "url": third = readNullableString(reader); break;
                    default: reader.skipValue(); break;
                }
            }

            reader.endObject();

            // A missing key and an explicit JSON null are treated the same way here.
            if (first == null || second == null) {
                throw new JsonException("text or query is null");
            }

            result.add(new StringTriple(first, second, third));
        }

        reader.endArray();

        return result;
    }

    /**
     * Consumes a JSON null and returns null. Otherwise it uses nextString, which also returns a
     * number token in string form.
     */
    private static String readNullableString(JsonReader reader) throws IOException {
        if (reader.peek() != JsonToken.NULL) {
            return reader.nextString();
        } else {
            reader.nextNull();
            return null;
        }
    }

    @Override
    public Object fromJson(InputStream in) throws IOException, JsonException {
        JsonReader reader = new JsonReader(new InputStreamReader(in, "UTF-8"));

        ArrayList<StringTriple> result = readHistory(reader);

        // Closing the JsonReader also closes the InputStreamReader and in.
        reader.close();

        return result;
    }

    @Override
    public String toJson(Object value) { throw new UnsupportedOperationException(); }

    @Override
    @SuppressWarnings("unchecked")
    public void toJson(Object value, OutputStream out) throws IOException, JsonException {
        // A value that is not a List throws ClassCastException here. Elements are cast to
        // StringTriple only as the loop reads them.
        List<StringTriple> history = (List<StringTriple>) value;

        JsonWriter writer = new JsonWriter(new OutputStreamWriter(out, "UTF-8"));

        writer.beginObject().
                name("history");

        writer.beginArray();

        for (StringTriple v : history) {
            // Items before the null one have already been written to out when this throws.
            if (v == null) {
                throw new JsonException("item must not be null");
            }

            // A null url is written as a JSON null, which readNullableString reads back as null.
            writer.beginObject().
                    name("text").value(v.first).
                    name("query").value(v.second).
                    name("url").value(v.third).
                endObject();
        }

        writer.endArray();

        writer.endObject();

        // Closing flushes the buffered UTF-8 writer and closes out.
        writer.close();
    }
}

/*
 * Reads one word suggest entry: a JSON array holding the word and its weight, followed by an
 * optional object. From that object only "tpah" is used; its first number becomes start, the
 * second is discarded and the third becomes end, and without it both stay 0. Trailing values at
 * each level are skipped, so the reader ends just after the array.
 */
package com.yandex.suggest.json;

import android.util.JsonReader;
import android.util.JsonToken;

import com.yandex.suggest.utils.JsonUtils;

import java.io.IOException;

class SuggestJsonReaderWord$JsonWordContainer {
    String word;
    double weight;
    int start;
    int end;

    SuggestJsonReaderWord$JsonWordContainer(JsonReader reader) throws IOException {
        reader.beginArray();

        word = reader.nextString();
        weight = reader.nextDouble();

        if (reader.peek() == JsonToken.BEGIN_OBJECT) {
            reader.beginObject();
            if (JsonUtils.moveToName(reader, "tpah")) {
                reader.beginArray();

                start = reader.nextInt();
                reader.nextInt();
                end = reader.nextInt();

                JsonUtils.skipUntil(reader, JsonToken.END_ARRAY);
                reader.endArray();
            }

            JsonUtils.skipUntil(reader, JsonToken.END_OBJECT);
            reader.endObject();
        }

        JsonUtils.skipUntil(reader, JsonToken.END_ARRAY);
        reader.endArray();
    }
}

/*
 * Shared template for reading a suggest meta object into a builder. A subclass supplies
 * createBuilder and may override readField to handle its own keys, delegating to this version for
 * "type", "img" and "mark". read drives the loop, sending each member name to readField and
 * building the result once the object closes.
 */
package com.yandex.suggest.json;

import android.util.JsonReader;
import android.util.JsonToken;

import com.yandex.suggest.image.SuggestImageNetwork;
import com.yandex.suggest.model.base.BaseSuggestMeta;
import com.yandex.suggest.utils.Log;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

abstract class SuggestJsonReaderBaseMeta<M extends BaseSuggestMeta, T extends BaseSuggestMeta.Builder<M>> {
    protected SuggestJsonReaderBaseMeta() {
    }

    /**
     * Called once per read, so each object gets a fresh builder.
     */
    protected abstract T createBuilder();

    public final M read(JsonReader reader) throws IOException {
        // Returns null without consuming anything when the next token is not an object, such as a
        // JSON null; the caller must then consume that token itself.
        if (reader.hasNext() && reader.peek() == JsonToken.BEGIN_OBJECT) {
            reader.beginObject();
            T builder = createBuilder();
            while (reader.hasNext() && reader.peek() == JsonToken.NAME) {
                String key = reader.nextName();
                readField(reader, builder, key);
            }
            reader.endObject();
            return builder.build();
        }

        return null;
    }

    /**
     * Each branch must consume exactly one value so that read's loop stays on member names.
     */
    protected void readField(JsonReader reader, T builder, String key) throws IOException {
        switch (key) {
            case "type":
                builder.setType(reader.nextString());
                break;
            case "img":
                SuggestImageNetwork networkImage = SuggestJsonReaderMetaNetworkImage.readImageNetwork(reader);
                builder.setNetworkImage(networkImage);
                break;
            case "mark":
                reader.beginArray();
                // A set removes repeated marks, so ["a","a","b"] gives {"a","b"}; the initial
                // capacity of one only sizes the table.
                HashSet<String> marks = new HashSet<>(1);
                while (reader.hasNext()) {
                    String mark = reader.nextString();
                    marks.add(mark);
                }
                reader.endArray();
                builder.setMarks(marks);
                break;
            default:
                // Unknown keys are skipped rather than rejected, so new server fields do not break
                // parsing.
                Log.debug("[SSDK:ReaderBaseMeta]", "Value for key (%s) was skipped", key);
                reader.skipValue();
                break;
        }
    }
}

/*
 * Reads and writes the informer result document, whose "block" array starts with a list of block
 * keys followed by one object per key, plus optional "geo", "city" and "district" fields. fromJson
 * looks each key up in the providers map and lets that serializer read the matching object. toJson
 * writes the same layout from the blocks present in the result. The providers map is given at
 * construction, used in both directions and returned by getSerializers, while getFallback builds a
 * fresh default map on each call.
 */
package ru.yandex.lannovo.json;

import app.rates.InformerTypes;
import app.rates.InformerResult;

import android.util.JsonReader;
import android.util.JsonToken;
import android.util.JsonWriter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.StringMap;
import region.model.Region;
import lannovo.trends.ExpiringValue;
import lannovo.trends.JsonSerializer;
import lannovo.trends.LannoVoAdapter;

/**
 * Reads and writes informer results, handing each block to its serializer.
 */
final class SearchInformerAdapter implements JsonAdapter<InformerResult>, LannoVoAdapter<InformerResult> {

    private final Map<String, JsonSerializer> providers;

    @Nullable
    @Override
    public final InformerResult fromJson(@NonNull final InputStream inputStream) throws IOException, JsonException {
        final JsonReader reader = JsonHelper.fromStream(inputStream);
        JsonHelper.startWithBeginObject(reader);
        // Stays null when the document has no "block" field, and is replaced by a new list if
        // "block" appears twice.
        List<ExpiringValue> timedBlocks = null;
        Integer geoId = null;
        String city = null;
        String district = null;
        while (reader.hasNext() && reader.peek() != JsonToken.END_OBJECT) {
            switch (reader.nextName()) {
                case "block":
                    timedBlocks = new ArrayList<>();
                    // Expected layout: [["traffic","stocks"], {traffic object}, {stocks object}];
                    // the inner array lists keys, and the objects that follow must come in the
                    // same order.
                    reader.beginArray();
                    final List<String> keys = new ArrayList<>();
                    reader.beginArray();
                    while (reader.peek() != JsonToken.END_ARRAY) {
                        keys.add(reader.nextString());
                    }
                    reader.endArray();
                    for (final String key : keys) {
                        reader.beginObject();
                        // A key with no serializer has its object skipped whole; skipping after
                        // read also drops any fields the serializer left, which keeps the reader
                        // aligned for the next object.
                        final JsonSerializer provider = providers.get(key);
                        final ExpiringValue timedBlock = provider != null ? provider.read(reader) : null;
                        JsonHelper.skipUntilEndObject(reader);
                        reader.endObject();
                        // A serializer may return null, in which case the block is left out rather
                        // than stored as null.
                        if (timedBlock != null) {
                            timedBlocks.add(timedBlock);
                        }
                    }
                    // Elements beyond the listed keys are ignored.
                    JsonHelper.skipUntilEndArray(reader);
                    reader.endArray();
                    break;
                case "geo":
                    geoId = reader.nextInt();
                    break;
                case "city":
                    city = reader.nextString();
                    break;
                case "district":
                    district = JsonHelper.readStringOrNull(reader);
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        return InformerResult.create(timedBlocks, geoId, city, district);
    }

    @NonNull
    @Override
    public final String toJson(@NonNull final InformerResult informerResult) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void toJson(@NonNull final InformerResult informerResult,
                             @NonNull final OutputStream outputStream) throws IOException {
        final JsonWriter writer = JsonHelper.fromStream(outputStream);
        writer.beginObject();
        writer.name("block").beginArray();
        writer.beginArray();
        // A key is listed only when the result holds a block under that serializer's getKey, not
        // under the map key; the second loop applies the same test to the same entries, so the
        // n-th listed key matches the n-th object, as fromJson expects.
        for (final Map.Entry<String, JsonSerializer> entry : providers.entrySet()) {
            if (informerResult.getValue(entry.getValue().getKey()) != null) {
                writer.value(entry.getKey());
            }
        }
        writer.endArray();
        for (final Map.Entry<String, JsonSerializer> entry : providers.entrySet()) {
            final ExpiringValue timedBlock = (ExpiringValue) informerResult.getValue(entry.getValue().getKey());
            if (timedBlock != null) {
                //noinspection unchecked
                providers.get(entry.getKey()).write(writer, timedBlock);
            }
        }
        writer.endArray();
        // Location fields are written only when the result yields a region; a null subtitle is
        // written as JSON null, which readStringOrNull accepts on reading.
        final Region region = informerResult.buildInfo();
        if (region != null) {
            writer.name("geo").value(region.getId());
            writer.name("city").value(region.getTitle());
            writer.name("district").value(region.getSubtitle());
        }
        writer.endObject();
        // Closing the writer also closes the output stream passed in.
        writer.close();
    }


    SearchInformerAdapter(@NonNull final Map<String, JsonSerializer> providers) {
        this.providers = providers;
    }

    static StringMap createDefaultProviders() {
        // Sized from the number of informer types; these map keys are the names listed at the head
        // of the block array.
        final StringMap result = new StringMap<>(InformerTypes.TYPES.size());
        result.put("traffic", new TrafficJsonAdapter());
        result.put("weather", new WeatherJsonAdapter());
        result.put("stocks", new StocksJsonAdapter());
        return result;
    }

    @NonNull
    @Override
    public final Map<String, JsonSerializer> getSerializers() {
        return providers;
    }

    @NonNull
    @Override
    public final StringMap getFallback() {
        return createDefaultProviders();
    }

    @Override
    public final int getVersion() {
        return 2;
    }
}

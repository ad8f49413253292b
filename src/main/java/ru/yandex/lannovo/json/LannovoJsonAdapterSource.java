package ru.yandex.lannovo.json;

import app.rates.InformerResult;

import androidx.annotation.NonNull;

import java.util.Map;

import lannovo.trends.JsonSerializer;

/**
 * Default source of json adapters for informer results.
 */
public final class LannovoJsonAdapterSource implements MapJsonAdapterSource<InformerResult>, JsonAdapterSource<InformerResult> {

    /**
     * Creates an adapter with the default block serializers.
     *
     * @return Default adapter.
     */
    @Override
    @NonNull
    public final StreamJsonConverter<InformerResult> createDefaultAdapter() {
        // The wrapper turns EOF and runtime failures into JsonException.
        return new JsonReaderAdapterWrapper<>(new SearchInformerAdapter(SearchInformerAdapter.createDefaultProviders()));
    }

    @NonNull
    @Override
    public final StreamJsonConverter<InformerResult> createAdapter(@NonNull final Map<String, JsonSerializer> providers) {
        // The map is stored by reference, so later changes to it affect this adapter.
        return new JsonReaderAdapterWrapper<>(new SearchInformerAdapter(providers));
    }
}

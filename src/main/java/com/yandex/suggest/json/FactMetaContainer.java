/*
 * Parses one JSON object from a streaming reader into optional fact data: plain strings, a network
 * image, an ordered map of query parameters, stock data and machine-translation data. The
 * constructor reads the whole object, including its closing brace, so the reader must sit on the
 * object's opening brace before the call. Stock and "mt" values are handed to StocksDataContainer
 * and TranslationDataContainer, and the result is rejected with an IOException if required parts
 * are missing. Unknown keys are skipped, so each getter returns null for any key the object did
 * not contain.
 */
package com.yandex.suggest.json;

import android.util.JsonReader;
import android.util.JsonToken;

import com.yandex.suggest.image.SuggestImageNetwork;
import com.yandex.suggest.utils.Log;

import kotlin.jvm.internal.Intrinsics;

import debug.DebugFlags;

import java.io.IOException;
import java.util.LinkedHashMap;

public final class FactMetaContainer {
    private LinkedHashMap queryParams;
    private String searchQuery;
    private StocksDataContainer stocks;
    private SuggestImageNetwork image;
    private TranslationDataContainer translation;
    private String type;
    private String color;

    static {
        new Companion(0);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(int i) {
            this();
        }
    }

    public FactMetaContainer(JsonReader reader) throws IOException {
        reader.beginObject();
        // Reads members until the object ends; the peek check also stops the loop at any token
        // that is not a member name.
        while (reader.hasNext() && reader.peek() == JsonToken.NAME) {
            String name = reader.nextName();
            // A null name skips the switch and falls through to the logging and skipValue below,
            // so its value is still consumed.
            if (name != null) {
                switch (name) {
                    case "searchQuery":
                        this.searchQuery = reader.nextString();
                        continue;
                    // "img" and "icon" write the same field, so the key that appears later wins;
                    // for {"img":A,"icon":B} the image is B.
                    case "img":
                        this.image = SuggestJsonReaderMetaNetworkImage.readImageNetwork(reader);
                        continue;
                    case "icon":
                        this.image = SuggestJsonReaderMetaNetworkImage.readImageNetwork(reader);
                        continue;
                    case "type":
                        this.type = reader.nextString();
                        continue;
                    case "color":
                        this.color = reader.nextString();
                        continue;
                    case "queryParams":
                        reader.beginObject();
                        // LinkedHashMap keeps the keys in the order the JSON lists them; a
                        // repeated key keeps its first position but takes the later value.
                        LinkedHashMap queryParams = new LinkedHashMap();
                        while (reader.hasNext()) {
                            String key = reader.nextName();
                            Intrinsics.checkNotNullExpressionValue(key, "reader.nextName()");
                            String value = reader.nextString();
                            Intrinsics.checkNotNullExpressionValue(value, "reader.nextString()");
                            queryParams.put(key, value);
                        }
                        reader.endObject();
                        this.queryParams = queryParams;
                        continue;
                    case "stocks":
                        StocksDataContainer stocksData = new StocksDataContainer(reader);
                        // Price and diff are both required; if either is absent, the whole fact
                        // object fails to parse, not just its stocks part.
                        if (stocksData.getPrice() == null || stocksData.getDiff() == null) {
                            throw new IOException();
                        }
                        this.stocks = stocksData;
                        continue;
                    case "mt":
                        TranslationDataContainer translationData = new TranslationDataContainer(reader);
                        // All four translation fields must be present, otherwise parsing of the
                        // enclosing object is aborted.
                        if (translationData.getTranslation() == null || translationData.getSourceLanguage() == null || translationData.getTargetLanguage() == null || translationData.getSourceText() == null) {
                            throw new IOException();
                        }
                        this.translation = translationData;
                        continue;
                    default:
                        break;
                }
            }
            // Reached only for unrecognised or null keys, because every handled case ends with
            // continue.
            if (DebugFlags.isLoggingEnabled()) {
                StringBuilder sb = new StringBuilder("Value for key ");
                sb.append(name);
                sb.append(" was skipped");
                Log.debug("[FactMetaContainer]", sb.toString());
            }
            // Consuming the value keeps the reader aligned so the next loop pass sees the
            // following member name.
            reader.skipValue();
        }
        reader.endObject();
    }

    public final String getColor() {
        return this.color;
    }

    public final LinkedHashMap getQueryParams() {
        return this.queryParams;
    }

    public final String getSearchQuery() {
        return this.searchQuery;
    }

    public final StocksDataContainer getStocks() {
        return this.stocks;
    }

    public final SuggestImageNetwork getImage() {
        return this.image;
    }

    public final TranslationDataContainer getTranslation() {
        return this.translation;
    }

    public final String getType() {
        return this.type;
    }
}

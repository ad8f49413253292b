package com.yandex.suggest.json;

import android.util.JsonReader;
import android.util.JsonToken;

import com.yandex.suggest.utils.JsonUtils;
import com.yandex.suggest.utils.Log;

import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Stock quote and chart data. Any field missing from the JSON stays null. Callers decide which
 * fields are required; FactMetaContainer requires price and diff.
 */
public final class StocksDataContainer {
    private String price;
    private ArrayList points;
    private ArrayList priceLegend;
    private ArrayList dateLegend;
    private Double minY;
    private Double maxY;
    private ArrayList diff;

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

    /**
     * Consumes exactly one object, from BEGIN_OBJECT through its END_OBJECT.
     */
    public StocksDataContainer(JsonReader reader) throws IOException {
        reader.beginObject();
        while (reader.hasNext() && reader.peek() == JsonToken.NAME) {
            String name = reader.nextName();
            Intrinsics.checkNotNullExpressionValue(name, "reader.nextName()");
            switch (name) {
                case "price":
                    this.price = reader.nextString();
                    break;
                case "diff": {
                    JsonUtils jsonUtils = JsonUtils.INSTANCE;
                    StocksDataContainer$1 stocksDataContainer$1 = StocksDataContainer$1.INSTANCE;
                    jsonUtils.getClass();
                    // diff is read as a list of strings, one per array element, through
                    // StocksDataContainer$1.
                    this.diff = JsonUtils.readList(reader, stocksDataContainer$1);
                    break;
                }
                // "chart" is a nested object whose keys fill this instance's fields directly. Its
                // endObject must run before the outer loop reads the next name.
                case "chart":
                    reader.beginObject();
                    while (reader.hasNext() && reader.peek() == JsonToken.NAME) {
                        String name2 = reader.nextName();
                        Intrinsics.checkNotNullExpressionValue(name2, "reader.nextName()");
                        switch (name2) {
                            case "points":
                                JsonUtils jsonUtils = JsonUtils.INSTANCE;
                                StocksDataContainer$readChart$1 stocksDataContainer$readChart$1 = StocksDataContainer$readChart$1.INSTANCE;
                                jsonUtils.getClass();
                                // Points are read with nextDouble, which also accepts numeric
                                // strings; any other element throws.
                                this.points = JsonUtils.readList(reader, stocksDataContainer$readChart$1);
                                break;
                            case "minY":
                                // Boxed, so an absent minY stays null instead of defaulting to 0.
                                this.minY = (Double)Double.valueOf(reader.nextDouble());
                                break;
                            case "maxY":
                                this.maxY = (Double)Double.valueOf(reader.nextDouble());
                                break;
                            case "priceLegend":
                                JsonUtils jsonUtils2 = JsonUtils.INSTANCE;
                                StocksDataContainer$readChart$3 stocksDataContainer$readChart$3 = StocksDataContainer$readChart$3.INSTANCE;
                                jsonUtils2.getClass();
                                this.priceLegend = JsonUtils.readList(reader, stocksDataContainer$readChart$3);
                                break;
                            case "dateLegend":
                                JsonUtils jsonUtils3 = JsonUtils.INSTANCE;
                                StocksDataContainer$readChart$2 stocksDataContainer$readChart$2 = StocksDataContainer$readChart$2.INSTANCE;
                                jsonUtils3.getClass();
                                this.dateLegend = JsonUtils.readList(reader, stocksDataContainer$readChart$2);
                                break;
                            default:
                                // Unknown chart keys are skipped, so the nested object still ends
                                // at its END_OBJECT.
                                Log.info("[StocksDataContainer]", "Unknown field: %s", name2);
                                reader.skipValue();
                                break;
                        }
                    }
                    reader.endObject();
                    break;
                default:
                    // Unknown top-level keys are skipped, so one new field doesn't fail the whole
                    // quote.
                    Log.info("[StocksDataContainer]", "Unknown field: %s", name);
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
    }

    public final ArrayList getDateLegend() {
        return this.dateLegend;
    }

    public final ArrayList getDiff() {
        return this.diff;
    }

    public final Double getMaxY() {
        return this.maxY;
    }

    public final Double getMinY() {
        return this.minY;
    }

    public final ArrayList getPoints() {
        return this.points;
    }

    public final String getPrice() {
        return this.price;
    }

    public final ArrayList getPriceLegend() {
        return this.priceLegend;
    }
}

/*
 * Parses a stock quote object: a top-level "price" string, a "diff" list of strings, and a nested
 * "chart" object with points, Y bounds and two label lists. The chart's members are stored
 * directly in this object's fields, so no separate chart type exists. Unknown keys at either level
 * are logged and skipped, and every field left unset stays null. FactMetaContainer rejects an
 * instance that lacks price or diff.
 */
package com.yandex.suggest.json;

import android.util.JsonReader;
import android.util.JsonToken;

import com.yandex.suggest.utils.JsonUtils;
import com.yandex.suggest.utils.Log;

import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;
import java.util.ArrayList;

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

    public StocksDataContainer(JsonReader reader) throws IOException {
        reader.beginObject();
        while (reader.hasNext() && reader.peek() == JsonToken.NAME) {
            String name = reader.nextName();
            // Fails fast with a NullPointerException if the reader returns no name.
            Intrinsics.checkNotNullExpressionValue(name, "reader.nextName()");
            switch (name) {
                case "price":
                    this.price = reader.nextString();
                    break;
                case "diff": {
                    this.diff = JsonUtils.readList(reader, StocksDataContainer$1.INSTANCE);
                    break;
                }
                // The chart object is read inline; if it is absent, points, minY, maxY and both
                // legends all stay null.
                case "chart":
                    reader.beginObject();
                    // Same loop shape as the outer one: read members until the chart object ends
                    // or a non-name token appears.
                    while (reader.hasNext() && reader.peek() == JsonToken.NAME) {
                        String name2 = reader.nextName();
                        Intrinsics.checkNotNullExpressionValue(name2, "reader.nextName()");
                        switch (name2) {
                            case "points":
                                this.points = JsonUtils.readList(reader, StocksDataContainer$readChart$1.INSTANCE);
                                break;
                            case "minY":
                                // Android's nextDouble also parses a numeric string, so both 12.5
                                // and "12.5" give 12.5.
                                this.minY = Double.valueOf(reader.nextDouble());
                                break;
                            case "maxY":
                                this.maxY = Double.valueOf(reader.nextDouble());
                                break;
                            case "priceLegend":
                                // priceLegend uses the $3 reader and dateLegend uses the $2
                                // reader; both read strings, so the two are interchangeable.
                                this.priceLegend = JsonUtils.readList(reader, StocksDataContainer$readChart$3.INSTANCE);
                                break;
                            case "dateLegend":
                                this.dateLegend = JsonUtils.readList(reader, StocksDataContainer$readChart$2.INSTANCE);
                                break;
                            default:
                                Log.info("[StocksDataContainer]", "Unknown field: %s", name2);
                                reader.skipValue();
                                break;
                        }
                    }
                    // Closes the chart object so the outer loop resumes at the next top-level
                    // member.
                    reader.endObject();
                    break;
                default:
                    Log.info("[StocksDataContainer]", "Unknown field: %s", name);
                    reader.skipValue();
                    break;
            }
        }
        // Consumes the closing brace of the stock object, leaving the reader right after it for
        // the caller.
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

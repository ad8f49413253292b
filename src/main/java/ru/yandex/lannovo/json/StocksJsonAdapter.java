/*
 * Reads and writes the currency rates block, turning its "ttl" and "ttv" values from seconds into
 * milliseconds and its rows into CurrencyRate objects. read expects the reader to be just inside
 * the block object and stops at its closing brace without consuming it, which
 * SearchInformerAdapter.fromJson then does. write emits a whole object holding the common id and
 * ttl, the ttv and a single group of rows, a layout that read accepts back. getKey names the entry
 * in an informer result that this block is stored under, while getId is the value written as "id".
 */
package ru.yandex.lannovo.json;

import app.rates.CurrencyRates;

import android.util.JsonReader;
import android.util.JsonToken;
import android.util.JsonWriter;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lannovo.trends.ExpiringValue;

final class StocksJsonAdapter extends TimedJsonAdapter {
    @Override
    public final ExpiringValue read(@NonNull final JsonReader reader) throws IOException, JsonException {
        CurrencyRates result;
        // Long.MAX_VALUE is kept as a sentinel when the field is absent; secondsToMillis saturates
        // on overflow, so a stored Long.MAX_VALUE also reads back unchanged.
        long ttl = Long.MAX_VALUE;
        long ttv = Long.MAX_VALUE;
        List<CurrencyRates.CurrencyRate> rates = null;
        while (reader.peek() != JsonToken.END_OBJECT) {
            switch (reader.nextName()) {
                case "ttl":
                    // For example, 600 seconds becomes 600000 ms.
                    ttl = secondsToMillis(reader.nextLong());
                    break;
                case "ttv":
                    ttv = secondsToMillis(reader.nextLong());
                    break;
                case "data":
                    reader.beginObject();
                    while (reader.peek() != JsonToken.END_OBJECT) {
                        switch (reader.nextName()) {
                            case "groups":
                                reader.beginArray();
                                // An empty groups array gives an empty list, not null.
                                if (reader.peek() == JsonToken.END_ARRAY) {
                                    rates = new ArrayList<>();
                                    reader.endArray();
                                    break;
                                }
                                // Only the first group object is parsed; any later groups are
                                // skipped after it.
                                reader.beginObject();
                                // Reset so that a group without "rows" ends with an empty list
                                // below, even if an earlier "groups" field had set rates.
                                rates = null;
                                while (reader.peek() != JsonToken.END_OBJECT) {
                                    switch (reader.nextName()) {
                                        case "rows":
                                            rates = new ArrayList<>();
                                            reader.beginArray();
                                            while (reader.peek() != JsonToken.END_ARRAY) {
                                                String currency = null;
                                                Float value = null;
                                                String change = null;
                                                String format = null;
                                                String trend = null;
                                                reader.beginObject();
                                                while (reader.peek() != JsonToken.END_OBJECT) {
                                                    switch (reader.nextName()) {
                                                        case "t":
                                                            currency = JsonHelper.readStringOrNull(reader);
                                                            break;
                                                        case "v1":
                                                            // The number is read as a string so that a comma
                                                            // decimal separator works: "73,5" becomes 73.5.
                                                            // nextString also accepts a numeric token, which is
                                                            // what write produces.
                                                            value = Float.valueOf(reader.nextString().replace(',', '.'));
                                                            break;
                                                        case "trend":
                                                            trend = JsonHelper.readStringOrNull(reader);
                                                            break;
                                                        case "url":
                                                            // The "url" value is stored as the rate's change,
                                                            // and write reads it back from getChange.
                                                            change = JsonHelper.readStringOrNull(reader);
                                                            break;
                                                        case "format":
                                                            format = JsonHelper.readStringOrNull(reader);
                                                            break;
                                                        default:
                                                            reader.skipValue();
                                                            break;
                                                    }
                                                }
                                                reader.endObject();
                                                // Fields missing from a row stay null; the arguments
                                                // go in the order currency, value, trend, format,
                                                // change.
                                                rates.add(new CurrencyRates.CurrencyRate(currency, value, trend, format, change));
                                            }
                                            reader.endArray();
                                            break;
                                        default:
                                            reader.skipValue();
                                            break;
                                    }
                                }
                                reader.endObject();
                                JsonHelper.skipUntilEndArray(reader);
                                reader.endArray();
                                if (rates == null) {
                                    rates = Collections.emptyList();
                                }
                                break;
                            default:
                                reader.skipValue();
                                break;
                        }
                    }
                    reader.endObject();
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        // rates is null only when "data" or "groups" is absent, and it is replaced by an empty
        // list so the result never holds null rates.
        result = new CurrencyRates(rates == null ? Collections.<CurrencyRates.CurrencyRate>emptyList() : rates, ttl, ttv);
        return result;
    }

    @Override
    public final void write(@NonNull final JsonWriter writer, @NonNull final ExpiringValue ev) throws IOException {
        final CurrencyRates currencyRates = (CurrencyRates) ev;
        writer.beginObject();
        writeCommonFields(writer, currencyRates);
        // ttv comes from the end time in milliseconds and is converted back to seconds, so
        // sub-second precision is lost: 1500 ms becomes 1.
        writer.name("ttv").value(millisToSeconds(currencyRates.getEndTime()));
        writer.name("data").beginObject();
        writer.name("groups").beginArray().beginObject();
        final List<CurrencyRates.CurrencyRate> rates = currencyRates.getRates();
        writer.name("rows").beginArray();
        for (final CurrencyRates.CurrencyRate rate : rates) {
            final JsonWriter currencyRateWriter = writer.beginObject();
            currencyRateWriter
                    .name("t").value(rate.getCurrency())
                    .name("trend").value(rate.getTrendName())
                    .name("url").value(rate.getChange())
                    .name("format").value(rate.getFormat());
            final Float value = rate.getValue();
            if (value != null) {
                // v1 is left out when there is no value, and read then leaves the value null.
                currencyRateWriter.name("v1").value(value);
            }
            currencyRateWriter.endObject();
        }
        writer.endArray();
        writer.endObject().endArray().endObject();
        writer.endObject();
    }

    @NonNull
    @Override
    public final String getKey() {
        // SearchInformerAdapter.toJson uses this key to fetch the block from an informer result.
        return "currency";
    }

    @NonNull
    @Override
    public final String getId() {
        return "stocks";
    }
}

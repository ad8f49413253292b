/*
 * Reads and writes a temperature as an object holding an integer "value" and a string "unit",
 * nested under a name the caller chooses.
 */
package ru.yandex.lannovo.json;

import app.rates.ValueLabel;

import android.util.JsonReader;
import android.util.JsonToken;
import android.util.JsonWriter;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import java.io.IOException;

@Keep
class WeatherJsonUtils {

    private static final String UNIT_VALUE_NAME = "unit";
    private static final String TEMPERATURE_VALUE_NAME = "value";

    private WeatherJsonUtils() {}

    static ValueLabel readTemperature(@NonNull final JsonReader reader) throws IOException, JsonException {
        // Both fields stay null when absent and unknown fields are skipped, so {} yields a label
        // whose value and unit are both null.
        Integer value = null;
        String unit = null;
        reader.beginObject();
        while (reader.peek() != JsonToken.END_OBJECT) {
            switch (reader.nextName()) {
                case TEMPERATURE_VALUE_NAME:
                    value = reader.nextInt();
                    break;
                case UNIT_VALUE_NAME:
                    unit = JsonHelper.readStringOrNull(reader);
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
        return new ValueLabel(value, unit);
    }

    static void writeTemperature(@NonNull final JsonWriter writer, @NonNull final ValueLabel temperature,
                                 @NonNull final String name) throws IOException {
        JsonWriter result = writer.name(name).beginObject();
        final Integer value = temperature.getValue();
        // A null value is left out rather than written, and reading then leaves it null; the unit
        // is always written, as JSON null when missing.
        if (value != null) {
            result = result.name(TEMPERATURE_VALUE_NAME).value(value);
        }
        result.name(UNIT_VALUE_NAME).value(temperature.getLabel());
        result.endObject();
    }
}

/*
 * Converts a WeatherInfo to and from a JSON object. The object holds the common timed fields, a
 * "ttv" expiry in seconds, and a nested "data" object with keys "iv3u1", "important_info",
 * "now_url", "t1" and an optional "geoid". The "t1" value is written and read by WeatherJsonUtils.
 * Like the traffic adapter, read starts inside an open object and leaves its closing brace to the
 * caller.
 */
package ru.yandex.lannovo.json;

import app.rates.ValueLabel;
import app.rates.WeatherInfo;

import android.util.JsonReader;
import android.util.JsonToken;
import android.util.JsonWriter;

import java.io.IOException;

import lannovo.trends.ExpiringValue;

final class WeatherJsonAdapter extends TimedJsonAdapter {
    @Override
    public final String getId() { return "weather"; }
    @Override
    public final String getKey() { return "weather"; }

    @Override
    public final void write(JsonWriter writer, ExpiringValue value) throws IOException {
        // A value that is not a WeatherInfo throws ClassCastException.
        WeatherInfo weatherInfo = (WeatherInfo) value;

        writer.beginObject();

        writeCommonFields(writer, weatherInfo);

        writer.name("ttv").
                value(millisToSeconds(weatherInfo.getEndTime()));

        writer.name("data");

        JsonWriter weather = writer.beginObject();

        weather.name("iv3u1").value(weatherInfo.getIconCode()).
                name("important_info").value(weatherInfo.getDescription()).
                name("now_url").value(weatherInfo.getLink());

        // The raw ValueLabel is delegated to WeatherJsonUtils under the key "t1", and read parses
        // it back into rawData with the matching reader.
        WeatherJsonUtils.writeTemperature(weather, weatherInfo.getRawData(), "t1");

        // getTemperature() is stored under "geoid" and left out when null. read puts "geoid" back
        // into the temperature argument.
        Integer geoId = weatherInfo.getTemperature();
        if (geoId != null) {
            weather.name("geoid").value(geoId);
        }

        weather.endObject();

        writer.endObject();
    }

    /**
     * Absent keys keep null strings, a null temperature and Long.MAX_VALUE for ttl and ttv.
     * Unknown keys at either level are skipped.
     */
    @Override
    public final ExpiringValue read(JsonReader reader) throws IOException, JsonException {
        ValueLabel rawData = null;
        String iconCode = null;
        String description = null;
        String link = null;
        Integer temperature = null;
        long entryTtl = Long.MAX_VALUE;
        long expirationTime = Long.MAX_VALUE;

        while (reader.peek() != JsonToken.END_OBJECT) {
            switch (reader.nextName()) {
                case "ttl": entryTtl = secondsToMillis(reader.nextLong()); break;
                case "ttv": expirationTime = secondsToMillis(reader.nextLong()); break;
                case "data": {
                    reader.beginObject();

                    while (reader.peek() != JsonToken.END_OBJECT) {
                        switch (reader.nextName()) {
                            case "important_info": description = JsonHelper.readStringOrNull(reader); break;
                            case "t1": {
                                rawData = WeatherJsonUtils.readTemperature(reader);
                                break;
                            }
                            case "iv3u1": iconCode = JsonHelper.readStringOrNull(reader); break;
                            case "now_url": link = JsonHelper.readStringOrNull(reader); break;
                            case "geoid": temperature = reader.nextInt(); break;
                            default: reader.skipValue(); break;
                        }
                    }

                    reader.endObject();

                    break;
                }
                default: reader.skipValue(); break;
            }
        }

        // A missing "t1" is replaced by an empty ValueLabel, so WeatherInfo always gets a non-null
        // rawData from this path.
        if (rawData == null) {
            rawData = new ValueLabel(null, null);
        }

        return new WeatherInfo(rawData, iconCode, description, link, temperature, entryTtl, expirationTime);
    }
}

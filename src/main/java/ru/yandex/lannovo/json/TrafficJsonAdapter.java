/*
 * Converts a TrafficInfo to and from a JSON object. The object holds the common timed fields, a
 * "ttv" expiry in seconds, and a nested "data" object with description, icon, rate, url and
 * optional latitude and longitude. write produces the whole object. read expects to start inside
 * an object that is already open, and stops before its closing brace. Times are converted between
 * milliseconds and seconds with the TimedJsonAdapter helpers on both paths.
 */
package ru.yandex.lannovo.json;

import app.rates.TrafficInfo;

import android.util.JsonReader;
import android.util.JsonToken;
import android.util.JsonWriter;

import java.io.IOException;

import lannovo.trends.ExpiringValue;

final class TrafficJsonAdapter extends TimedJsonAdapter {
    @Override
    public final String getId() { return "traffic"; }
    @Override
    public final String getKey() { return "traffic"; }

    @Override
    public final void write(JsonWriter writer, ExpiringValue value) throws IOException {
        // A value that is not a TrafficInfo throws ClassCastException.
        TrafficInfo trafficInfo = (TrafficInfo) value;

        writer.beginObject();

        writeCommonFields(writer, trafficInfo);

        // getEndTime is in milliseconds and is stored as seconds; read turns "ttv" back into
        // milliseconds.
        writer.name("ttv").
                value(millisToSeconds(trafficInfo.getEndTime()));

        writer.name("data");

        // beginObject returns the same writer, so traffic and writer are one object, and the
        // nested "data" object must be closed before the outer one.
        JsonWriter traffic = writer.beginObject();

        // "icon" is written from getLevel() and "rate" from getValue(). read maps "icon" to the
        // icon argument and "rate" to level.
        traffic.name("description").
                value(trafficInfo.getDescription()).
                name("icon").
                value(trafficInfo.getLevel()).
                name("rate").
                value(trafficInfo.getValue()).
                name("url").
                value(trafficInfo.getUrl());

        // getFirstScore and getSecondScore are written as latitude and longitude only when
        // non-null, and are otherwise left out. read then leaves them null.
        Double latitude = trafficInfo.getFirstScore();
        if (latitude != null) {
            traffic.name("latitude").
                    value(latitude);
        }

        Double longitude = trafficInfo.getSecondScore();
        if (longitude != null) {
            traffic.name("longitude").
                    value(longitude);
        }

        traffic.endObject();

        writer.endObject();
    }

    /**
     * The reader must already be past the object's beginObject. The loop stops at END_OBJECT
     * without consuming it, so the caller closes the object. Absent keys keep these defaults:
     * level -1, null strings and coordinates, and Long.MAX_VALUE for both times.
     */
    @Override
    public final ExpiringValue read(JsonReader reader) throws IOException, JsonException {
        int level = -1;
        String icon = null;
        String description = null;
        String url = null;
        Double latitude = null;
        Double longitude = null;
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
                            case "description": description = JsonHelper.readStringOrNull(reader); break;
                            case "icon": {
                                String levelStr = JsonHelper.readStringOrNull(reader);
                                // toUpperCase uses the default locale. For example, an icon of
                                // "light" becomes "LIGHT", and a null icon stays null.
                                icon = (levelStr == null) ? null : levelStr.toUpperCase();
                                break;
                            }
                            case "url": url = JsonHelper.readStringOrNull(reader); break;
                            case "latitude": latitude = reader.nextDouble(); break;
                            case "longitude": longitude = reader.nextDouble(); break;
                            case "rate": level = reader.nextInt(); break;
                            default: reader.skipValue(); break;
                        }
                    }

                    reader.endObject();

                    break;
                }
                default: reader.skipValue(); break;
            }
        }

        // Top-level keys other than ttl, ttv and data are skipped, as are unknown keys inside
        // data.
        return new TrafficInfo(level, icon, description, url, latitude, longitude, entryTtl, expirationTime);
    }
}

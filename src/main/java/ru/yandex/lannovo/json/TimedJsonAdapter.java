/*
 * Base for block serializers that share an "id" field and a "ttl" expiry stored in seconds, with
 * conversions between those seconds and the milliseconds held in memory.
 */
package ru.yandex.lannovo.json;

import android.util.JsonWriter;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import lannovo.trends.ExpiringValue;
import lannovo.trends.JsonSerializer;

abstract class TimedJsonAdapter<R extends ExpiringValue> implements JsonSerializer<R> {
    public abstract String getId();

    final void writeCommonFields(@NonNull final JsonWriter writer, @NonNull final R value) throws IOException {
        writer.name("id").value(getId());
        writer.name("ttl").value(millisToSeconds(value.getExpiry()));
    }

    static long secondsToMillis(final long timeInSeconds) {
        return TimeUnit.SECONDS.toMillis(timeInSeconds);
    }

    static long millisToSeconds(final long timeInMillis) {
        // Long.MAX_VALUE is passed through as a sentinel; other values are truncated, so 90500 ms
        // gives 90.
        return timeInMillis != Long.MAX_VALUE ? TimeUnit.MILLISECONDS.toSeconds(timeInMillis) : timeInMillis;
    }
}

/*
 * Static helpers shared by the json adapters for opening UTF-8 readers and writers on streams,
 * reading optional values, skipping the rest of an array or object, and checking the first token
 * of a document. The two startWith methods switch the reader to lenient mode only for the first
 * peek and return it to strict mode afterwards. They rethrow checked exceptions through
 * sneakyThrow without declaring them. The skip helpers leave the closing token unconsumed, so
 * callers follow them with endArray or endObject.
 */
package ru.yandex.lannovo.json;

import android.util.JsonReader;
import android.util.JsonToken;
import android.util.JsonWriter;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.Collection;
import java.util.Map;

import org.json.JSONArray;

import ru.yandex.searchlib.LannoVoFacade;

/**
 * Provide high level methods for json marshalling
 */
@Keep
public class JsonHelper {

    /**
     * Consumes the next name and fails with JsonException when it differs from the expected one;
     * the reader must be positioned at a name.
     */
    static void readNameOrThrow(@NonNull final JsonReader reader, @NonNull final String name)
            throws IOException, JsonException {
        if (!name.equals(reader.nextName())) {
            throw new JsonException("Name " + name + " expected");
        }
    }

    private JsonHelper() {
        //no instances
    }

    @Nullable
    public static JSONArray createJSONArray(@Nullable final Collection<Map<String, Object>> collection) {
        return new JSONArray(collection);
    }

    @NonNull
    public static JsonReader fromStream(@NonNull InputStream stream) throws UnsupportedEncodingException {
        // Decodes the stream as UTF-8 whatever the platform default charset is; the writer
        // overload below encodes the same way.
        return new JsonReader(new InputStreamReader(stream, "UTF-8"));
    }

    @NonNull
    static JsonWriter fromStream(@NonNull OutputStream stream) throws UnsupportedEncodingException {
        return new JsonWriter(new OutputStreamWriter(stream, "UTF-8"));
    }

    /**
     * Reads integer stored as number or as string from stream.
     *
     * @param reader Json reader.
     * @return Parsed integer or null.
     */
    @Nullable
    public static Integer readIntegerOrNull(@NonNull JsonReader reader) throws IOException, JsonException {
        // A STRING token is accepted because nextInt parses numeric strings, so both 5 and "5"
        // give 5; a string that is not an integer makes nextInt throw instead of returning null.
        switch (reader.peek()) {
            case NUMBER:
            case STRING:
                return reader.nextInt();
            case NULL:
                reader.nextNull();
                return null;
            default:
                throw new JsonException("Integer, String or null expected");
        }
    }

    @Nullable
    public static String readStringOrNull(@NonNull final JsonReader reader) throws IOException, JsonException {
        switch (reader.peek()) {
            case STRING:
                return reader.nextString();
            case NULL:
                reader.nextNull();
                return null;
            default:
                throw new JsonException("String or null expected");
        }
    }

    public static void skipUntilEndArray(@NonNull final JsonReader reader) throws IOException {
        // Skips the remaining elements up to, but not including, the closing bracket, which the
        // caller then consumes with endArray.
        while (reader.peek() != JsonToken.END_ARRAY) {
            if (reader.peek() == JsonToken.NAME) {
                reader.nextName();
            }
            reader.skipValue();
        }
    }

    public static void skipUntilEndObject(@NonNull final JsonReader reader) throws IOException {
        while (reader.peek() != JsonToken.END_OBJECT) {
            // Consuming a pending name first means each pass removes one complete name and value
            // pair.
            if (reader.peek() == JsonToken.NAME) {
                reader.nextName();
            }
            reader.skipValue();
        }
    }

    public static void skipUntilName(@NonNull final JsonReader reader,
                                     @NonNull final String name) throws IOException {
        // A matching name is consumed by the condition itself, so the reader is left at that
        // name's value: for {"a":1,"b":2} and name b it stops just before 2. Non-matching names
        // are consumed here and their values skipped below, and an end token stops the loop
        // without being consumed.
        while (reader.peek() != JsonToken.END_OBJECT && reader.peek() != JsonToken.END_ARRAY
                && (reader.peek() != JsonToken.NAME || !name.equals(reader.nextName()))) {
            reader.skipValue();
        }
    }

    static void startWithBeginArray(@NonNull final JsonReader reader) {
        try {
            // Lenient mode covers only this first peek; the finally below restores strict mode on
            // every path, so later reads stay strict.
            reader.setLenient(true);
            try {
                if (reader.peek() != JsonToken.BEGIN_ARRAY) {
                    throw new JsonException("Begin array expected");
                }
                reader.beginArray();
            } catch (final IOException e) {
                throw e;
            } catch (final AssertionError e) {
                // An AssertionError raised while reading is reported to statistics and converted
                // to an IOException, so callers see an ordinary read failure.
                LannoVoFacade.getStatistics().reportError("Fail read BEGIN_ARRAY from stream", e);
                throw new IOException(e);
            } finally {
                reader.setLenient(false);
            }
        } catch (final Throwable t) {
            // checked exceptions are passed on without being declared
            throw sneakyThrow(t);
        }
    }

    public static void startWithBeginObject(@NonNull final JsonReader reader) {
        try {
            reader.setLenient(true);
            try {
                if (reader.peek() != JsonToken.BEGIN_OBJECT) {
                    throw new JsonException("Begin object expected");
                }
                reader.beginObject();
            } catch (final IOException e) {
                throw e;
            } catch (final AssertionError e) {
                LannoVoFacade.getStatistics().reportError("Fail read BEGIN_OBJECT from stream", e);
                throw new IOException(e);
            } finally {
                reader.setLenient(false);
            }
        } catch (final Throwable t) {
            // checked exceptions are passed on without being declared
            throw sneakyThrow(t);
        }
    }

    /**
     * The unchecked cast is erased, so any Throwable, checked or not, leaves through here; the
     * RuntimeException return type only lets callers write throw sneakyThrow(t) so the compiler
     * sees that path end.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}

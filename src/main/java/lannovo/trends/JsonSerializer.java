/*
 * Reads and writes one expiring value type as JSON with Android streaming readers and writers, and
 * names that type by a key.
 */
package lannovo.trends;

import android.util.JsonReader;
import android.util.JsonWriter;

import java.io.IOException;

import ru.yandex.lannovo.json.JsonException;

public interface JsonSerializer<R extends ExpiringValue> {
	R read(JsonReader source)
			throws IOException, JsonException;

	public String getKey();

	public void write(JsonWriter writer, R value)
			throws IOException;

}

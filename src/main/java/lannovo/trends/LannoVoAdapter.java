/*
 * JSON adapter that also exposes a fallback map and serializers looked up by string key.
 */
package lannovo.trends;

import androidx.annotation.NonNull;

import net.StringMap;
import ru.yandex.lannovo.json.JsonAdapter;

import java.util.Map;

public interface LannoVoAdapter<T> extends JsonAdapter<T> {

	@NonNull
	StringMap getFallback();

	@NonNull
	Map<String, JsonSerializer> getSerializers();

}

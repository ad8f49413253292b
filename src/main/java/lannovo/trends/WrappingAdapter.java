/*
 * Exposes the JSON adapter that this object wraps.
 */
package lannovo.trends;

import ru.yandex.lannovo.json.JsonAdapter;

public interface WrappingAdapter<T> {

    JsonAdapter<T> getWrappedAdapter();
}

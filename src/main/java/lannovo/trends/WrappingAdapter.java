package lannovo.trends;

import ru.yandex.searchlib.json.JsonAdapter2;

/**
 * Exposes the JSON adapter that this object wraps.
 */
public interface WrappingAdapter<T> {

    JsonAdapter2<T> getWrappedAdapter();
}

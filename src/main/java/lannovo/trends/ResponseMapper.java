/*
 * Converts a network response into an informer source.
 */
package lannovo.trends;

import app.rates.AbstractInformerSource;
import com.yandex.searchlib.network2.Response;

public interface ResponseMapper<T extends AbstractInformerSource, R extends Response> {
    T map(R response);
}

/*
 * Network response whose values are read by key, with the type chosen by the caller.
 */
package lannovo.trends;

import com.yandex.searchlib.network2.Response;

public interface ResponseData extends Response {
    <T> T getValue(String key);
}

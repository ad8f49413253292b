package network;

import com.yandex.searchlib.network2.HttpRequestExecutorFactory;

/**
 * The executor factory used when the app configures none: plain HTTP with default timeouts.
 */
public class DefaultRequestExecutorFactory extends HttpRequestExecutorFactory {
}

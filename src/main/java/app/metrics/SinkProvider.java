/*
 * Factory that builds a ByteSink from a string and a ResourceKey, and reports an id.
 */
package app.metrics;

public interface SinkProvider {
	ByteSink create(String str, ResourceKey resourceKey);

	String getId();
}

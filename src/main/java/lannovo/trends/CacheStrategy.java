/*
 * Strategy type held by cached providers, with a nested implementation that adds nothing.
 */
package lannovo.trends;

public interface CacheStrategy {

	public static class NoOpStrategy implements CacheStrategy {
	}

}

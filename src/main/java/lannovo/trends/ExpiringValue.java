/*
 * Expirable item that also exposes its key and whether it is still valid.
 */
package lannovo.trends;

public interface ExpiringValue extends Expirable {

	public String getKey();

	boolean isValid();

}

/*
 * Marker type for cached items held in key maps; it declares no methods.
 */
package lannovo.trends;

public interface CacheMarker {
}

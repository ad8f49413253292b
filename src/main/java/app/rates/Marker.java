/*
 * Empty interface with no members to implement.
 */
package app.rates;

public interface Marker {
}

/*
 * Declares five parameter types and a result type, but no method.
 */
package functions;

public interface Function5<P1, P2, P3, P4, P5, R> {
}

/*
 * Single-method holder of a value; SynchronizedLazy computes it once on demand.
 */
package app.util3;

public interface Lazy<T> {
   T getValue();
}

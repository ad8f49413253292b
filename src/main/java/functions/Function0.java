/*
 * Function of no arguments that returns a value of type R.
 */
package functions;

public interface Function0<R> {
    R invoke();
}

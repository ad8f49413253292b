/*
 * Function of one argument of type P1 returning R.
 */
package functions;

public interface Function1<P1, R> {
    R invoke(P1 p1);
}

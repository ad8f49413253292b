/*
 * The result of a click send, built from an integer status code.
 */
package renveto;

public final class ClickResult {
    public ClickResult(int status) {
    }
}

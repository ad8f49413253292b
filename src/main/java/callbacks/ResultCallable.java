/*
 * A BaseCallback typed by its result R, adding no members.
 */
package callbacks;

public interface ResultCallable<R> extends BaseCallback<R> {
}

package renveto;

/**
 * Exposes a single value of type T.
 */
public interface ValueHolder<T> {
    // region Methods
    T getValue();
}

package lannovo.trends;

/**
 * Implemented by cached items whose expiry is gathered by ExpiryAccumulator.
 */
public interface Expirable {

    /**
     * @return expiry of the item, or {@link Long#MAX_VALUE} if the item never expires
     */
    long getExpiry();

}

package identity;

/**
 * A named identity (for example the identity package that a set of clids belongs to).
 */
public interface Identity {

    String getName();
}

/*
 * Holds one shared LegacyAwareFactory, created when this class is first initialised.
 */
package suppression;

import app.version.LegacyAwareFactory;

public final class Holder {

    public final static LegacyAwareFactory helper = new LegacyAwareFactory();
}

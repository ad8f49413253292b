/*
 * Exposes an ordered list of activity actions and builds a new fallback chain from another list.
 */
package app.deeplink;

import java.util.ArrayList;
import java.util.List;

public interface ActionList extends ResultHandler.ValueProvider {
    List<ActivityAction> actions();

    FallbackChain withActions(ArrayList actions);
}

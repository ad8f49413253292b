/*
 * Adds nothing to FeatureFlags; implementers are plain feature flag sets.
 */
package app.searchbar;

import lannovo.trends.FeatureFlags;

public interface IntentSink
extends FeatureFlags {
}

/*
 * Answers whether a feature is on overall and for a given flag id.
 */
package lannovo.trends;

import androidx.annotation.NonNull;

public interface FeatureFlags {
    boolean isEnabledFor(@NonNull String flagId);

    boolean isEnabled();
}

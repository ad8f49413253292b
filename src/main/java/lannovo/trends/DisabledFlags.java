/*
 * Feature flags that report everything as off; NotifyAwareFlags falls back to them.
 */
package lannovo.trends;

public final class DisabledFlags implements FeatureFlags {
    @Override
    public final boolean isEnabledFor(String flagId) {
        return false;
    }

    @Override
    public final boolean isEnabled() {
        return false;
    }
}

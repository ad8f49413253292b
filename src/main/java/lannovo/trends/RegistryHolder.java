/*
 * Owns one CompositeFlags for its lifetime; register merges each FeatureFlags into it and
 * getRegistry returns that same instance.
 */
package lannovo.trends;

public final class RegistryHolder {

    private final CompositeFlags registry = new CompositeFlags();

    public final CompositeFlags getRegistry() {
        return registry;
    }

    public final void register(FeatureFlags flags) {
        registry.addFlags(flags);
    }
}

/*
 * Process-wide holder for one Throttler and one lazily built ThrottleRegistry, reached through
 * getInstance. WaitHandle takes the throttler from here, and resetThrottler moves its start time.
 */
package core.throttle;

import kotlin.Lazy;
import kotlin.LazyKt;

@SuppressWarnings("WeakerAccess")
public final class UtilityServices {

    private final Lazy registryHolder;
    private final Throttler throttler;

    /**
     * Created when the class loads; nothing here reassigns it.
     */
    private static volatile UtilityServices instance = new UtilityServices();

    public UtilityServices() {
        // The registry is only constructed on the first getRegistry call and then reused.
        registryHolder = LazyKt.lazy(RegistryFactory.instance);
        throttler = new Throttler();
    }

    public final Throttler getThrottler() {
        return throttler;
    }

    public final ThrottleRegistry getRegistry() {
        return (ThrottleRegistry) registryHolder.getValue();
    }

    public final void resetThrottler() {
        // Later waits are measured from this moment.
        throttler.recordStart();
    }

    public static final UtilityServices getInstance() {
        return instance;
    }
}

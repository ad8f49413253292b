/*
 * Kotlin zero-argument function that builds a new ThrottleRegistry on each call; UtilityServices
 * hands its shared instance to a lazy holder.
 */
package core.throttle;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class RegistryFactory extends Lambda implements Function0 {

    @Override
    public final Object invoke() {
        return new ThrottleRegistry();
    }

    RegistryFactory() {
        super(0);
    }

    public static final RegistryFactory instance = new RegistryFactory();
}

/*
 * Attaches a suppressed exception through a Throwable.addSuppressed method found by reflection,
 * and does nothing when the runtime's Throwable has no such method. The lookup lives in a nested
 * holder class, so it runs once, on the first call that gets past the null check.
 */
package suppression;

import kotlin.jvm.internal.Intrinsics;

import java.lang.reflect.Method;

public class SuppressionHelper {

    public void addSuppressed(final Throwable t, final Throwable t2) {
        try {
            // A null t throws here before any reflection happens. t2 is not checked here, but
            // Throwable.addSuppressed rejects null and t itself; invoke wraps that failure in
            // InvocationTargetException, which sneakyThrow rethrows.
            Intrinsics.checkNotNullParameter(t, "cause");
            final Method addSuppressedMethod = AddSuppressedHolder.addSuppressedMethod;
            if (addSuppressedMethod != null) {
                addSuppressedMethod.invoke(t, t2);
            }
        }
        catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static final class AddSuppressedHolder {

        public static final Method addSuppressedMethod;

        static {
            final Method[] methods = Throwable.class.getMethods();
            Intrinsics.checkNotNullExpressionValue(methods, "throwableMethods");
            final int length = methods.length;
            Method found = null;
            for (int i = 0; i < length; ++i) {
                final Method m = methods[i];
                boolean matches = false;
                // Picks the first public method named addSuppressed whose only parameter is
                // Throwable; if none matches, the field stays null.
                if (Intrinsics.areEqual(m.getName(), "addSuppressed")) {
                    final Class[] parameterTypes = m.getParameterTypes();
                    Intrinsics.checkNotNullExpressionValue(parameterTypes, "it.parameterTypes");
                    final Object singleType = (parameterTypes.length == 1) ? parameterTypes[0] : null;
                    matches = Intrinsics.areEqual(singleType, Throwable.class);
                }
                if (matches) {
                    found = m;
                    break;
                }
            }
            addSuppressedMethod = found;
            // getSuppressed is looked up too, but the result is not used
            int j = 0;
            while (j < methods.length && !Intrinsics.areEqual(methods[j].getName(), "getSuppressed")) {
                ++j;
            }
        }
    }
}

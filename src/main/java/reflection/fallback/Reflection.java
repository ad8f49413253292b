/*
 * Picks a reflection factory once, when the class loads. It tries to create the full Kotlin
 * implementation by name and uses a plain ReflectionFactory if that class is missing or cannot be
 * created or cast. The static helpers only dereference the factory and then build the fallback
 * objects themselves.
 */
package reflection.fallback;

import callbacks.ClassCallback;

public final class Reflection {
    private static final ReflectionFactory factory;
    private static final ClassCallback[] EMPTY_ARRAY;

    static {
        ReflectionFactory f;
        try {
            f = (ReflectionFactory) Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl").newInstance();
        } catch (ClassCastException | ClassNotFoundException | InstantiationException | IllegalAccessException ignored) {
            f = null;
        }

        factory = f != null ? f : new ReflectionFactory();
        EMPTY_ARRAY = new ClassCallback[0];
    }

    public static ReflectiveClass reflectClass(Class c) {
        factory.getClass();
        return new ReflectiveClass(c);
    }

    public static ClassReference classReference(Class c) {
        factory.getClass();
        return new ClassReference(c);
    }

    public static String renderLambda(Lambda l) {
        factory.getClass();
        // Renders the lambda from its first generic interface and drops the 21-character
        // "kotlin.jvm.functions." prefix, so "kotlin.jvm.functions.Function1<A, B>" becomes
        // "Function1<A, B>".
        String renderedName = l.getClass().getGenericInterfaces()[0].toString();
        String prefix = "kotlin.jvm.functions.";
        if (renderedName.startsWith(prefix)) {
            return renderedName.substring(21);
        }
        return renderedName;
    }

    public static void clearCache(FunctionReference fr) {
        factory.getClass();
    }
}

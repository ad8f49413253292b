/*
 * Wraps a Java class as a DeclarationContainer. equals and hashCode look only at the wrapped
 * class, so two wrappers of the same class match. toString notes that Kotlin reflection is not
 * available.
 */
package reflection.fallback;

public final class ClassReference implements DeclarationContainer {
    private final Class<?> jClass;

    @Override
    public final boolean equals(Object o) {
        if (o instanceof ClassReference) {
            ClassReference other = (ClassReference) o;
            if (Intrinsics.a(this.jClass, other.jClass)) {
                return true;
            }
        }
        return false;
    }

    public ClassReference(Class jClass) {
        Intrinsics.e("jClass", jClass);
        this.jClass = jClass;
    }

    @Override
    public final Class<?> getJavaClass() {
        return jClass;
    }

    @Override
    public final int hashCode() {
        return jClass.hashCode();
    }

    @Override
    public final String toString() {
        return jClass.toString() + " (Kotlin reflection is not available)";
    }
}

/*
 * Anything that can report the Java class it stands for.
 */
package reflection.fallback;

public interface DeclarationContainer {
    Class<?> getJavaClass();
}
